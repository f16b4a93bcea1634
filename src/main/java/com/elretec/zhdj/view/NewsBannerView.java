/*
 * Shows news items as a banner of images, one AutoLoadImageView per item, each tagged with its
 * item and loading that item's photo. A listener passed to setOnClickListener is stored and
 * attached to each image built afterwards, so it must be set before setData.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.elretec.zhdj.entity.EXPNews;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsBannerView extends LinearLayout {
    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;


    public NewsBannerView(Context context) {
        super(context);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }

    public NewsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }


    public void setData(List<? extends EXPNews> bannerInfos) {
        setVisibility(View.VISIBLE);

        // With two or fewer items autoplay is stopped, and this method never restarts it.
        if (bannerInfos.size() <= 2) {
            mBGABanner.forceStopAutoPlay();
        }
        List<View> views = getViews(bannerInfos);
        mBGABanner.setViews(views);
        int size = views.size();
        for (int i = 0; i < size; i++) {
            ((AutoLoadImageView) views.get(i)).load(bannerInfos.get(i).photo);
        }
    }

    private List<View> getViews(final List<? extends EXPNews> bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            final AutoLoadImageView itemTopImg = new AutoLoadImageView(getContext());
            itemTopImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag lets a click handler read the EXPNews behind the tapped image.
            itemTopImg.setTag(bannerInfos.get(i));
            views.add(itemTopImg);
            if (onClickListener != null) {
                itemTopImg.setOnClickListener(onClickListener);

            }
        }
        return views;
    }

    private OnClickListener onClickListener;

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
