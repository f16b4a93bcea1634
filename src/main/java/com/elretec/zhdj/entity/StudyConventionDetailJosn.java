package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声学习的详情
 */
public class StudyConventionDetailJosn extends StudyConventionListJosn {

    /**
     * 评论数量
     */
    public int comment;

    /**
     * 点赞数量
     */
    public int support;

    /**
     * 视频地址
     */
    public List<String> videoUrl = new ArrayList<>();

    /**
     * 视频JSON
     */
    public List<FileJson> videosJson = new ArrayList<>();

    /**
     * 图片
     */
    public List<String> images = new ArrayList<>();

    /**
     * 评论
     */
    public List<StudyConventionCommentListJson> commentList = new ArrayList<>();

}
