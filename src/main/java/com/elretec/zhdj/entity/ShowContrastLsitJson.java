/*
 * Plain bean for one list entry: title, user and organization names, photo address and three int
 * values. The detail class extends it.
 */
package com.elretec.zhdj.entity;

/**
 * 亮晒比列表项；classType 为0时不显示类别
 */
public class ShowContrastLsitJson extends IdEntity {

    private String title;
    private String userName;
    private String organizationName;
    private String photoUrl;
    /**
     * Ints default to 0 when never set, so an unset classType falls into the 0 case.
     */
    private int classType;
    /**
     * Separate from classType; neither int is range-checked here.
     */
    private int type;
    /**
     * An int count that reads 0 until it is set.
     */
    private int support;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }
}
