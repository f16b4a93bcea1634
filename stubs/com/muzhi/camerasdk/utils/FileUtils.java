// Stand-in for the muzhi CameraSDK module's com.muzhi.camerasdk.utils.FileUtils (not served): the
// file helper the app calls.
package com.muzhi.camerasdk.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * 图片文件
 */
public class FileUtils {

    /**
     * @return 公共图片目录下一个新的 jpg 文件（还没有创建）
     */
    public static File createPublicTmpFile(Activity activity) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file;
        long time = System.currentTimeMillis();
        do {
            file = new File(dir, "IMG_" + time++ + ".jpg");
        } while (file.exists());
        return file;
    }
}
