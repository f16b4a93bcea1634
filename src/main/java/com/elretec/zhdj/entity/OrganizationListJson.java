/*
 * Organization list entry that nests organizations of the same level, of its own type, in
 * brothers.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织列表项；isLast 为是否最后一级(可能为空)，brothers 为同级组织
 */
public class OrganizationListJson extends IdEntity {

    public String name;

    /**
     * Boxed, so a missing value stays null; unboxing it directly would throw.
     */
    public Boolean isLast;

    /**
     * 组织概况页面地址
     */
    public String org_info_url;

    /**
     * 组织类型，如"党委"
     */
    public String emOrganizationType;

    /**
     * 组织图片
     */
    private String picture;

    /**
     * Starts empty and stays non-null unless it is replaced.
     */
    public List<OrganizationListJson> brothers = new ArrayList<>();

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
