/*
 * Serializable bean for one link: its address, a description and the publish time.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

/**
 * 链接：地址、说明和发布时间
 */
public class UrlBean implements java.io.Serializable {

    private String url;
    private String desc;
    /**
     * A Date that stays null until it is set.
     */
    private Date pubTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getPubTime() {
        return pubTime;
    }

    public void setPubTime(Date pubTime) {
        this.pubTime = pubTime;
    }
}
