/*
 * Editable meeting note with title, author name, photo accessories in a list that starts empty, a
 * host flag and a read status code.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class MeetingNoteEditJosn extends IdEntity {
    /**
     * 标题
     */
    public String title;
    public String userName;
    /**
     * 照片
     */
    public List<AccessoryJson> photoJson = new ArrayList<>();

    /**
     * 是否为主持人添加
     */
    public Boolean isHostRead;
    /**
     * 0 主持人未阅读
     * 5 主持人已阅读
     */
    public int status;
}
