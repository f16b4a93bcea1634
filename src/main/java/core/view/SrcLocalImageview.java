package core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import core.util.CommonUtil;
import core.util.ImageUtil;

import java.io.File;

/**
 * 带地址信息的ImageView ,因为部分ImageView在图片展示之后需要保持图片的地址
 */
public class SrcLocalImageview extends ImageView {

    private String localPath;

    public SrcLocalImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SrcLocalImageview(Context context) {
        this(context, null);
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Order matters: the resized bitmap is shown, saved beside the original, and only once that
     * save succeeds does it replace the original file, so afterwards localPath names the resized
     * image. Exceptions are only printed.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        // 重新压缩图片
        Bitmap bitmap =null;
        try {
            bitmap =ImageUtil.getResizedImage( localPath, null,450,200, 0 );

            setImageBitmap(bitmap);

            if (bitmap != null) {
                File original = new File(localPath);
                File resized = new File(original.getParentFile(), "resized_" + original.getName());
                CommonUtil.saveBitmap(bitmap, resized.getPath());
                if (resized.length() > 0) {
                    // 原图删除
                    original.delete();
                    resized.renameTo(original);
                }
            }
         }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
