/*
 * Full-screen, swipeable gallery dialog: the constructor keeps the URL list and the starting URL.
 * After the base class sizes the window, onCreate stretches it to full height, and setData builds
 * one image view per URL, hands them to a pager and positions it. Each page starts loading when it
 * is created and loads again when selected; once an image has loaded, a zoom attacher is added
 * whose tap closes the dialog. The indicator shows the one-based page number and the total.
 */
package core.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zxg.common.R;

import core.adapter.ViewPagerAdapter;
import core.windget.HackyViewPager;
import core.windget.ProgressLoadImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SeePhotoDialog extends BaseDialog {
	HackyViewPager viewPager;
	TextView news_image_gallery_indicator;
	private String currentUrl;
	private List<String> urls;

	public SeePhotoDialog(Context context, List<String> newsPicturini,
			String currentUrl) {
		// Specs of 1 and 1 take the base class's fraction branch, giving full screen width and
		// height minus the status bar, before onCreate overrides the height.
		super(context, 1, 1);
		this.urls = newsPicturini;
		this.currentUrl = currentUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		news_image_gallery_indicator = (TextView) findViewById(R.id.news_image_gallery_indicator);
		viewPager = (HackyViewPager) findViewById(R.id.news_image_gallery_pager);
		// Runs after super.onCreate so that it overrides the base height with MATCH_PARENT and
		// anchors the window to the bottom centre.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		setData(urls);
	}

	private void setData(final List<String> urls) {
		final List<View> views = getViews(urls);
		ViewPagerAdapter adapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int position) {
						// Views and URLs share indexes, so selecting position 2 loads urls.get(2)
						// again and the indicator reads 3/n.
						ProgressLoadImageView image = (ProgressLoadImageView) views
								.get(position);
						image.load(urls.get(position));
						news_image_gallery_indicator.setText(position + 1 + "/"
								+ urls.size());
					}

					@Override
					public void onPageScrollStateChanged(int position) {

					}

				});
		if (currentUrl != null) {
			// If currentUrl is not in the list, indexOf gives -1 and the indicator reads 0/n. With
			// a null currentUrl and an empty list, the indicator reads 1/0.
			int position = urls.indexOf(currentUrl);
			viewPager.setCurrentItem(position);
			news_image_gallery_indicator.setText(position + 1 + "/"
					+ urls.size());
		} else {
			viewPager.setCurrentItem(0);
			news_image_gallery_indicator.setText("1" + "/" + urls.size());
		}

	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.see_photo_dialog;
	}

	private List<View> getViews(final List<String> bannerInfos) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < bannerInfos.size(); i++) {
			final ProgressLoadImageView image = new ProgressLoadImageView(
					this.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every image starts loading as soon as the list is built, not only the visible one.
			image.load(bannerInfos.get(i));
			views.add(image);

			image.setOnloadListener(new ProgressLoadImageView.OnloadListener() {

				@Override
				public void onLoadingComplete(View view) {
					// Attached to the inner image view only after loading completes, so zoom
					// applies to the loaded image; a new attacher is created on every completion
					// callback.
					PhotoViewAttacher mAttacher = new PhotoViewAttacher(
							image.getAutoLoadImageView());

					mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mAttacher
							.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

								@Override
								public void onPhotoTap(View view, float arg1,
										float arg2) {
									SeePhotoDialog.this.dismiss();// 当你触摸到图片的时候，关闭

								}

								@Override
								public void onOutsidePhotoTap() {


								}
							});
					mAttacher.update();

				}
			});

		}
		return views;

	}

}
