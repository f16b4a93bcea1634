/*
 * Shows a swipeable full-size photo viewer for a list of image URLs, opening at a chosen URL. One
 * loading image view is built per URL, each wrapped in a PhotoViewAttacher for zooming and
 * tap-to-close. The views are paged through a ViewPager with a "current/total" indicator. A static
 * flag shared by every instance keeps a second viewer from opening while one is showing.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.adapter.ViewPagerAdapter;
import core.windget.HackyViewPager;
import core.windget.ProgressLoadImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SeePhotoDialog extends BaseDialog {

    private List<String> urls;
    private String currentUrl;

    @ViewInject(R.id.news_image_gallery_indicator)
    TextView news_image_gallery_indicator;

    @ViewInject(R.id.news_image_gallery_pager)
    HackyViewPager viewPager;

    /**
     * Static, so it spans all instances: show() sets it and dismiss() clears it.
     */
    public static Boolean isShowIng = false;

    public SeePhotoDialog(Context context, List<String> urls, String currentUrl) {
        super(context,1.0,1.0);
        this.urls = urls;
        this.currentUrl = currentUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setData(urls);
    }

    /**
     * currentUrl should be one of urls, since its position in the list picks the starting page.
     */
    private void setData( final List<String> urls){
        final List<View> views = getViews(urls);
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page change restarts loading of that page's image and updates the
                // indicator; landing on index 2 of five URLs shows "3/5".
                ProgressLoadImageView progressLoadImageView = (ProgressLoadImageView) views.get(i);
                progressLoadImageView.load(urls.get(i));
                news_image_gallery_indicator.setText((i + 1) + "/" + urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The indicator is also set here because selecting the page that is already current fires
        // no page change, so onPageSelected would not update it.
        if (this.currentUrl != null){
            int index = urls.indexOf(currentUrl);
            viewPager.setCurrentItem(index);
            news_image_gallery_indicator.setText((index + 1) + "/" + urls.size());
        } else {
            viewPager.setCurrentItem(0);
            news_image_gallery_indicator.setText("1" + "/" + urls.size());
        }
    }

    @Override
    public void show() {
        // A second call while any viewer is open does nothing.
        if (isShowIng) return;
        super.show();
        isShowIng = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowIng = false;
    }

    /**
     * Every image starts loading as soon as its view is built, not only when its page is selected.
     */
    private List<View> getViews( final List<String> bannerInfos){
        final List<View> views = new ArrayList<>();

        for (int i = 0; i < bannerInfos.size(); i++) {
            ProgressLoadImageView progressLoadImageView = new ProgressLoadImageView(getContext());
            progressLoadImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The attacher works on the inner image view, so pinch zoom applies to the picture
            // itself. A tap on the photo closes the dialog, while a tap outside it is ignored.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(progressLoadImageView.getAutoLoadImageView());
            attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    SeePhotoDialog. this.dismiss();
                }

                @Override
                public void onOutsidePhotoTap() {

                }
            });
            views.add(progressLoadImageView);
            progressLoadImageView.load(bannerInfos.get(i));
            progressLoadImageView.setOnloadListener(new ProgressLoadImageView.OnloadListener() {
                @Override
                public void onLoadingComplete(View view) {
                    // Once the image has loaded, the attacher recomputes its scaling for the new
                    // drawable.
                    attacher.update();
                }
            });
        }
        return  views;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.see_photo_dialog;
    }
}
