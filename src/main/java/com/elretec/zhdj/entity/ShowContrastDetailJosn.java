/*
 * Extends the list entry with detail fields: three short titles, a string of supporting users, and
 * images held both as addresses and as attachments. Every inherited list field stays available, so
 * a detail object can be used wherever a list entry is expected.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 亮晒比详情：图片、三个小标题和点赞人
 */
public class ShowContrastDetailJosn extends ShowContrastLsitJson {

    private String shortTitle1;
    private String shortTitle2;
    private String shortTitle3;
    /**
     * A single string, not a list of users.
     */
    private String supportUserStr;
    /**
     * Both image lists start empty, so their getters never return null unless a setter stores
     * null.
     */
    private List<String> images = new ArrayList<>();
    private List<AccessoryJson> imagesJson = new ArrayList<>();

    public String getShortTitle1() {
        return shortTitle1;
    }

    public void setShortTitle1(String shortTitle1) {
        this.shortTitle1 = shortTitle1;
    }

    public String getShortTitle2() {
        return shortTitle2;
    }

    public void setShortTitle2(String shortTitle2) {
        this.shortTitle2 = shortTitle2;
    }

    public String getShortTitle3() {
        return shortTitle3;
    }

    public void setShortTitle3(String shortTitle3) {
        this.shortTitle3 = shortTitle3;
    }

    public String getSupportUserStr() {
        return supportUserStr;
    }

    public void setSupportUserStr(String supportUserStr) {
        this.supportUserStr = supportUserStr;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<AccessoryJson> getImagesJson() {
        return imagesJson;
    }

    public void setImagesJson(List<AccessoryJson> imagesJson) {
        this.imagesJson = imagesJson;
    }
}
