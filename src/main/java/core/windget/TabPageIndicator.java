/*
 * Shows a horizontally scrolling row of tabs, one per ViewPager page and titled from its adapter,
 * and draws a filled marker (a small triangle or a bar under the text) that slides beneath them as
 * pages scroll. setViewPager builds the TabView/TabTextView children and installs a pager
 * listener. Page-scroll callbacks feed scroll(), which turns page position and offset into an x
 * offset; page-select callbacks restyle the tabs and scroll the row. While measuring, each tab
 * records its width in tabSizes and its text width in tabTextSizes, and scroll(), initLine and
 * onPageSelected depend on a measure pass having filled them.
 */
package core.windget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxg.common.R;

import core.util.CommonUtil;

public class TabPageIndicator extends HorizontalScrollView {

	/**
	 * 指示器路径绘制
	 */
	private Path mPath;
	/**
	 * 三角形的高度
	 */
	private int mTriangleHeight = 0;
	/**
	 * 指示器的宽度
	 */
	private int mTriangleWidth;
	/**
	 * 三角形的宽度为单个Tab的1/6
	 */
	private static final float RADIO_TRIANGEL = 1.0f / 6;
	/**
	 * Computed in a field initializer, which runs after the superclass constructor, so
	 * getContext() is available; on a 1080-pixel-wide screen this is 1080 / 3 = 360 times 1/6,
	 * i.e. 60 pixels, the cap applied to mTriangleWidth.
	 */
	private final int DIMENSION_TRIANGEL_WIDTH = (int) (getScreenWidth() / 3
			* RADIO_TRIANGEL);// 总宽度*偏移比例系数
	/**
	 * 三角形移动的初始偏移量
	 */
	private int mInitTranslationX = 0;
	/**
	 * 三角形移动的位移
	 */
	private float mTranslationX = 0;
	/**
	 * 可见项的个数
	 */
	private int mTabVisibleCount = 3;
	/**
	 * 设置Text的默认颜色和高亮色
	 */
	private int COLOR_TEXT_NORMAL = 0x77FFFFFF;// 默认文字颜色
	private int COLOR_TEXT_HIGHLIGHTCOLOR = 0xFFFFFFFF;// 高亮颜色
	private int COLOR_TEXT_NORMAL_SIZE = 15;
	private int COLOR_TEXT_HIGHLIGHTCOLOR_SIZE = 16;
	private int COLOR_TRIANGEL = 0xFFFFFFFF;
	private int mDefaultPading = 0;
	private String mBottom_style = "Triangle";
	/**
	 * 画笔
	 */
	private Paint mPaint;
	private int widthMode;
	private int maxwidth = 0;
	private int mMaxTabWidth = 0;
	Boolean firstLayout = false;
	/**
	 * Measured width of each TabView keyed by tab index, written in TabView.onMeasure; scroll()
	 * and onPageSelected sum it to find a tab's left edge.
	 */
	SparseArray<Integer> tabSizes = new SparseArray<Integer>();
	/**
	 * Measured text width of each tab keyed by tab index, written in TabTextView.onMeasure;
	 * initLine uses it for the bar length and centring.
	 */
	SparseArray<Integer> tabTextSizes = new SparseArray<Integer>();
	public ViewPager mViewPager;
	private int mSelectedTabIndex = 0;

	public TabPageIndicator(Context context) {
		this(context, null);

	}

