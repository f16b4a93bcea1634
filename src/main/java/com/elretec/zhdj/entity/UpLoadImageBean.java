/*
 * Describes one image in an upload list: its id, URL, upload type, and flags for compression and
 * for hiding the delete control. Fields are private and reached through getters and setters.
 */
package com.elretec.zhdj.entity;

/**
 *
 * 上传图片用的bean
 */
public class UpLoadImageBean {

    /**
     * Leaves the defaults in place: isCompress true, hideDelete false, the others null.
     */
    public UpLoadImageBean() {
    }

    /**
     * uploadType stays null and isCompress keeps its default of true. A null hideDelete is stored
     * as null.
     */
    public UpLoadImageBean(String id, String imageUrl, Boolean hideDelete) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.hideDelete = hideDelete;
    }

    private String id;

    private String imageUrl;

    private String uploadType;

    /**
     * These are Boolean wrappers, so setters accept null and getters then return null.
     */
    private Boolean isCompress = true;
    private Boolean hideDelete = false;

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

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public Boolean getIsCompress() {
        return isCompress;
    }

    public void setIsCompress(Boolean isCompress) {
        this.isCompress = isCompress;
    }

    public Boolean getHideDelete() {
        return hideDelete;
    }

    public void setHideDelete(Boolean hideDelete) {
        this.hideDelete = hideDelete;
    }
}
