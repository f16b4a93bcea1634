/*
 * List-item article data extending SimpleArticleListJson with counts, category, source, link,
 * image and a publication Date.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class Article2ListJson extends SimpleArticleListJson {

    public int hits;
    public int stickGrade;//置顶
    public String photo;
    public String classId;
    public String url;
    public String className;
    public Date pubTime;
    public int comment;//评论数量
    public int type;
    public String source;//来源
}
