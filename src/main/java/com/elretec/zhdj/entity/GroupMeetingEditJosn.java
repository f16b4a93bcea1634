/*
 * Editable group meeting with organizer, schedule, status code, title, address and description,
 * and a member list that starts empty so it can be filled without a null check.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class GroupMeetingEditJosn extends IdEntity {

    /**
     * 用户Id
     */
    public String user_id;
    public String userName;//用户名称
    /**
     * 活动日期
     */
    public String startTime;
    public String endTime;
    /**
     * 0未发起
     * 5开始
     * 10结束
     * 20未审核
     */
    public int status;
    /**
     * 标题
     */
    public String title;
    /**
     * 地址
     */
    public String address;
    /**
     * 描述 DESCRIPTION
     */
    public String description;

    public  List<UserBaseJson> members =new ArrayList<>();

}
