package com.elretec.zhdj.entity;

/**
 *
 * 用户消息 JSON
 */
public class UserMessageJson extends IdEntity {

    /**
     * 描述
     */
    public String description;

    /**
     * Link target of the message. The type field below defaults to 0, meaning 普通, unless the data
     * sets it.
     */
    public String linkUrl;

    /**
     * 消息的类型 id
     */
    public String messageType_id;

   // type 0 为普通  1 为审核
    public Integer type = 0;

    /**
     * 图片的URL
     */
    public String logoUrl;

    /**
     * 消息类型的名称
     */
    public String messageTypeName;

    /**
     * 标题
     */
    public String title;


}
