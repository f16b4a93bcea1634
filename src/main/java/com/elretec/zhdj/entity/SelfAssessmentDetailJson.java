/*
 * Extends the self-assessment record with private counts named excellent, pass and noPass, a
 * democratic status and content, and a nullable isShuji flag, each behind a getter and setter.
 */
package com.elretec.zhdj.entity;

public class SelfAssessmentDetailJson extends SelfAssessmentJson{


    /*优秀*/
    private int excellent;

    public int getExcellent() {
        return excellent;
    }
    public void setExcellent(int excellent) {
        this.excellent = excellent;
    }

    /**
     * Reads a field declared further down; where a field sits in the class body makes no
     * difference to Java.
     */
    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getNoPass() {
        return noPass;
    }

    public void setNoPass(int noPass) {
        this.noPass = noPass;
    }



    /*合格*/
    private int pass;
    /*不合格*/
    private int noPass;

    /*民主评议*/
    private int democraticStatus;

    /**
     * The int fields here read 0 until a setter runs.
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

    private String democraticContent;
    /**
     * Boxed, so unlike the int fields it can be null; its accessors keep the Is prefix, as
     * getIsShuji and setIsShuji.
     */
    private Boolean isShuji;

    public Boolean getIsShuji() {
        return isShuji;
    }

    public void setIsShuji(Boolean isShuji) {
        this.isShuji = isShuji;
    }
}
