/*
 * Article detail data with counts, Boolean collect and study flags that can be null, and a comment
 * list that starts empty rather than null.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetail2Json extends IdEntity {

    public String url;
    public int support;
    public int comment;
    public Boolean isCollect;
    public Boolean isStudy;//是否学习
    public List<ArticleCommentListJson> commentList = new ArrayList<>();

}
