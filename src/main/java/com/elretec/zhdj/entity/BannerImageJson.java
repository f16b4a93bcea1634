/*
 * Banner entry data with image URL, title, operation and data strings; type defaults to 0 and
 * isRecommend to false.
 */
package com.elretec.zhdj.entity;

public class BannerImageJson extends IdEntity {
    public String imageUrl;//链接图片
    public Integer type = 0;
    public String operation;
    public String title;
    public Boolean isRecommend = false;
    public String data;
}
