/*
 * A comment with author, photo, content, reply target and reply count, nesting replies of the same
 * type in childs.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class RotatingTrainingCommentJson extends IdEntity {
    public String nickName;

    public String photoUrl;

    public String content;

    public String toNickName;

    public int childCount;

    public List<RotatingTrainingCommentJson> childs=new ArrayList<>();
}
