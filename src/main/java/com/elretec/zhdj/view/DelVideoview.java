/*
 * Shows a video's thumbnail with delete and status overlays, opens the video in PlayActivity when
 * tapped, and uploads the video file to the server. The constructor injects the annotated children
 * and init wires the clicks. setBean stores the UpLoadVideoBean and loads its thumbnail, and
 * uploadVideo then posts the file at getVideoUrl to CUrl.addFile and writes the returned id into
 * the same bean. The bean and the saved post map are shared with the click handlers. setBean must
 * run first, since with no bean the taps and uploadVideo do nothing.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.FileJson;
import com.elretec.zhdj.entity.UpLoadVideoBean;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.zxg.videoplayer.PlayActivity;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelVideoview extends LinearLayout {

    /**
     * Placeholder drawable id from the custom src attribute; it stays 0 when the attribute is
     * absent.
     */
    private int imageSrc;

    public interface OnUploadCommpleteListener {
        void commplete(UpLoadVideoBean bean);
    }

    private String nameSpace = "http://com.tmlh.manager";
    private AnimationDrawable mHeaderChrysanthemumAd;
    /**
     * These fields are filled by x.view().inject in the constructor, which has to run before init
     * touches them.
     */
    @ViewInject(R.id.del)
    ImageView del;
    @ViewInject(R.id.image)
    AutoLoadImageView image;
    @ViewInject(R.id.loding_fram)
    View loding_fram;
    @ViewInject(R.id.ratio)
    TextView ratio;
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    @ViewInject(R.id.success)
    ImageView success;
    private File cachPath;
    private String localPath;

    public DelVideoview(Context context) {
        this(context, null);
    }

    public DelVideoview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.m_src_local_imageview, this);
        // Unlike the image view there is no edit-mode check, so injection and init also run in
        // layout previews.
        x.view().inject(this);
        if (attrs != null) {
            imageSrc = attrs.getAttributeResourceValue(nameSpace, "src", 0);
        }
        this.init();
    }

    private void init() {
        cachPath = AppContext.getInstance().getCacheDir();
        image.setImageResource(imageSrc);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting only detaches this view from its parent; nothing is sent to the server.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent.getChildCount() > 0)
                    parent.removeView(DelVideoview.this);
            }
        });
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean == null)
                    return;
                // The retry tap reuses the map saved by the last uploadVideo call, which is null
                // if none was made, and passes no listener.
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    uploadVideo(post, null);
                }
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null)
                    return;
                // Tapping anywhere on the view plays the bean's video URL, whether uploaded or
                // not, with an empty title.
                Intent intent = new Intent(getContext(), PlayActivity.class);
                intent.putExtra("TRANSITION", true);
                intent.putExtra("path", bean.getVideoUrl());
                intent.putExtra("title", "");
                getContext().startActivity(intent);
            }
        });
        showProgess(false);
        success.setVisibility(View.INVISIBLE);
    }

    public void hideDelete() {
        del.setVisibility(View.GONE);
    }

    /**
     * 显示加载进度
     */
    void showProgess(Boolean publish) {
        if (publish) {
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
            // Unlike the image view, delete is always shown again when progress ends, so an
            // earlier hideDelete() is undone by init and by every finished upload.
            del.setVisibility(View.VISIBLE);
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * 视频的实体类
     */
    public UpLoadVideoBean getBean() {
        return bean;
    }

    /**
     * 要上传的视频
     */
    UpLoadVideoBean bean;
    /**
     * Last map given to uploadVideo, kept for the retry tap.
     */
    private HashMap<String, String> post;

    public void setBean(UpLoadVideoBean bean) {
        this.bean = bean;
        if (CommonUtil.isNullOrEmpty(bean.getId())) {/*本地图片*/
            image.load("file://" + bean.getImageUrl());
        } else {
            image.load(bean.getImageUrl());
        }
        del.setImageResource(R.drawable.m_bt_push_del);
    }

    /**
     * @param post     post参数
     * @param listener 确认上传完成后回调
     */
    public void uploadVideo(HashMap<String, String> post, final OnUploadCommpleteListener listener) {
        if (bean == null)
            return;
        // The map is saved for the retry tap; the request below is sent with a null parameter map.
        this.post = post;
        showProgess(true);
        if (CommonUtil.isNullOrEmpty(bean.getId())) {/*未上传*/
            List<String> list = new ArrayList<>();
            list.add(bean.getVideoUrl());
            HttpUtil.post(null, CUrl.addFile, list, new BaseParser<FileJson>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, FileJson file) {
                    showProgess(false);
                    // Storing the id marks the video as uploaded, so later calls report completion
                    // without sending again and the retry tap is ignored.
                    bean.setId("" + file.getId());
                    success.setImageResource(R.drawable.icon_zidiv_xuanzhe);
                    if (listener != null) {
                        listener.commplete(bean);
                    }
                }

                @Override
                public void pareserError(CoreDomain coreDomain, String mess) {
                    // On failure the id stays empty, so the cancel icon can be tapped to retry.
                    CommonUtil.showToast(getContext(), mess);
                    super.pareserError(coreDomain, mess);
                    showProgess(false);
                    success.setImageResource(R.drawable.icon_zidiv_quxiao);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Percent is current * 100 / total in integer math; for example 3 of 12 units
                    // gives 300 / 12 = 25%.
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
