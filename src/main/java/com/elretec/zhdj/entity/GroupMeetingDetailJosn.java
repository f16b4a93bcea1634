/*
 * Group meeting detail with host and membership flags, schedule, numeric status, place and
 * description, plus the member users in a list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class GroupMeetingDetailJosn extends IdEntity {
    /**
     * 用户Id
     */
    public String user_id;
    /**
     * isHost and isMember are nullable Boolean wrappers with no default, unlike status, which
     * starts at 0.
     */
    public Boolean isHost;//是否为主持人
    public Boolean isMember;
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
