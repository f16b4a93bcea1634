/*
 * List record for an activity and the base of the detail record; its coordinates are nullable
 * Double values.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class OfferLoveActivitiesLsitJson extends IdEntity {

    public String title;
    public String address;
    public Date startTime;
    public int status = 0;
    public Double latitude;
    public Double longitude;
    public String creatorOgName;
    public String userName;
    public String creatorOgId;
    public int maximum;
    public int applyNum;
    /**
     * Defaults to -1, while status starts at 0.
     */
    public int reportStatus=-1;
    public Date endTime;
    public String photo;
    public String reviewUrl;
}
