package com.elretec.zhdj.entity;

public class MeetingLeaveEditJosn extends IdEntity {
    /**
     * 是否允许：false拒绝  true 允许
     */
    public Boolean isAllow;
    /**
     * 是否审核：true 审核 false 未审核
     */
    public Boolean isReview;
    /**
     * type is a boxed Integer here but an int in MeetingLeaveMember, so null is possible only
     * here.
     */
    public String content;
    /**
     * 0:不正常会 》10
     * 1:不参与
     * 5:迟到10分钟以上
     * 7:早退10分钟以上
     */
    public Integer type;
    /**
     * 审核人
     */
    public String reviewUserName;
}
