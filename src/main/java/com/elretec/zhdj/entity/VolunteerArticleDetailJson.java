package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿风采的详情
 */
public class VolunteerArticleDetailJson extends IdEntity {

    /**
     * 评论数量
     */
    public int comment;

    /**
     * 内容
     */
    public String content;

    /**
     * 是否是可以评论
     */
    public Boolean comment_open;

    /**
     * 是否要通过审核才能评论
     */
    public Boolean comment_review;

    /**
     * 点赞数量
     */
    public int support;

    /**
     * 频道名称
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
     * 发布者
     */
    public String source;

    /**
     * 是否学习完成
     */
    public Boolean isStudy;

    /**
     * 是否收藏
     */
    public Boolean isCollect;


    /**
     * 评论列表
     */
    public List<VolunteerArticleCommentListJson> commentList = new ArrayList<>();
}
