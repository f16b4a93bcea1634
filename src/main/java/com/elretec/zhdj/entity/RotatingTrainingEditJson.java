/*
 * Plain bean with a rotation training's title, start time, address, description and a single cover
 * image attachment, each behind a direct getter and setter.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

/**
 * 轮训编辑时取回的内容；logojson 为封面图
 */
public class RotatingTrainingEditJson extends IdEntity {

    private String title;
    /**
     * Null until set.
     */
    private Date startTime;
    private String address;
    private String description;
    /**
     * A single attachment rather than a list; null when no cover has been set.
     */
    private AccessoryJson logojson;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AccessoryJson getLogojson() {
        return logojson;
    }

    public void setLogojson(AccessoryJson logojson) {
        this.logojson = logojson;
    }
}
