/*
 * Meeting list-item data keyed by IdEntity, with start and end times kept as strings and an int
 * status.
 */
package com.elretec.zhdj.entity;

public class DemocracyMeetingListJosn  extends IdEntity {
    public String user_id;

    public String ogName;

    public String userName;

    public String title;
    public String description;
    public String address;
    public String startTime;

    public String endTime;
    public int status;


}
