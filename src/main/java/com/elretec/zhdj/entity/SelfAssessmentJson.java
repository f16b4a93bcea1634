/*
 * Plain bean for a self-assessment entry: year, user name, content and two image lists.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 民主评议(自评)；photos 为图片地址，photosJson 为图片附件
 */
public class SelfAssessmentJson extends IdEntity {

    /**
     * Kept as text, not as a number.
     */
    private String year;
    private String userName;
    private String content;
    /**
     * Both lists start empty, so a new instance returns empty lists rather than null. The setters
     * can still store null.
     */
    private List<String> photos = new ArrayList<>();
    private List<AccessoryJson> photosJson = new ArrayList<>();

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself; edits made through it change this object.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<AccessoryJson> getPhotosJson() {
        return photosJson;
    }

    public void setPhotosJson(List<AccessoryJson> photosJson) {
        this.photosJson = photosJson;
    }
}
