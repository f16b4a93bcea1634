package com.elretec.zhdj.entity;

/**
 * 提示框的api
 */
public class TooltipJson extends IdEntity {

    /**
     * 图片ID
     */
    public Long tip_photo;

    /**
     * 标题
     */
    public String title;


    /**
     * 链接URL
     */
    public String link_url;


    /**
     * 图片URL
     */
    public String photo_url;
}
