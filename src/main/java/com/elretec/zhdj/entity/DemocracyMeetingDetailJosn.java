/*
 * Meeting detail data with host and member flags that may be null, text fields, start and end
 * times kept as strings, an int status and an ExportUserBase member list starting empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class DemocracyMeetingDetailJosn extends IdEntity {
    public String user_id;

    public Boolean isHost;//是否是会议主持人
    public Boolean isMember;
    public String userName;
    public String title;// 主题
    public String description;// 内容
    public String address;// 地址
    public String startTime;//发起时间

    public String endTime;//结束时间
    public int status;
    public List<ExportUserBase> members = new ArrayList<>();

}
