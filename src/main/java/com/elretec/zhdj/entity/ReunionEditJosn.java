/*
 * Edit record built on DayCharityListJosn that adds a video file list and an image list, reached
 * through getters and setters.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class ReunionEditJosn extends DayCharityListJosn {
    private List<FileJson> videoJson;
    private List<AccessoryJson> imageJson;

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

    /**
     * Gives both lists empty values, so the getters return non-null until a setter passes null.
     */
    public ReunionEditJosn() {
        this.videoJson = new ArrayList<>();
        this.imageJson = new ArrayList<>();
    }
}
