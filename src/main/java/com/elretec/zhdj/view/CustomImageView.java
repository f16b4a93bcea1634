/*
 * An ImageView that remembers the address it last loaded and hands display to the shared
 * ImageLoader.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 九宫格里的图片：记住自己的地址，经ImageLoader显示
 */
public class CustomImageView extends ImageView {

    private String url;

    public CustomImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url) {
        // The address is stored before loading starts, so getUrl reports the latest request even
        // while the image is still loading.
        this.url = url;
        ImageLoader.getInstance().displayImage(url, this);
    }

    public String getUrl() {
        return url;
    }
}
