/*
 * Adds a democratic-evaluation review status and its content to the self-assessment data, reached
 * through getters and setters.
 */
package com.elretec.zhdj.entity;

/**
 * 支部民主评议实体类
 */
public class ZhiBuDetailJson extends SelfAssessmentJson {
    //审核状态 0审核中   1审核通过   2审核不通过
    private int democraticStatus;
    /**
     * Content of the branch's democratic evaluation.
     */
    private String democraticContent;

    /**
     * Returns 0 (under review, per the codes above) if never set, since an int field defaults to
     * 0.
     */
    public int getDemocraticStatus() {
        return democraticStatus;
    }

    public void setDemocraticStatus(int democraticStatus) {
        this.democraticStatus = democraticStatus;
    }

    public String getDemocraticContent() {
        return democraticContent;
    }

    public void setDemocraticContent(String democraticContent) {
        this.democraticContent = democraticContent;
    }
}
