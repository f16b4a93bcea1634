/*
 * Editable meeting data with times kept as strings, an int status and a UserBaseJson member list
 * that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class DemocracyMeetingEditJosn extends IdEntity {

    public String user_id;

    public String userName;
    public String title;
    public String description;
    public String address;
    public String startTime;
    public String endTime;
    public int status;
    public List<UserBaseJson> members = new ArrayList<>();

}
