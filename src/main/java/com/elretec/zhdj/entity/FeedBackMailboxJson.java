/*
 * Serializable feedback message with its author, status, text and time; anonymous is a nullable
 * Boolean with no default.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class FeedBackMailboxJson implements Serializable {
    public String id;
    public String user_id;
    public String mailBoxStatus;
    public String content;
    public String addTime;
    public String photoUrl;//反馈用户头像
    public String userName;//反馈用户名称
    public Boolean anonymous;//是否匿名
}
