/*
 * Book comment data that nests replies of the same type in childs, which starts empty; positive is
 * a Boolean and may be null.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class BookCommentListJson extends IdEntity {

    public String  photoUrl;
    public String toNickName;
    public int childCount;
    public String content;
    public String nickName;
    public int support;
    public int oppose;
    public Boolean positive;
    public List<BookCommentListJson> childs =new ArrayList<>();
}
