// Stand-in for the muzhi CameraSDK module's com.muzhi.camerasdk.library.utils.PhotoUtils (not
// served): the photo helper the app calls.
package com.muzhi.camerasdk.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.muzhi.camerasdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class PhotoUtils {

    /**
     * 把图片存进相册：公共图片目录下的 jpg，再通知媒体库
     */
    public static void saveAsBitmap(Activity activity, Bitmap bitmap) {
        File file = FileUtils.createPublicTmpFile(activity);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.w("PhotoUtils", "cannot save " + file, e);
            return;
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
