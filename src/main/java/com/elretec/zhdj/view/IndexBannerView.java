/*
 * Home-page banner built on BGABanner, filled either with adverts or with local image resources.
 * The advert overload builds an IndexBannerItemView for each entry and wires its click to a web
 * page or to an app module. The int[] overload builds plain image views, hands them to the banner
 * and then loads each resource into its view. Both overloads make the banner visible before
 * filling it.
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

/**
 * <b>功能描述：</b>首页Banner<br>
 */
public class IndexBannerView extends LinearLayout {
    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    public IndexBannerView(Context context) {
        this(context, null);
    }

    public IndexBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
        // The banner's height is tied to its width by the ratio 0.57 through BGABanner, instead of
        // being a fixed size.
        mBGABanner.setHeightRatio(0.57);
    }

    public void setData(final List<TopAdvertJson> bannerInfos) {
        setVisibility(VISIBLE);
        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);
    }

    private List<View> getViews(final List<TopAdvertJson> bannerInfos) {
        List<View> views = new ArrayList<>();
        int count = bannerInfos.size();
        for (int i = 0; i < count; i++) {
            final IndexBannerItemView view = new IndexBannerItemView(getContext());
            view.setData(bannerInfos.get(i));
            // A final copy of the index for the listener. The entry is looked up in the passed
            // list at click time, so later changes to that list affect what a click opens.
            final int postion = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopAdvertJson bannerInfo = bannerInfos.get(postion);
                    // An empty model_name means the advert is a link: a URL that is empty or
                    // exactly "#" does nothing, and any other URL opens in WebUrlActivity with the
                    // advert title. Otherwise the model fields open a module inside the app.
                    if (CommonUtil.isNullOrEmpty(bannerInfo.model_name)) {
                        if (CommonUtil.null2String(bannerInfo.url).equals("#") || CommonUtil.isNullOrEmpty(bannerInfo.url)) {
                            return;
                        }
                        WebUrlActivity.toActivity(getContext(),bannerInfo.title,new String[]{bannerInfo.url},"true");

                    } else {
                        //跳转
                        TopAdvertJson.opnenAppModel(getContext(), bannerInfo.emAppMenuType, bannerInfo.model_name, bannerInfo.model_redirect);
                    }
                }
            });
            views.add(view);
        }
        return views;
    }

    public void setData(final int[] bannerInfos) {
        setVisibility(VISIBLE);
        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);

        // The views and the array have the same length, so view i loads resource bannerInfos[i].
        // Loading happens after the views are handed to the banner.
        for(int i=0;i<views.size();i++){
            ((AutoLoadImageView)views.get(i)).load(bannerInfos[i]);
        }
    }

    private List<View> getViews(final int[] bannerInfos) {
        List<View> views = new ArrayList<>();
        int count = bannerInfos.length;
        for (int i = 0; i < count; i++) {
            final AutoLoadImageView view = new AutoLoadImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(view);
        }
        return views;
    }
}
