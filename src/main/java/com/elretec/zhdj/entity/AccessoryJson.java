/*
 * Extends IdEntity with two URL strings, imageUrl and protogeneUrl, read and written through plain
 * getters and setters.
 */
package com.elretec.zhdj.entity;

public class AccessoryJson extends IdEntity {

    private String imageUrl;
    private String protogeneUrl;

    public String getProtogeneUrl() {
        return protogeneUrl;
    }

    public void setProtogeneUrl(String protogeneUrl) {
        this.protogeneUrl = protogeneUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
