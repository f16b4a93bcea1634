/*
 * Holds the text of one appraisal comment.
 */
package com.elretec.zhdj.entity;

/**
 * 民主评议的一条评语
 */
public class SelfAssessmentCommentJson extends IdEntity {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
