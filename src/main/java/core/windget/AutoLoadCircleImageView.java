/*
 * Shows a remote image in the circular view through the shared Universal Image Loader instance. A
 * gray placeholder appears while loading, for an empty URI and on failure, and images are cached
 * in memory and on disk. The options field is shared state: the constructor builds the default
 * set, and the resource-id overload replaces it for all later plain loads.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zxg.common.R;

import core.util.MyLogger;
import core.view.CircleImageView;

public class AutoLoadCircleImageView extends CircleImageView {



	private DisplayImageOptions options;// 图片处理
	private static String tag = "AutoLoadCircleImageView";



	public AutoLoadCircleImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
			setScaleType(getScaleType());
			
			// EXIF orientation is honoured, and the bitmap is shown without a display animation.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_bg_gray).
					showImageForEmptyUri(R.drawable.loding_bg_gray).
					showImageOnFail(R.drawable.loding_bg_gray).
					cacheOnDisk(true).cacheInMemory(true)
					.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
	}
	
	public AutoLoadCircleImageView(Context context, AttributeSet attrs ) {
		this(context, attrs,0 );
	}
	public AutoLoadCircleImageView(Context context) {
		this(context, null );
	}


	public void load(final String image) {
		// Rebuilds the defaults only if the field is null; otherwise the options stored by the
		// last resource-id load are reused.
		if(options == null){
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_bg_gray).
					showImageForEmptyUri(R.drawable.loding_bg_gray).
					showImageOnFail(R.drawable.loding_bg_gray).
					cacheOnDisk(true).cacheInMemory(true)
					.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		}
		ImageLoader.getInstance().displayImage(image, this, options);
	}

	public void load(final String image,int resId) {
		if (image == null) {
			return;
		}
		MyLogger.d(tag, image);
		// Overwrites the shared field, so resId stays the placeholder for later calls to
		// load(String).
		options = new DisplayImageOptions.Builder().showImageOnLoading(resId).
				showImageForEmptyUri(resId).
				showImageOnFail(resId).
				cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(image, this, options);

	}

	public void load(final String image,DisplayImageOptions options) {
		if (image == null) {
			return;
		}
		MyLogger.d(tag, image);
		// Uses the given options for this request only; the parameter shadows the field, which is
		// left unchanged.
		ImageLoader.getInstance().displayImage(image, this, options);

	}


}
