/*
 * Wraps a BGABanner carousel whose height is 0.6 of its width and fills it with full-bleed images.
 * One setData takes advert records: each becomes a clickable image that opens an app module or a
 * web page. The other setData takes local drawable ids and builds images without click handling.
 * In both, getViews first builds exactly one image per input entry, the list is handed to the
 * banner, and only then is each image told what to load, matched by index.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.elretec.zhdj.entity.TopAdvertJson;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class Tab2BannerView extends LinearLayout {
    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    public Tab2BannerView(Context context) {
        super(context);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
        // Both constructors inflate the same layout and apply the same height ratio, so the banner
        // sizes alike whichever constructor runs.
        mBGABanner.setHeightRatio( 0.6);
    }

    public Tab2BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
        mBGABanner.setHeightRatio( 0.6);
    }

    /**
     * 网络url轮播
     *
     * @param bannerInfos
     */
    public void setData(final List<TopAdvertJson> bannerInfos) {
        // Makes the view visible whenever data is set, in case the caller hid it while there was
        // nothing to show.
        this.setVisibility(View.VISIBLE);
        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);
        for (int i = 0, size = views.size(); i < size; i++) {
            AutoLoadImageView view = (AutoLoadImageView) views.get(i);
            // Index i in views matches index i in bannerInfos because getViews created one view
            // per entry in order.
            view.load(bannerInfos.get(i).imageUrl);
        }
    }

    private List<View> getViews(final List<TopAdvertJson> bannerInfos) {
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView view = new AutoLoadImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // Copied into a final local so the click listener can capture the position of this
            // image.
            final int postion = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The advert is read from the caller's list at click time, so later changes to
                    // that list change what a click opens.
                    TopAdvertJson json = bannerInfos.get(postion);
                    // A non-empty model_name takes precedence: the advert opens an in-app module
                    // and its url is ignored.
                    if (!CommonUtil.isNullOrEmpty(json.model_name)) {
                        TopAdvertJson.opnenAppModel(getContext(),json.emAppMenuType,json.model_name,json.model_redirect);
                    } else{
                        // A url of # or an empty url marks an advert without a link, so the click
                        // does nothing.
                        if (CommonUtil.null2String(json.url).equals("#") || CommonUtil.isNullOrEmpty(json.url)) {
                            return ;
                        }
                        // Opens the web screen with the advert title and a one-element url array.
                        WebUrlActivity.toActivity(getContext(),json.title, new String[]{json.url},"true");
                    }
                }
            });
            list.add(view);
        }
        return list;
    }

    /**
     * 本地图片资源轮播
     *
     * @param bannerInfos
     */
    public void setData(final int[] bannerInfos) {
        this.setVisibility(View.VISIBLE);
        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);
        for (int i = 0, size = views.size(); i < size; i++) {
            AutoLoadImageView view = (AutoLoadImageView) views.get(i);
            // The ids are loaded as local resources; these images get no click listeners.
            view.load(bannerInfos[i]);
        }

    }

    private List<View> getViews(final int[] bannerInfos) {
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < bannerInfos.length; i++) {
            AutoLoadImageView view = new AutoLoadImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            list.add(view);
        }
        return list;
    }
}
