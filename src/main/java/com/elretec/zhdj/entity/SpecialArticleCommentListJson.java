/*
 * A comment with author, content, vote counts and reply target, holding replies of the same type
 * in childs to form a tree.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class SpecialArticleCommentListJson extends IdEntity {

    public String nickName;

    public String photoUrl;

    public String content;

    public Boolean positive;

    public int support;

    public int oppose;

    public String toNickName;

    /**
     * Kept apart from childs, so nothing ties it to childs.size().
     */
    public int childCount;

    public List<SpecialArticleCommentListJson> childs=new ArrayList<>();
}
