/*
 * Serializable holder of an uploaded file's id, address and thumbnail address, all strings behind
 * plain getters and setters.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

/**
 * 上传后的文件(视频)：id、地址和缩略图
 */
public class FileJson implements Serializable {

    private String id;
    private String url;
    /**
     * 缩略图地址
     */
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
