/*
 * Groups two TopicsListJson lists, header and conetnt, each starting empty. The getters return the
 * stored list itself and the setters replace it, so setting null makes the getter return null.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class BannerImage extends IdEntity {

    private List<TopicsListJson> header = new ArrayList<>();
    private List<TopicsListJson> conetnt = new ArrayList<>();

    public List<TopicsListJson> getHeader() {
        return header;
    }

    public void setHeader(List<TopicsListJson> header) {
        this.header = header;
    }

    public List<TopicsListJson> getConetnt() {
        return conetnt;
    }

    public void setConetnt(List<TopicsListJson> conetnt) {
        this.conetnt = conetnt;
    }
}
