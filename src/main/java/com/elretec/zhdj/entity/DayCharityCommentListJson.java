/*
 * Comment data nesting replies of its own type in childs, which starts empty; positive may be
 * null, and childCount is a separate field.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class DayCharityCommentListJson  extends IdEntity {
    public String  photoUrl;
    public String toNickName;
    public int childCount;
    public String content;
    public String nickName;
    public int support;
    public int oppose;
    public Boolean positive;
    public List<DayCharityCommentListJson> childs =new ArrayList<>();
}
