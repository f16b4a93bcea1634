/*
 * Shows grid menus as swipeable pages in a BGABanner inflated from the non-autoplay banner layout.
 * setData stores the click listener, then turns each inner GridMenu list into one MenuItemView
 * page laid out with numColumns columns.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.elretec.zhdj.adapter.GridMenuAdapter;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class PartyHomeMenuPanView extends LinearLayout {
	@ViewInject(R.id.banner_main_default)
	BGABanner mBGABanner;
	private List<View> views = new ArrayList<>();
	/**
	 * Overwritten in the constructor by the numColumns XML attribute, which defaults to 3 when
	 * absent. It stays 4 only if reading the attribute throws.
	 */
	private int numColumns = 4;
	GridMenuAdapter.OnClickListener onClickListener;

	public PartyHomeMenuPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.PartyHomeMenuPanView);
		try {
			numColumns = array.getInt(R.styleable.PartyHomeMenuPanView_numColumns, 3);
		} catch (Exception e) {
		} finally {
			// The TypedArray is recycled in finally, whether or not reading succeeded.
			array.recycle();
		}
		inflate(context, R.layout.c_view_banner_noauto, this);
		x.view().inject(this);

	}

	public void setData(List<List<GridMenu>> bannerInfos,
			GridMenuAdapter.OnClickListener onClickListener) {
		// The listener is stored before getViews runs, because getViews passes this field into
		// every page.
		this.onClickListener = onClickListener;
		views.clear();
		views = getViews(bannerInfos);
		mBGABanner.setViews(views);
	}

	private List<View> getViews(final List<List<GridMenu>> bannerInfos) {
		List<View> views = new ArrayList<>();
		for (int i = 0; i < bannerInfos.size(); i++) {
			List<GridMenu> datas = bannerInfos.get(i);
			// 33dp is converted to pixels for the current display and passed on together with 10
			// and the stored listener.
			MenuItemView view = new MenuItemView(getContext(), numColumns,
					CommonUtil.dip2px(getContext(), 33), 10, onClickListener);
			view.setData(datas);
			views.add(view);
		}
		return views;
	}

}
