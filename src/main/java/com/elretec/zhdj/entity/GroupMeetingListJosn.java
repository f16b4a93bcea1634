package com.elretec.zhdj.entity;

/**
 * In this class status 10 means in progress and 20 means ended, unlike the detail and edit types.
 */
public class GroupMeetingListJosn extends IdEntity {

    /**
     * 用户Id
     */
    public String user_id;
    public String userName;//用户名称

    public String ogName;//组织名称

    /**
     * 活动日期
     */
    public String startTime;
    public String endTime;
    /**
     * 0未开始
     * 5开始
     * 10进行中
     * 20结束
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

}
