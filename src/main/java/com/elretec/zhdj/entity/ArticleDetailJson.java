/*
 * Article detail data with support and comment counts, nullable Boolean collect and study flags,
 * and a comment list starting empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailJson extends IdEntity {

    public String url;
    public int support;
    public int comment;
    public Boolean isCollect;
    public Boolean isStudy;//是否学习
    public List<ArticleCommentListJson> commentList = new ArrayList<>();

}
