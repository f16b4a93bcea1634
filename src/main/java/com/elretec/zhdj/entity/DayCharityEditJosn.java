/*
 * Edit data extending DayCharityListJosn with three private lists, videoJson, imageJson and
 * masters, each starting empty. The getters return the stored list itself, so adding to it changes
 * this object, and the setters replace the list outright, null included.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class DayCharityEditJosn extends DayCharityListJosn {

    private List<FileJson> videoJson = new ArrayList<>();
    private List<AccessoryJson> imageJson=new ArrayList<>();
    private List<UserBaseJson> masters=new ArrayList<>();

    public List<FileJson> getVideoJson() {
        return videoJson;
    }

    public void setVideoJson(List<FileJson> videoJson) {
        this.videoJson = videoJson;
    }

    public List<AccessoryJson> getImageJson() {
        return imageJson;
    }

    public void setImageJson(List<AccessoryJson> imageJson) {
        this.imageJson = imageJson;
    }

    public List<UserBaseJson> getMasters() {
        return masters;
    }

    public void setMasters(List<UserBaseJson> masters) {
        this.masters = masters;
    }
}
