/*
 * Adds a support count and the comment list to the topic list entry it extends.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情：点赞数、评论数和评论
 */
public class TopicsDetailJson extends TopicsListJson {

    private int support;
    /**
     * Starts empty. Its size is independent of the inherited comment count.
     */
    private List<TopicsCommentListJson> commentList = new ArrayList<>();

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public List<TopicsCommentListJson> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<TopicsCommentListJson> commentList) {
        this.commentList = commentList;
    }
}
