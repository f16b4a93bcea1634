package com.elretec.zhdj.entity;

import java.util.Date;

/**
 * 专题文章的列表
 */
public class SubjectArticleListJson extends IdEntity {

    /**
     * 评论数量
     */
    public int comment;

    /**
     * 点击数
     */
    public int hits;

    /**
     * 文章标题的图片
     */
    public String photo;

    /**
     * 来源
     */
    public String source;

    /**
     * 标签名称
     */
    public String tag;

    /**
     * 标题
     */
    public String title;


    /***
     * 链接的URL
     */
    public String url;

    /**
     * 发布时间描述
     */
    public String pubTimeDesc;

    /**
     * 发布时间
     */
    public Date pubTime;

}
