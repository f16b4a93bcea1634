/*
 * Meeting list row with title, place, host, time range, creator user and organization, type and
 * status.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class PartyMeetingLsitJson extends IdEntity {
    public String title;
    public String address;
    public String host;
    public Date startTime;
    public Date endTime;

    public String createUser;
    public String createOg;
    public int type;
    public int status;
}
