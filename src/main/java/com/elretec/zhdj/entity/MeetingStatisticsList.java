/*
 * One meeting's statistics row: organization, meeting title, start time, type name, attendance
 * rate as text, and joined and total user counts.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class MeetingStatisticsList implements Serializable{


    public String orgName;
    public String orgId;
    public String meetingId;
    public String meetingTitle;
    public String startTime;
    public String joinRate;// 出勤率
    public int joinUser;// 参与用户数
    public int totalUser;// 参与用户总数
    //    （这个是会议类型名称对象）
    public String meetingTypeName;


}
