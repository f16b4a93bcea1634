package com.elretec.zhdj.entity;

/**
 * type is a primitive int, so an unset value reads as 0, which is one of the listed codes.
 */
public class MeetingLeaveMember extends IdEntity {
    public String userName;
    public String photoUrl;
    /**
     * 会议id
     */
    public String meetingId;
    public String groupName;
    /**
     * 请假内容
     */
    public String content;
    /**
     * 0:不正常会 》10
     * 1:不参与
     * 5:迟到10分钟以上
     * 7:早退10分钟以上
     */
    public int type;
    /**
     * 是否允许：false拒绝  true 允许
     */
    public Boolean isAllow;
    /**
     * 是否审核：true 审核 false 未审核
     */
    public Boolean isReview;
}
