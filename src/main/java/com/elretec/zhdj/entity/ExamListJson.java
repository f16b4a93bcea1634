package com.elretec.zhdj.entity;

/**
 * status is a string code. remainingTime is an int in milliseconds, so it tops out near 24.8 days
 * (2147483647 ms).
 */
public class ExamListJson extends IdEntity {
    /**
     * 考试名称
     */
    public String name;
    /**
     * 题目数量
     */
    public int questionCount=0;

    /**
     * 试卷提交的人数
     */
    public int participantNumber=0;

    /**
     *  subbmitUserCount=0  为总共的提交人数
     */
    public int subbmitUserCount=0;
    /**
     * 状态
     * 0：等待开始（未开始）
     * 1：考试进行中
     * 2：已结束
     */
    public String status;
    /**
     * 剩余时间  （毫秒）s
     */
    public int remainingTime;
    /**
     * Both dates are strings; parse them with the pattern yyyy-MM-dd HH:mm:ss.
     */
    public String beginDate;//开始时间  yyyy-MM-dd HH:mm:ss
    public String endDate;//结束时间
}
