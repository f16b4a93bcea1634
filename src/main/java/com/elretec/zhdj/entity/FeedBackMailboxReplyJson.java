/*
 * Reply to a feedback message, linked by secretaryMailbox_id, with the replying user's id, name
 * and avatar.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class FeedBackMailboxReplyJson implements Serializable {
    public String id;
    public String secretaryMailbox_id;
    public String replyUser_id;
    public String content;
    public String addTime;
    public String replyUserAvatar;//回复用户头像
    public String replyUserName;//回复用户名称
}
