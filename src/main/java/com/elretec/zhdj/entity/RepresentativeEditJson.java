/*
 * Plain bean that holds a representative activity as loaded for editing: title, start time,
 * address, description, agenda, liaison and representative users, and photo attachments. Every
 * field is private, with a direct getter and setter.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 代表活动编辑时取回的内容
 */
public class RepresentativeEditJson extends IdEntity {

    private String title;
    /**
     * Null until set; no default time is filled in.
     */
    private Date startTime;
    private String address;
    private String description;
    /**
     * 议程
     */
    private String agenda;
    /**
     * 联络人
     */
    private String liaisonUser;
    /**
     * 代表
     */
    private String representUser;
    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null. The
     * setter can still store null here.
     */
    private List<AccessoryJson> photosJson = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public String getLiaisonUser() {
        return liaisonUser;
    }

    public void setLiaisonUser(String liaisonUser) {
        this.liaisonUser = liaisonUser;
    }

    public String getRepresentUser() {
        return representUser;
    }

    public void setRepresentUser(String representUser) {
        this.representUser = representUser;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<AccessoryJson> getPhotosJson() {
        return photosJson;
    }

    public void setPhotosJson(List<AccessoryJson> photosJson) {
        this.photosJson = photosJson;
    }
}
