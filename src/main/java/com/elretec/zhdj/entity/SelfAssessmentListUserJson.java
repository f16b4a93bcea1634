/*
 * One user row in a self-assessment list with true name, photo, evaluate status, and democratic
 * status and content, all private behind getters and setters.
 */
package com.elretec.zhdj.entity;

public class SelfAssessmentListUserJson extends  IdEntity{

    private String trueName;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    /**
     * Returns the field declared below; it reads 0 until set.
     */
    public int getUserEvaluateStatus() {
        return userEvaluateStatus;
    }

    public void setUserEvaluateStatus(int userEvaluateStatus) {
        this.userEvaluateStatus = userEvaluateStatus;
    }

    private String photoUrl;

    private int userEvaluateStatus;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * These two fields share names with fields in the detail record, but this class extends
     * IdEntity and declares them itself.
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

    /*民主评议*/
    private int democraticStatus;

    private String democraticContent;
}
