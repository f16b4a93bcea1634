package com.elretec.zhdj.entity;

/**
 * 启动图(广告)
 */
public class StartUpJson extends IdEntity {

    /**
     * 图片ID
     */
    public String logo_id;

    /**
     * 图片URL
     */
    public String logoUrl;
}
