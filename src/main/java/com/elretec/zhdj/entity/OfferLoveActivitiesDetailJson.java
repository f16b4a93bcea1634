/*
 * Detail view of an activity that inherits the list record and adds three counters starting at
 * zero, an apply status, and report and review data.
 */
package com.elretec.zhdj.entity;

public class OfferLoveActivitiesDetailJson extends OfferLoveActivitiesLsitJson {
    /*参与人数*/
    public int joinMemberCount=0;
    /*快速签名人数*/
    public int quickMemberCount=0;
    /*允许补签人数*/
    public int allowMemberCount=0;

    public int applyStatus;

    public String reportId;

    public String url;

    public String content;

    public boolean reviewer;

    public String reviewDescription;

    /**
     * Boxed, so it can also be null, unlike the primitive reviewer flag.
     */
    public Boolean report;
}
