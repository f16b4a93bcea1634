/*
 * Editable report holding text, photo accessories and star entries behind getters and setters;
 * both lists start empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class EditOfferLoveReportJson extends IdEntity {
    /**
     * 心得内容
     */
    private String content;
    /**
     * 图片
     */
    private List<AccessoryJson> photosJson=new ArrayList<>();

    private List<OfferLoveStartJosn> starJson=new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<AccessoryJson> getPhotosJson() {
        return photosJson;
    }

    /**
     * The setter stores the given list reference as is, so passing null replaces the empty default
     * with null and later getters return null.
     */
    public void setPhotosJson(List<AccessoryJson> photosJson) {
        this.photosJson = photosJson;
    }

    public List<OfferLoveStartJosn> getStarJson() {
        return starJson;
    }

    public void setStarJson(List<OfferLoveStartJosn> starJson) {
        this.starJson = starJson;
    }
}
