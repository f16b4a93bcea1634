/*
 * One user message type, with its sort order, description, logo URL, name and unread count.
 */
package com.elretec.zhdj.entity;

/**
 *
 * 用户消息的类型
 */
public class UserMessageTypeJson extends IdEntity {

    /**
     * 0 when not set.
     */
    public int sequence = 0;

    /**
     * 描述
     */
    public String description;

    /**
     * 图片的URL
     */
    public String logoUrl;

    /**
     * 名称
     */
    public String name;

    /**
     * 查询未读数量
     */
    public int unReadMsg;
}
