/*
 * Meeting summary holding content, the meeting's id and title, and an AccessoryJson image list
 * that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class DemocracyMeetingSummaryJson  extends IdEntity {
    public String content;//   内容
    public String democracyMeeting_id;//   民主党派全员会议id
    public String democracyMeetingTitle;//   民主党派全员会议title
    public List<AccessoryJson> images = new ArrayList<>();
}
