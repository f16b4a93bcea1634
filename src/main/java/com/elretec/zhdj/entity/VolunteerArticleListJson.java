package com.elretec.zhdj.entity;

import java.util.Date;

/**
 * 志愿风采的首页
 */
public class VolunteerArticleListJson extends IdEntity {

    /**
     * 评论数量
     */
    public int comment;

    /**
     * 点击数量
     */
    public int hits;

    /**
     * 图片ID
     */
    public String photo;

    /**
     *
     * 文章发布的来源
     */
    public String source;

    /**
     * 标签
     */
    public String tag;

    /**
     * 标题
     */
    public String title;


    /**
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
