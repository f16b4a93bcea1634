/*
 * Child organization's name, id and meeting count for the statistics lists.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class MeetingStatisticsChildOrgList implements Serializable {
    public String orgName;
    public String orgId;
    public int meetingCount;
}
