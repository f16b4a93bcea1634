package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题文章的详情
 */
public class SubjectArticleDetailJson extends IdEntity {

    /**
     * 评论数量
     */
    public int comment;

    /**
     * 是否开放评论
     */
    public Boolean comment_open;

    /**
     * 是否要审核评论
     */
    public Boolean comment_review;

    /**
     * 内容
     */
    public String content;

    /**
     * 点赞数量
     */
    public int support;

    /**
     * 标签名称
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
     * 发布人
     */
    public String source;

    /**
     * 评论列表
     */
    public List<SubjectArticleCommentListJson> commentList = new ArrayList<>();

    /**
     * 分享的URL
     */
    public String shareUrl;

    /**
     * 分享的标题
     */
    public String share_title;

    /**
     * 分享内容
     */
    public String share_content;

    /**
     * 收藏
     */
    public Boolean isCollect;

    /**
     * 是否已学习
     */
    public Boolean isStudy;
}
