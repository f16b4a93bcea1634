/*
 * Editable activity record with title, place, coordinates held as strings, a time range, content
 * and area name.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class OfferLoveActivitiesEditJson extends IdEntity {

    public String title;
    public String cname;
    public String cid;
    public String address;
    public String longitude;
    public String latitude;
    public Date startTime;
    public Date endTime;
    public String content;
    public String areaName;
    /**
     * Defaults to -1 until it is assigned.
     */
    public int maximum=-1;

}
