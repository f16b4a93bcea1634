/*
 * Shows one picture with a delete button, a progress overlay and a status icon, and uploads that
 * picture to the server. The constructor inflates the layout, and init binds the children and
 * wires the clicks. setBean then stores the UpLoadImageBean and loads either a local file or a
 * remote URL, and uploadFile posts the local file and on success writes the server id back into
 * the same bean. The bean is the shared state: an empty id means not yet uploaded. setBean must
 * run before uploadFile, which otherwise returns without calling its listener.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.x;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.ImageUtil;
import core.util.MyLogger;
import core.windget.AutoLoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelImageview extends LinearLayout {

    /**
     * Placeholder drawable id read from the custom src attribute; it stays 0 when the attribute or
     * attrs is absent, and it is shown again when a remote load fails.
     */
    private int imageSrc;

    public DelImageview(Context context) {
        this(context, null);
    }

    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    /**
     * 上传状态的监听器
     */
    public interface OnUploadCommpleteListener {
        void commplete(UpLoadImageBean bean);
    }

    /**
     * Namespace under which the custom src attribute is looked up in the layout XML.
     */
    private String nameSpace = "http://com.dz.manager";
    private AnimationDrawable mHeaderChrysanthemumAd;
    ImageView del;
    AutoLoadImageView image;
    View loding_fram;
    TextView ratio;
    ImageView progressBar;
    ImageView success;
    private File cachPath;

    public DelImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.del_imageview, this);
        // Layout previews skip injection and init, so no child views are bound and no clicks are
        // wired there.
        if (!isInEditMode()) {
            x.view().inject(this);
            if (attrs != null) {
                // getAttributeResourceValue returns the given default 0 when the attribute is
                // missing.
                imageSrc = attrs.getAttributeResourceValue(nameSpace, "src", 0);
            }
            this.init();
        }
    }

    /**
     * Binds the children by id, shows the placeholder and wires the clicks; the animation is cast
     * from progressBar's drawable, so that drawable has to be an AnimationDrawable or the cast
     * fails.
     */
    private void init() {
        ratio = (TextView) findViewById(R.id.ratio);
        loding_fram = findViewById(R.id.loding_fram);
        success = (ImageView) findViewById(R.id.success);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        del = (ImageView) findViewById(R.id.del);
        image = (AutoLoadImageView) findViewById(R.id.image);
        cachPath = AppContext.getInstance().getCacheDir();
        image.setImageResource(imageSrc);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting only detaches this view from its parent layout; nothing is sent to the
                // server, and an id already uploaded stays in the bean.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent.getChildCount() > 0)
                    parent.removeView(DelImageview.this);
            }
        });
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status icon doubles as a retry button: with no bean it does nothing, and
                // once the bean has an id a tap is ignored. The retry passes no listener, so no
                // caller is told when it finishes.
                if (bean == null)
                    return;
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    uploadFile(null);
                }
            }
        });
        // showProgess(false) makes the status icon visible, so the next line hides it again until
        // an upload has ended.
        showProgess(false);
        success.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE removes the button from the layout, unlike the INVISIBLE used when a bean asks to hide
     * delete, which keeps its space.
     */
    public void hideDelete() {
        del.setVisibility(View.GONE);
    }

    /**
     * 显示加载进度
     */
    void showProgess(Boolean show) {
        // While progress shows, the delete and status icons are hidden so neither can be tapped
        // mid-upload.
        if (show) {
            loding_fram.setVisibility(View.VISIBLE);
            del.setVisibility(View.INVISIBLE);
            success.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            mHeaderChrysanthemumAd.start();
        } else {
            loding_fram.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            this.mHeaderChrysanthemumAd.stop();
            success.setVisibility(View.VISIBLE);
            // The delete button comes back only when a bean is set and that bean does not ask to
            // hide delete.
            if (getBean() != null) {
                if (!getBean().getHideDelete()) {
                    del.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 加载要上传图片
     */
    UpLoadImageBean bean;

    public UpLoadImageBean getBean() {
        return bean;
    }

    /**
     * bean must not be null, since its id is read at once.
     */
    public void setBean(UpLoadImageBean bean) {
        this.bean = bean;
        if (CommonUtil.isNullOrEmpty(bean.getId())) {/*本地图片*/
            // The new path is the cache dir's path followed by what getPathName derives from the
            // original path.
            String newImagePath = cachPath + CommonUtil.getPathName(bean.getImageUrl(), File.separator);/*创建新文件名*/
            if (bean.getIsCompress()) {
                ImageUtil.saveResizedImage(bean.getImageUrl(), newImagePath, 1080, 1080, -1);/*压缩*/
                File file = new File(newImagePath);
                // Only when the resized copy was actually written does the bean switch to it, so a
                // failed write keeps the original file as the one shown and later uploaded.
                if (file.exists()) {/*缓存存在,*/
                    bean.setImageUrl(newImagePath);
                }
            }
            image.load("file://" + bean.getImageUrl());
        } else {
            image.load(bean.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {
                @Override
                public void onCommplite() {

                }

                @Override
                public void onError() {
                    // A failed remote load falls back to the placeholder from the src attribute.
                    image.setImageResource(imageSrc);
                }
            });
        }
        del.setImageResource(R.drawable.del_imageview_delete_icon);
        if (getBean() != null) {
            if (getBean().getHideDelete()) {
                del.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a bean from only a path and the hide flag, then runs the same steps as
     * setBean(UpLoadImageBean); the local branch is taken whenever the new bean's id counts as
     * empty to isNullOrEmpty.
     */
    public void setBean(String imagePath, boolean hideDelete) {
        UpLoadImageBean bean = new UpLoadImageBean();
        bean.setHideDelete(hideDelete);
        bean.setImageUrl(imagePath);
        this.bean = bean;
        if (CommonUtil.isNullOrEmpty(bean.getId())) {/*本地图片*/
            String newImagePath = cachPath + CommonUtil.getPathName(bean.getImageUrl(), File.separator);/*创建新文件名*/
            if (bean.getIsCompress()) {
                ImageUtil.saveResizedImage(bean.getImageUrl(), newImagePath, 1080, 1080, -1);/*压缩*/
                File file = new File(newImagePath);
                if (file.exists()) {/*缓存存在,*/
                    bean.setImageUrl(newImagePath);
                }
            }
            image.load("file://" + bean.getImageUrl());
        } else {
            image.load(bean.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {
                @Override
                public void onCommplite() {

                }

                @Override
                public void onError() {
                    image.setImageResource(imageSrc);
                }
            });
        }
        del.setImageResource(R.drawable.del_imageview_delete_icon);
        if (getBean() != null) {
            if (getBean().getHideDelete()) {
                del.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @param listener 确认上传完成后回调
     */
    public void uploadFile(final OnUploadCommpleteListener listener) {
        // No bean means no upload and no callback.
        if (bean == null)
            return;
        // Progress is shown before branching, so the already-uploaded branch below hides it again
        // right away.
        showProgess(true);
        if (CommonUtil.isNullOrEmpty(bean.getId())) {/*未上传*/
            HashMap<String, String> map = new HashMap<>();
            List<String> list = new ArrayList<>();
            // The request carries a single file, the bean's current path, which may be the cached
            // resized copy chosen in setBean.
            list.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                map.put("type", bean.getUploadType());
            }
            MyLogger.d("imagePaths", JSON.toJSONString(list));
            HttpUtil.post(map, CUrl.addPhoto, list, new BaseParser<AccessoryJson>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, AccessoryJson foundJson) {
                    showProgess(false);
                    // Storing the id marks the bean as uploaded: later calls take the else branch
                    // and report completion without sending again, and the status-icon tap stops
                    // retrying.
                    bean.setId("" + foundJson.id);
                    success.setImageResource(R.drawable.del_imageview_success_icon);
                    bean.setImageUrl("file://" + bean.getImageUrl());
                    if (listener != null) {
                        listener.commplete(bean);
                    }
                }

                @Override
                public void pareserError(CoreDomain coreDomain, String mess) {
                    // On failure the id stays empty and the cancel icon appears, so tapping that
                    // icon retries the upload.
                    showProgess(false);
                    CommonUtil.showToast(getContext(), mess);
                    super.pareserError(coreDomain, mess);
                    success.setImageResource(R.drawable.del_imageview_cancel_icon);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                    // 51200 / 2048 = 25, shown as 25%.
                    ratio.setText((current * 100 / total) + "%");
                }
            });
        } else {
            showProgess(false);
            if (listener != null) {
                listener.commplete(bean);
            }
        }
    }

    /**
     * @param listener    确认上传完成后回调
     * @param addPhotoUrl 上传接口
     */
    public void uploadFile(final OnUploadCommpleteListener listener, String addPhotoUrl) {
        // Same steps as uploadFile(listener), but the file is posted to the URL the caller gives
        // instead of CUrl.addPhoto, and nothing is logged.
        if (bean == null)
            return;
        showProgess(true);
        if (CommonUtil.isNullOrEmpty(bean.getId())) {/*未上传*/
            HashMap<String, String> map = new HashMap<>();
            List<String> list = new ArrayList<>();
            list.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                map.put("type", bean.getUploadType());
            }
            HttpUtil.post(map, addPhotoUrl, list, new BaseParser<AccessoryJson>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, AccessoryJson foundJson) {
                    showProgess(false);
                    // As above, the stored id makes later calls finish at once without sending
                    // again.
                    bean.setId("" + foundJson.id);
                    success.setImageResource(R.drawable.del_imageview_success_icon);
                    bean.setImageUrl("file://" + bean.getImageUrl());
                    if (listener != null) {
                        listener.commplete(bean);
                    }
                }

                @Override
                public void pareserError(CoreDomain coreDomain, String mess) {
                    showProgess(false);
                    CommonUtil.showToast(getContext(), mess);
                    success.setImageResource(R.drawable.del_imageview_cancel_icon);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    ratio.setText((current * 100 / total) + "%");
                }
            });
        } else {
            showProgess(false);
            if (listener != null) {
                listener.commplete(bean);
            }
        }
    }
}
