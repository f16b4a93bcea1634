/*
 * Push message with title, content, link, type and model names, push type and type id.
 */
package com.elretec.zhdj.entity;

public class PushMessageJson {
    public String title;
    public String content;
    public String linkUrl;
    public String messageTypeName;
    public String modelName;
    public int pushType;
    public String messageType_id;
}
