package com.elretec.zhdj.entity;

public class EXPUserMessageDetail extends IdEntity {
    public String messageTypeName; //消息类型
    /**
     * type starts at 0, which matches neither listed value, 1 or 2.
     */
    public Integer type = 0;// 消息类型（ 1 表示news=电子书，2 表示 partyMeeting=组织生活）
    public String linkUrl;
    public String messageType_id;//消息类型id

    public String logoUrl; //消息logo地址
    public String title; //标题
    public String description;//消息描述

    /**
     * partyMeeting relates to type 2 and may be null for other types.
     */
    public PartyMeetingLsitJson partyMeeting;//组织生活
}
