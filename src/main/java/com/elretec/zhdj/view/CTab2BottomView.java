/*
 * Fills the layout with one image view per entry, replacing any earlier children, and wires each
 * image's tap. The topic-list overload loads each topic's photo and opens that topic's detail
 * screen. The int-array overload loads each array value, makes the layout visible and reacts only
 * to taps on the first image.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretec.zhdj.entity.TopicsListJson;
import com.elretec.zhdj.ui.activity.ConstitutionCircleDateListActivity;
import com.elretec.zhdj.ui.activity.TopicsDetailsActivity;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class CTab2BottomView extends LinearLayout {

	public CTab2BottomView(Context context) {
		super(context);
	}

	public CTab2BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(final List<TopicsListJson> bannerInfos) {
		// Clearing first makes repeated calls replace the images rather than append; an empty list
		// leaves the layout empty.
		removeAllViews();
		List<View> views = getViews(bannerInfos);

		int size = views.size();
		for (int i = 0; i < size; i++) {
			((AutoLoadImageView) views.get(i)).load(bannerInfos.get(i).getPhoto());
			addView(views.get(i), generateDefaultLayoutParams());
		}

	}

	private List<View> getViews(final List<TopicsListJson> bannerInfos) {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < bannerInfos.size(); i++) {
			AutoLoadImageView imageView = new AutoLoadImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final int postion = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list is read at tap time, so the topic opened is whatever sits at this
					// index when tapped, not when built.
					TopicsListJson topic = bannerInfos.get(postion);
					TopicsDetailsActivity.toActivity(getContext(), "" + topic.id, topic.getUrl(), topic.getTitle(),
							true);

				}

			});
			// Padding is in pixels, giving each image a 10 px gap above it.
			imageView.setPadding(0, 10, 0, 0);
			list.add(imageView);
		}
		return list;
	}

	public void setData(final int[] bannerInfos) {
		setVisibility(View.VISIBLE);
		removeAllViews();
		List<View> views = getViews(bannerInfos);
		int size = views.size();
		for (int i = 0; i < size; i++) {
			((AutoLoadImageView) views.get(i)).load(bannerInfos[i]);
			addView(views.get(i), generateDefaultLayoutParams());
		}

	}

	private List<View> getViews(final int[] bannerInfos) {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < bannerInfos.length; i++) {
			AutoLoadImageView imageView = new AutoLoadImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(0, 10, 0, 0);
			// The index rides on the view's tag so the click handler can tell which image was
			// tapped.
			imageView.setTag(i);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int postion = (Integer) v.getTag();
					// Only the first image opens a screen; taps on the others have no effect.
					if (postion == 0) {
						ConstitutionCircleDateListActivity.toActivity(getContext());
					}

				}

			});
			list.add(imageView);
		}
		return list;
	}

}
