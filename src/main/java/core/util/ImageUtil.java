/*
 * Loads an image from bytes or a file at reduced size, then scales and rotates it in one matrix
 * pass; saveResizedImage wraps that to write a JPEG. Loading decodes twice through decode: first
 * bounds only, to choose a power-of-two sample size, then the real pixels. readExifDegree supplies
 * the angle when the caller passes a negative rotate.
 */
package core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ImageUtil {

    /**
     * 读图片并缩小到不超过 maxWidth x maxHeight（保持比例，不放大）
     *
     * @param path    图片文件路径（data 为 null 时从它读，也用来读 EXIF 方向）
     * @param data    图片数据，可为 null
     * @param rotate  旋转角度；小于 0 时按图片 EXIF 中的方向旋转
     */
    public static Bitmap getResizedImage(String path, byte[] data, int maxWidth, int maxHeight, int rotate) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers both limits, so decoding never
        // drops below the target. For 4000x3000 into 1000x1000, sample 2 passes (2000 and 1500)
        // but sample 4 would give 750 height, so it stops at 2 and decodes 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, data, options);
        if (bitmap == null) {
            return null;
        }
        if (rotate < 0) {
            rotate = readExifDegree(path);
        }
        // The remaining shrink uses the tighter of the two ratios and is capped at 1, so images
        // are never enlarged: 2000x1500 into 1000x1000 gives scale 0.5, that is 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        // With no scaling and no rotation the decoded bitmap is returned as is, avoiding a copy.
        if (scale == 1f && rotate == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotate);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same instance when the matrix changes nothing, so the source
        // is recycled only when a new bitmap was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 缩小 srcPath 的图片后以 JPEG 存到 destPath；图片读不出时不写文件
     */
    public static void saveResizedImage(String srcPath, String destPath, int maxWidth, int maxHeight, int rotate) {
        try {
            Bitmap bitmap = getResizedImage(srcPath, null, maxWidth, maxHeight, rotate);
            if (bitmap == null) {
                return;
            }
            FileOutputStream out = new FileOutputStream(destPath);
            try {
                // Quality 90. The stream is closed and the bitmap recycled even if compress fails,
                // and any IOException is only printed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private static int readExifDegree(String path) throws IOException {
        // A missing orientation tag reads as normal; mirrored orientations also fall to the
        // default and give 0.
        int orientation = new ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
