/*
 * Meeting note detail with the same fields as the edit form, except photos are plain strings in a
 * list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class MeetingNotesDetailJosn extends IdEntity {
    /**
     * 标题
     */
    public String title;
    public String userName;
    /**
     * 照片
     */
    public List<String> photos = new ArrayList<>();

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
