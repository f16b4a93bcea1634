/*
 * A serializable value holding one picture's address and size; only the address has a getter.
 */
package com.elretec.zhdj.view;

import java.io.Serializable;

/**
 * 九宫格里的一张图片：地址和宽高
 */
public class Image implements Serializable {

    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