	LinearLayout contentLayout;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		params.gravity = Gravity.CENTER;
		contentLayout.setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BGAIndicator);

		COLOR_TEXT_NORMAL = a.getColor(
				R.styleable.BGAIndicator_textColorNormal, COLOR_TEXT_NORMAL);
		COLOR_TEXT_HIGHLIGHTCOLOR = a.getColor(
				R.styleable.BGAIndicator_textColorSelected,
				COLOR_TEXT_HIGHLIGHTCOLOR);
		COLOR_TRIANGEL = a.getColor(R.styleable.BGAIndicator_bottom_color,
				COLOR_TRIANGEL);
		mTabVisibleCount = a.getInt(
				R.styleable.BGAIndicator_visableItemCount, mTabVisibleCount);
		// 转换dip为px
		COLOR_TEXT_NORMAL_SIZE = CommonUtil.dip2px(context,
				COLOR_TEXT_NORMAL_SIZE);
		COLOR_TEXT_HIGHLIGHTCOLOR_SIZE = CommonUtil.dip2px(context,
				COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		// The 15 and 16 dp defaults were converted to pixels just above so they act as fallbacks
		// when the size attributes are absent; attribute values already arrive in pixels.
		COLOR_TEXT_NORMAL_SIZE = a.getDimensionPixelSize(
				R.styleable.BGAIndicator_textSizeNormal, COLOR_TEXT_NORMAL_SIZE);
		COLOR_TEXT_HIGHLIGHTCOLOR_SIZE = a.getDimensionPixelSize(
				R.styleable.BGAIndicator_textSizeSelected,
				COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		// 间距
		mDefaultPading = a.getDimensionPixelSize(
				R.styleable.BGAIndicator_mDefaultPading, mDefaultPading);
		// Read as a plain integer, not a dimension; zero makes initLine use 3 pixels, and
		// initTriangle recomputes it from the width.
		mTriangleHeight = a.getInt(
				R.styleable.BGAIndicator_mTriangleHeight, mTriangleHeight);
		mBottom_style = a.getString(R.styleable.BGAIndicator_bottom_style);
		if (CommonUtil.isNullOrEmpty(mBottom_style))
			mBottom_style = "Triangle";
		a.recycle();
		// 初始化画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(COLOR_TRIANGEL);
		mPaint.setStyle(Paint.Style.FILL);
		// Rounds the path's corners with a 3-pixel radius, softening the triangle tip and the bar
		// ends.
		mPaint.setPathEffect(new CornerPathEffect(3));

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before super.dispatchDraw so the tabs paint over the marker; save/restore keeps
		// the translation off the children. Paths extend upward from y = 0, so translating to
		// getHeight() - 3 puts the marker's base 3 pixels above the bottom edge.
		if (mPath != null) {
			canvas.save();
			canvas.translate(mInitTranslationX + mTranslationX, getHeight() - 3);
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}

	public void setVisibleTabCount(int count) {
		mTabVisibleCount = count;
	}

	/**
	 * Optional outside listener; the pager listener built in setViewPager forwards each callback
	 * to it when non-null.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener;

	public void setOnPageChangeListener(
			ViewPager.OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	/**
	 * Passing the pager already attached returns without rebuilding. Otherwise the pager's
	 * listener is replaced by one that updates this indicator first and then forwards; it reads
	 * onPageChangeListener at each callback, so that may be set before or after this call. A pager
	 * without an adapter raises IllegalStateException.
	 */
	public void setViewPager(int selectedTab, ViewPager viewPager) {
		if (mViewPager == viewPager) {
			return;
		}
		mViewPager = viewPager;

		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTextViewColor();
				highLightTextView(position);
				if (onPageChangeListener != null)
					onPageChangeListener.onPageSelected(position);
				// 滚动使选中项之后的两个Tab也可见
				int toScroll = 0;
				// Example: tabs 100 pixels wide, indicator 300 wide, position 3 with at least six
				// tabs: 600 - 300 = 300, so tabs 3 to 5 fill the view; near the start the negative
				// result clamps to 0.
				for (int i = 0; i < position + 3 && i < tabSizes.size(); i++) {
					toScroll += tabSizes.get(i);
				}
				toScroll -= getMeasuredWidth();
				if (toScroll <= 0) {
					toScroll = 0;
				}
				smoothScrollTo(toScroll, 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				scroll(position, positionOffset);
				if (onPageChangeListener != null)
					onPageChangeListener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null)
					onPageChangeListener.onPageScrollStateChanged(state);
			}
		});
		removeAllViews();
		contentLayout.removeAllViews();
		if (adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				TabView tab = new TabView(getContext(), adapter
						.getPageTitle(i).toString(), i);
				contentLayout.addView(tab);
			}
		}
		addView(contentLayout, generateDefaultLayoutParams());
		// Freshly built tabs all start in the normal style, so highlighting the selected one needs
		// no reset first.
		mSelectedTabIndex = selectedTab;
		mViewPager.setCurrentItem(mSelectedTabIndex);
		highLightTextView(mSelectedTabIndex);
		requestLayout();

	}

	/**
	 * A position with no child makes getChildAt return null, which fails the instanceof check, so
	 * out-of-range positions change nothing.
	 */
	protected void highLightTextView(final int position) {
		View v = contentLayout.getChildAt(position);
		if (v instanceof TabView) {
			TabView tv = (TabView) v;
			tv.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		}
	}

	private void resetTextViewColor() {
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			View v = contentLayout.getChildAt(i);
			if (v instanceof TabView) {
				TabView tv = (TabView) v;
				tv.setTextColor(COLOR_TEXT_NORMAL);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, COLOR_TEXT_NORMAL_SIZE);
			}
		}
	}

	/**
	 * When all tabs fit the visible count, the row is re-measured at exactly this view's width so
	 * weight-1 tabs share it. maxwidth is assigned first because TabView.onMeasure divides it by
	 * the tab count during that re-measure. The reported height is the height spec's size, not the
	 * content's.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = contentLayout.getChildCount();
		maxwidth = getMeasuredWidth();
		if (count <= mTabVisibleCount) {

			int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxwidth,
					MeasureSpec.EXACTLY);

			measureChild(contentLayout, newWidthMeasureSpec, heightMeasureSpec);

		}
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(maxwidth, measuredHeight);
	}

	/**
	 * Builds an upward-pointing triangle whose base spans mTriangleWidth along y = 0; height is
	 * half the width over √2, e.g. width 60 gives 30 / 1.414 ≈ 21 pixels.
	 */
	private void initTriangle() {
		mPath = new Path();
		mTriangleHeight = (int) (mTriangleWidth / 2 / Math.sqrt(2));
		mPath.moveTo(0, 0);
		mPath.lineTo(mTriangleWidth, 0);
		mPath.lineTo(mTriangleWidth / 2, -mTriangleHeight);
		mPath.close();
	}

	/**
	 * Builds a bar as long as tab pos's text, rising mTriangleHeight pixels. The offset centres it
	 * in the tab: a 120-pixel tab with 60-pixel text gives (120 - 60) / 2 = 30, so the bar spans
	 * 30 to 90 before the scroll translation. With no text width recorded for pos, mPath stays
	 * empty and nothing is drawn.
	 */
	private void initLine(int pos) {
		mPath = new Path();

		if (mTriangleHeight <= 0)
			mTriangleHeight = 3;
		if (tabTextSizes.size() > 0 && tabTextSizes.size() > pos) {
			int lineWidth = tabTextSizes.get(pos);
			mInitTranslationX = (tabSizes.get(pos) - tabTextSizes.get(pos)) / 2;
			mPath.moveTo(0, 0);
			mPath.lineTo(lineWidth, 0);
			mPath.lineTo(lineWidth, -mTriangleHeight);
			mPath.lineTo(0, -mTriangleHeight);
			mPath.close();
		}
	}

	/**
	 * 指示器跟随手指滚动
	 * 
	 * @param position
	 * @param offset
	 */
	public void scroll(int position, float offset) {
		/**
		 * <pre>
		 *  0-1:position=0 ;1-0:postion=0;
		 * </pre>
		 */

		mTranslationX = 0;
		// A tab's left edge is the sum of the widths before it, plus the current tab's width
		// scaled by offset; e.g. 120-pixel tabs, position 1, offset 0.5 give 120 + 60 = 180.
		for (int i = 0; i < position; i++) {
			mTranslationX += tabSizes.get(i);
		}
		mTranslationX += CommonUtil.null2Int(tabSizes.get(position)) * offset;
		Log.e("scroll", mTranslationX + ";" + tabSizes.get(position));
		// Where the bar is drawn (every style but "Line", see onSizeChanged), it is rebuilt on every
		// scroll so its length and centring follow the tab under it.
		if (!mBottom_style.equals("Line"))
			initLine(position);
		invalidate();
	}

	/**
	 * Full display width in pixels from the default display's metrics, not this view's width.
	 */
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * Wraps one TabTextView with mDefaultPading on both sides and weight 1; a click moves the
	 * pager to its index, and highlighting and scrolling follow from the pager listener set in
	 * setViewPager.
	 */
	private class TabView extends LinearLayout {
		private TabTextView tv;
		private int index;

		public TabView(Context context, String text, final int index) {
			super(context, null);
			this.index = index;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			setPadding(mDefaultPading, 0, mDefaultPading, 0);
			setGravity(Gravity.CENTER);
			setLayoutParams(params);
			tv = new TabTextView(context, text, index);
			addView(tv);

			this.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSelectedTabIndex = index;
					mViewPager.setCurrentItem(mSelectedTabIndex);
				}
			});
		}

		public void setTextSize(int unit, int size) {
			tv.setTextSize(unit, size);
		}

		public void setTextColor(int color) {
			tv.setTextColor(color);
		}

		/**
		 * When the tab count fits mTabVisibleCount, the first measure is replaced by one at
		 * exactly an equal share of maxwidth, e.g. 900 / 3 = 300 pixels per tab; otherwise the tab
		 * keeps its natural width.
		 */
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int count = contentLayout.getChildCount();
			if (count <= mTabVisibleCount)
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(maxwidth
								/ contentLayout.getChildCount(),
								MeasureSpec.EXACTLY), heightMeasureSpec);
			tabSizes.put(index, getMeasuredWidth());
		}

		/**
		 * Every tab writes the shared mTriangleWidth, mPath and mInitTranslationX here, so the
		 * last tab to change size sets the marker until scroll() rebuilds the bar. Width is this
		 * tab's width over the visible count, capped: a 300-pixel tab with 3 visible gives 100,
		 * capped to 60 on a 1080-pixel screen.
		 */
		protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			mTriangleWidth = w / mTabVisibleCount;
			mTriangleWidth = Math.min(DIMENSION_TRIANGEL_WIDTH, mTriangleWidth);
			// 初始化指示器
			if (mBottom_style.equals("Line")) {
				initTriangle();
				// Half the triangle's width, measured from the row's left edge.
				mInitTranslationX = mTriangleWidth / 2;
			} else {
				// Fallback offset, replaced by the centring offset when initLine can compute it.
				mInitTranslationX = mDefaultPading;
				initLine(index);
			}

		}
	}

	/**
	 * Label created in the normal colour and size; each measure records its width under the tab
	 * index for initLine.
	 */
	private class TabTextView extends TextView {
		private int index;

		public TabTextView(Context context, String text, int index) {
			super(context, null);
			this.index = index;
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) LinearLayout.LayoutParams.WRAP_CONTENT);
			setGravity(Gravity.CENTER);
			setTextColor(COLOR_TEXT_NORMAL);
			setText(text);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, COLOR_TEXT_NORMAL_SIZE);
			setLayoutParams(params);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			tabTextSizes.put(index, getMeasuredWidth());
		}

	}

	/**
	 * Declares the same three callbacks as ViewPager.OnPageChangeListener.
	 */
	public interface PageChangeListener {
		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);

		void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);
	}
}
