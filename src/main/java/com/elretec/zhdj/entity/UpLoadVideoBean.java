/*
 * Serializable bean holding an upload's id together with its image and video addresses, so it can
 * be passed in an Intent or Bundle.
 */
package com.elretec.zhdj.entity;

/**
 * 上传视频用的bean；id 为空表示还未上传
 */
public class UpLoadVideoBean implements java.io.Serializable {

    private String id;
    private String imageUrl;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
