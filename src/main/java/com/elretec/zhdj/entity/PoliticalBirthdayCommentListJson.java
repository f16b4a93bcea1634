/*
 * A comment with author, photo, content and reply target, nesting replies of the same type in
 * childs.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class PoliticalBirthdayCommentListJson extends IdEntity{
    public String nickName;
    public String photoUrl;
    public String content;
    public String toNickName;
    public List<PoliticalBirthdayCommentListJson> childs=new ArrayList<>();

}
