/*
 * One study record: when it ended, the party score earned, and the article's id and title.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class LearningRecordJson extends IdEntity {
    /**
     * 学习结束日期
     *
     */
    public Date endTime;

    /**
     * 获得党性分
     */
    public int partyScore;

    /**
     * 学习内容
     *
     */
    public String articleId;
    public String articleTitle;
}
