/*
 * Shows a full-screen launch slideshow of flash images, then leaves for the home screen or the
 * sign-in screen. onCreate sets up the skip button and a four-second countdown. initData then
 * decides whether this is the first run of the installed version and fills the banner through
 * setData and getViews. onResume starts the countdown only on a repeat run; on a first run the
 * skip button is hidden and the user leaves by tapping the lower half of the last image. The click
 * flag lets the skip button and the countdown call gotoHome at most once between them.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.AppContext;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 * 
 */
public class FlashActivity extends Activity {

	/**
	 * Holds this activity so the anonymous listeners and the view injection can reach it.
	 */
	private FlashActivity context;

	@ViewInject(R.id.banner_main_default)
	BGABanner mBGABanner;

	private List<String> bannerInfos;
	private List<View> views;
	/**
	 * Set on ACTION_DOWN when the touch lands in an image's hit area, and read on ACTION_UP to
	 * decide whether to page forward or leave.
	 */
	Boolean imageClick;
	/**
	 * True when the stored version code differs from the running one, including when nothing was
	 * stored yet (-1).
	 */
	Boolean firstInstall;
	private TextView skipBtn;
	/**
	 * Shared by the skip button and the countdown's onFinish, so whichever fires first calls
	 * gotoHome and the other does nothing.
	 */
	boolean click=false;

	private CountDownTimer skipTimer;

	public FlashActivity() {
		this.imageClick = false;
		this.firstInstall = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.flash_activity_main);
		context = this;
		((AppContext) getApplication()).addActivity(this);
		x.view().inject(context);
		
		skipBtn = (TextView) findViewById(R.id.ad_skip_btn);
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!click){
					click=true;
					gotoHome();
				}
			}
		});
		// Runs four seconds with a tick each second, and onTick shows whole seconds left: with
		// 2950 ms left, 2950 / 1000 = 2 gives "2s 跳过".
		skipTimer = new CountDownTimer(4000, 1000) {
			@Override
			public void onTick(long l) {
				skipBtn.setText(l / 1000 + "s 跳过");
			}

			@Override
			public void onFinish() {
				if(!click){
					click=true;
					gotoHome();
				}
			}
		};

		// Must follow the view injection, since setData writes into mBGABanner.
		initData();

		mBGABanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				if (views != null) {
					if (position > 0 && position < views.size()) {
						AutoLoadImageView imageView = (AutoLoadImageView) views.get(position);
						CommonUtil.isNullOrEmpty(bannerInfos.get(position));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

	}

	public int lastX;
	private int lastY;

	/**
	 * 首页
	 */
	private void gotoHome() {
        // Logged-in users go to the main screen, which is opened only if no instance is already
        // running; everyone else goes to sign-in, and this screen finishes either way.
        if(CAppContext.getInstance().isLogin()){
            if(AppContext.getInstance().getRuningActivity(MainSjkgActivity.class)==null){
                MainSjkgActivity.toActivity(context);
            }
        }else{
            CSignInOrUpActivity.toActivity(context);
        }
        finish();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		// The stored version is read before it is overwritten below; otherwise every launch would
		// look like a repeat run.
		firstInstall = getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("VERSION", -1) != AppContext.getInstance().getClientVersionCode();
		List<String> urls = CAppContext.getInstance().getFlashImages();
		setData(urls);
		getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("VERSION", AppContext.getInstance().getClientVersionCode()).commit();
	}

	@Override
	protected void onResume() {
		if (!firstInstall) {
			skipTimer.start();
		}else{
			skipBtn.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}

	public void setData(List<String> bannerInfos) {
		this.bannerInfos = bannerInfos;
		views = getViews(bannerInfos);
		// With auto play stopped, pages change only by swiping or by the tap handling in getViews.
		mBGABanner.forceStopAutoPlay();
		mBGABanner.setViews(views);
	}

	private List<View> getViews(final List<String> bannerInfos) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < bannerInfos.size(); i++) {
			AutoLoadImageView imageView = new AutoLoadImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag carries the page index into the touch listener.
			imageView.setTag(i);
			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					int index = (Integer) view.getTag();
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) motionEvent.getRawX(); // 获取触摸事件触摸位置的原始X坐标
						lastY = (int) motionEvent.getRawY(); // 获取触摸事件触摸位置的原始Y坐标
						int[] xy = new int[2];
						view.getLocationOnScreen(xy);
						int left = xy[0];
						int top = xy[1];
						int width = view.getMeasuredWidth();
						int height = view.getMeasuredHeight();
						// The hit area is the lower half of the view across its full width; for an
						// image at top 0 that is 1920 px tall, touches with raw Y of 960 or more
						// count.
						int height2 = top + height / 2;
						int width2 = left + width;
						if (lastY >= height2 && lastX >= left && lastX <= width2) {
							imageClick = true;
						} else {
							imageClick = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						// On release after a hit, the last page leaves for home and any earlier
						// page animates to the next one; returning true consumes the whole
						// gesture.
						if (imageClick) {
							if (index >= bannerInfos.size() - 1) {
								gotoHome();
							} else if (index < bannerInfos.size() - 1) {
								mBGABanner.setCurrentItem(index + 1, true);
							}
						}
						imageClick = false;
						break;
					}
					return true;
				}
			});
			if (bannerInfos.get(0).startsWith("drawable://")) {
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), CommonUtil.null2Int(bannerInfos.get(0).replaceFirst("drawable://", "")));
				if (bitmap != null) {
					imageView.load(bannerInfos.get(i), new BitmapDrawable(bitmap));
				} else {
					imageView.load(bannerInfos.get(i));
				}
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(CAppContext.getDiscCacheImage(bannerInfos.get(0)));
				if (bitmap != null) {
					imageView.load(bannerInfos.get(i), new BitmapDrawable(bitmap));
				} else {
					imageView.load(bannerInfos.get(i));
				}
			}
			views.add(imageView);
		}
		return views;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer from calling gotoHome after the screen is gone.
		skipTimer.cancel();
	}
}
