/*
 * Plain bean for one topic in a list: title, address, photo, tag and two counts, each behind a
 * direct getter and setter.
 */
package com.elretec.zhdj.entity;

/**
 * 话题列表项
 */
public class TopicsListJson extends IdEntity {

    private String title;
    private String url;
    private String photo;
    private String tag;
    /**
     * Both counts are ints and read 0 when never set.
     */
    private int comment;
    private int hits;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
