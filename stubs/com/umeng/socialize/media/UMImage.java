// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (not served): an image to
// share, from a drawable, a URL or a file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * 分享的图片
 */
public class UMImage {

    private final Context context;
    private final Object source;

    public UMImage(Context context, int drawableId) {
        this.context = context;
        this.source = drawableId;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.source = url;
    }

    public UMImage(Context context, File file) {
        this.context = context;
        this.source = file;
    }
}
