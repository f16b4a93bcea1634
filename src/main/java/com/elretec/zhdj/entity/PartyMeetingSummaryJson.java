/*
 * Meeting summary with author id and name, content, meeting id and attached photos in a list that
 * starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class PartyMeetingSummaryJson extends IdEntity {
    public String user_id;
    public String userTrueName;
    public String content;

    public String meetingId;
    public List<AccessoryJson> photos=new ArrayList<>();
}
