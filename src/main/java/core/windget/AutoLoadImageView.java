/*
 * Image view that loads pictures by URI through the shared Universal Image Loader instance and,
 * unless its height is fixed, sizes itself from its width. Each load overload records the URI in
 * imageUrl and either reuses or replaces the options field. The placeholder, caching and displayer
 * of the last overload called therefore carry over to later plain load(String) calls. The listener
 * overload turns the library's callbacks into the nested two-method interface, and getRandColor
 * supplies a random opaque colour drawable.
 */
package core.windget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zxg.common.R;

import core.util.MyLogger;

import java.util.Random;

public class AutoLoadImageView extends ImageView {



	private DisplayImageOptions options;// 图片处理
	private static String tag = "AutoLoadImageView";
	private String imageUrl = "";
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Boolean firstLoad = true;

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * Height factor used by onMeasure: the height is width * ratio when ratio is above 0. At 0 or
	 * less, the drawable's own proportions are used.
	 */
	private float ratio = 0;// 宽高比如果设置则自动按照高宽比填充
	
    /**
     * Builds a #RRGGBB string from three random bytes, padding each byte to two hex digits; for
     * example, 10 becomes "A" and then "0A". With no alpha part, Color.parseColor yields a fully
     * opaque colour.
     */
    public static Drawable getRandColor(){
        Random random=new Random();
        String R, G, B;
        R = Integer.toHexString(random.nextInt(256)).toUpperCase();
        G = Integer.toHexString(random.nextInt(256)).toUpperCase();
        B = Integer.toHexString(random.nextInt(256)).toUpperCase();

        R = R.length() ==1 ? "0" + R : R ;
        G = G.length() ==1 ? "0" + G : G ;
        B = B.length() ==1 ? "0" + B : B ;

        int color = Color.parseColor("#"+R+G+B);
        return new ColorDrawable(color);
    }
	public AutoLoadImageView(Context context, AttributeSet attrs ) {
		this(context, attrs,0 );
	}
	public AutoLoadImageView(Context context) {
		this(context, null );
	}
	public AutoLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		setScaleType(getScaleType());
		// Default options: a gray placeholder for loading, empty URI and failure, memory and disk
		// caching, EXIF orientation honoured and no display animation.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_bg_gray).showImageForEmptyUri(R.drawable.loding_bg_gray).showImageOnFail(R.drawable.loding_bg_gray).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	}




	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {



		int height = 0;
		// An exact height from the parent wins; otherwise the width from the spec drives the
		// height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			try {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				if (getDrawable() != null) {
					// With width 1080 and ratio 0.5 the height is 540; with no ratio and a 400x300
					// drawable it is 1080 * 300 / 400 = 810. Without a drawable the height stays
					// 0.
					if (ratio > 0) {
						height = (int) (width * ratio);
					} else {
						// Multiplies before dividing, so integer truncation happens once. A zero
						// intrinsic width throws ArithmeticException, and the catch falls back to
						// the default measure.
						height = width * getDrawable().getIntrinsicHeight()
								/ getDrawable().getIntrinsicWidth();
					}

				}
				setMeasuredDimension(width, height);
			} catch (Exception e) {
				e.printStackTrace();
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}

		}

	}


	public void load(final String image, final ImageLoadingListener loadImageListener ) {
		if (image == null) {
			return;
		}
		MyLogger.d(tag, image);
		this.imageUrl = image;
		// Rebuilds the defaults only when the field is null; otherwise the options left by the
		// previous overload are reused.
		if(options == null){
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_bg_gray).
					showImageForEmptyUri(R.drawable.loding_bg_gray).
					showImageOnFail(R.drawable.loding_bg_gray).
					cacheOnDisk(true).cacheInMemory(true)
					.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		}
		// Wraps the caller's listener: completion maps to onCommplite, while both failure and
		// cancellation map to onError. A null listener is allowed.
		ImageLoader.getInstance().displayImage(imageUrl, this, options,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				
			}



			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				if(loadImageListener!=null){
					loadImageListener.onError();
				}
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(loadImageListener!=null){
					loadImageListener.onCommplite();
				}
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				if(loadImageListener!=null){
					loadImageListener.onError();
				}
				
			}
			
		});

	}
	
	/**
	 * 设置网络图片
	 * 
	 * @param image
	 */
	public void load(final String image) {
		if (image == null) {
			return;
		}
		MyLogger.d(tag, image);
		this.imageUrl = image;
		if(options == null){
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_bg_gray).
					showImageForEmptyUri(R.drawable.loding_bg_gray).
					showImageOnFail(R.drawable.loding_bg_gray).
					cacheOnDisk(true).cacheInMemory(true)
					.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		}
		ImageLoader.getInstance().displayImage(imageUrl, this, options);

	}

	/**
	 * 设置本地图片
	 * 
	 * @param image
	 */
	public void load(final int image) {
		this.imageUrl = "drawable://" + image;
		ImageLoader.getInstance().getDiskCache().remove(imageUrl);
		// Sets no empty-URI image and replaces the shared options, so a following load(String)
		// also skips caching until another overload rebuilds them.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_loading_pic).
				showImageOnFail(R.drawable.common_loading_pic).
				cacheOnDisk(false).
				cacheInMemory(false).
				considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(imageUrl, this, options);
	}

	/**
	 * 设置网络图片
	 * 
	 * @param image
	 */
	public void load(final String image,int resId) {
		if (image == null) {
			return;
		}
		MyLogger.d(tag, image);
		this.imageUrl = image;
		// resId serves as the placeholder for loading, for an empty URI and for failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(resId).
				showImageForEmptyUri(resId).
				showImageOnFail(resId).
				cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(imageUrl, this, options);


	}

	/**
	 * 设置网络图片
	 * 
	 * @param image
	 */
	public void load(final String image,Drawable drawable) {
		if (image == null) {
			return;
		}
		MyLogger.d(tag, image);
		this.imageUrl = image;
		// Same as the resource-id overload, but a Drawable is the placeholder for all three
		// states.
		options = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(imageUrl, this, options);

	}

	/**
	 * 加载圆角边
	 *
	 * @param image
	 */
	public void loadRoundedCorners(final String image, int round) {
		if (image == null) {
			return;
		}
		MyLogger.d(tag, image);
		this.imageUrl = image;
		// RoundedBitmapDisplayer clips the loaded bitmap to corners with a radius of round pixels.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_bg_gray).
				showImageForEmptyUri(R.drawable.loding_bg_gray).
				showImageOnFail(R.drawable.loding_bg_gray).
				cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(round)).build();
		ImageLoader.getInstance().displayImage(imageUrl, this, options);

	}


	/**
	 * 设置本地图片
	 * 
	 * @param image
	 */
	public void load(final int image,int resId) {
		this.imageUrl = "drawable://" + image;
		// Unlike load(int), this keeps caching on, scales to the exact target size and decodes to
		// RGB_565, which uses two bytes per pixel and drops alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(resId).
				showImageForEmptyUri(resId).
				showImageOnFail(resId).
				cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(imageUrl, this, options);

	}

	
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Only records the value; nothing is loaded or displayed.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * Callback for load(String, ImageLoadingListener): onCommplite runs after a successful load,
	 * and onError after a failure or a cancellation.
	 */
	public interface ImageLoadingListener{
		
		/**
		 * 加载图片完成。。
		 */
		public void onCommplite();
		/**
		 * 加载图片失败
		 */
		public void onError();
	}

}
