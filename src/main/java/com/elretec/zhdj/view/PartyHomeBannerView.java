/*
 * Hosts a BGABanner of images. The list overload builds one AutoLoadImageView per article, hands
 * the views to the banner and loads each article's photo into the view at the same index. Tapping
 * an image opens a detail activity chosen by the article's type. The int[] overload builds image
 * views with no click handling and loads each array value into them. Both overloads make the view
 * visible first.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.elretec.zhdj.entity.PartyArticleListJson;
import com.elretec.zhdj.entity.PartyDayArticleListJson;
import com.elretec.zhdj.entity.VolunteerArticleListJson;
import com.elretec.zhdj.ui.activity.PartyDayArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.VolunteerArticleDetailsActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class PartyHomeBannerView extends LinearLayout {
	@ViewInject(R.id.banner_main_default)
	BGABanner mBGABanner;

	public PartyHomeBannerView(Context context) {
		super(context);
		inflate(context, R.layout.c_view_banner, this);
		x.view().inject(this);
	}

	public PartyHomeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.c_view_banner, this);
		x.view().inject(this);
	}

	public void setData(final List<PartyArticleListJson> bannerInfos) {
		setVisibility(View.VISIBLE);
		// Autoplay is force-stopped when the list has zero, one or two articles.
		if(bannerInfos.size()<=2){
			mBGABanner.forceStopAutoPlay();
		}
		List<View> views = getViews(bannerInfos);
		mBGABanner.setViews(views);
		// getViews returns the views in the same size and order as bannerInfos, so index i pairs
		// each view with its article.
		for (int i = 0, size = views.size(); i < size; i++) {
			AutoLoadImageView imageView = (AutoLoadImageView) views.get(i);
			imageView.load(bannerInfos.get(i).photo);
		}
	}

	private List<View> getViews(final List<PartyArticleListJson> bannerInfos) {
		List<View> views = new ArrayList<>();
		for (int i = 0; i < bannerInfos.size(); i++) {
			AutoLoadImageView imageView = new AutoLoadImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The index is copied into a final local so the anonymous listener can look up its own
			// article when clicked.
			final int postion = i;
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					PartyArticleListJson item = bannerInfos.get(postion);

					// Only these two type strings lead anywhere. The article's id, url and title
					// are copied into the matching list entity for the detail activity, and any
					// other type makes the click do nothing.
					if (item.type.equals("党员活动")) {
						PartyDayArticleListJson info = new PartyDayArticleListJson();
						info.id = item.id;
						info.url = item.url;
						info.title = item.title;
						PartyDayArticleDetailsActivity.toActivity(getContext(), info);
					} else if (item.type.equals("共产党员服务队")) {
						VolunteerArticleListJson info = new VolunteerArticleListJson();
						info.id = item.id;
						info.url = item.url;
						info.title = item.title;
						VolunteerArticleDetailsActivity.toActivity(getContext(), info);
					}
				}
			});

			views.add(imageView);
		}
		return views;
	}

	public void setData(final int[] bannerInfos) {
		setVisibility(View.VISIBLE);
		List<View> views = getViews(bannerInfos);
		mBGABanner.setViews(views);
		for (int i = 0, size = views.size(); i < size; i++) {
			AutoLoadImageView imageView = (AutoLoadImageView) views.get(i);
			// Each int is passed to load unchanged. These slides have no click listener.
			imageView.load((int) bannerInfos[i]);
		}
	}

	private List<View> getViews(final int[] bannerInfos) {
		List<View> views = new ArrayList<>();
		for (int i = 0; i < bannerInfos.length; i++) {
			AutoLoadImageView imageView = new AutoLoadImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}
		return views;
	}
}
