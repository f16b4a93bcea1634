/*
 * Shows a month calendar above a paged list of activities, filtered to the day the user taps in
 * the calendar. setView places a DateItemFragment in the layout, builds the list adapter and the
 * popup menu, and wires calendar taps to set startDate and endDate and then start a refresh. Every
 * refresh and load-more goes through the BGARefreshLayout delegate methods, which set currentPage
 * and flag before initListData posts the request. The response then replaces or extends the
 * adapter's rows. currentC holds the displayed month and drives both the fragment's data and the
 * heading text.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OfferLoveListAdapter;
import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj.entity.OfferLoveCalendarJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.DateItemFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.DateUtil;
import core.util.HttpUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历list
 *
 */

public class OfferLoveCalendarLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "OfferLoveLsitActivity";
	/**
	 * Static and public, so its value is shared by every instance; onResume reloads only while it
	 * is true and only after the first successful load.
	 */
	public static  boolean isRefresh = true;//当为true的时候list页面刷新，默认为true
	/*--------------------下拉刷新属性区域---------------------*/
	private int currentPage = 1;//当前页数
	private int flag = 0;//0表示刷新，1表示加载更多
	private boolean isHasMore = true;//是否还有分页
	private boolean isFirstLoad = true;//是否首次进入页面
	/*---------------------数据绑定---------------------*/
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	private OfferLoveListAdapter adapter;

	/*---------------------跳转---------------------*/
	public static void toActivity(Context context) {
		Intent intent = new Intent(context, OfferLoveCalendarLsitActivity.class);
		context.startActivity(intent);
	}

	//初始化 ///////////////////////////////////////////////////////
	@Override
	protected int getContentView() {
		return R.layout.offerlove_calendar_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//回来重新执行方法 当为true的时候list页面刷新，默认为true
		if (isRefresh && !isFirstLoad) {
			// isFirstLoad turns false only in the success callback, so onResume reloads only after
			// a response has arrived; returning from another screen then reloads the month grid
			// and the list.
			initData();
		}
	}

	@Override
	protected void setView() {
		setHeadText("日历查看");
		fragment = DateItemFragment.newInstance();
		// Replaces the contents of the dateGrid_fragment container with the calendar, using slide
		// animations for enter, exit and back-stack pop.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		//设置切换动画，从右边进入，左边退出
		transaction.setCustomAnimations(com.zxg.common.R.anim.c_slide_right_in, com.zxg.common.R.anim.c_slide_left_out, com.zxg.common.R.anim.c_slide_left_in, com.zxg.common.R.anim.c_slide_right_out);
		transaction.replace(R.id.dateGrid_fragment, fragment);
		transaction.commit();

		initChoosePopupWindow();
		adapter = new OfferLoveListAdapter(context, new OfferLoveListAdapter.OnCallbackListener() {

			@Override
			public void onItemClick(final OfferLoveActivitiesLsitJson data) {
				OfferLoveActivitiesDetailActivity.toActivity(context, data.id + "");
			}

		});
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		// The delegate routes pull-to-refresh and load-more to the two methods at the end of this
		// class.
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);


		//设置日历单击回调
		fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OfferLoveCalendarJson calendarJson = (OfferLoveCalendarJson) parent.getAdapter().getItem(position);
				// Builds a one-day range in yyyy-MM-dd form: startDate is the tapped day and
				// endDate is the following day. The refresh then requests page 1 with that range.
				startDate = DateUtil.forMateDate(calendarJson.date.toString(), "yyyy-MM-dd");
				endDate = DateUtil.forMateDate(DateUtil.addDay(calendarJson.date, 1).toString(), "yyyy-MM-dd");
				refreshLayout.beginRefreshing();
			}
		});

	}

	/**
	 * Kept as a field because each successful list response toggles its visibility.
	 */
	private TextView tv_menu2;

	private void initChoosePopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
		// The popup sizes itself to its content.
		mSearchChoosePop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView tv_menu1 = (TextView) view.findViewById(R.id.tv_menu1);
		tv_menu2 = (TextView) view.findViewById(R.id.tv_menu2);
		TextView tv_menu3 = (TextView) view.findViewById(R.id.tv_menu3);
		TextView tv_menu4 = (TextView) view.findViewById(R.id.tv_menu4);
		tv_menu1.setText("发起活动");
		tv_menu2.setText("我的发起");
		tv_menu3.setText("审核活动");
		tv_menu4.setText("组织查看");
		tv_menu3.setVisibility(View.VISIBLE);
		tv_menu4.setVisibility(View.VISIBLE);
		// 设置可以获取焦点
		mSearchChoosePop.setFocusable(true);
		// 设置点击窗口外边,窗口消失
		mSearchChoosePop.setOutsideTouchable(true);
		//　这个是为了点击“返回Back”以及“触屏其他地方”也能关闭popupWindow
		mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());
		tv_menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				WriteOfferLoveActivity.toActivity(context, null);
			}
		});
		tv_menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				OfferLoveMyLsitActivity.toActivity(context);
			}
		});

		tv_menu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				OfferLoveAdminListActivity.toActivity(context);
			}
		});
		tv_menu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				AdminLookOrganizationActivity.toActivity(context, 5);
			}
		});
	}

	//pop ///////////////////////////////////////////////////////
	private void showSearchChoosePop(View view) {
		PopupWindow mSearchChoosePop = this.mSearchChoosePop;
		// Does nothing if initChoosePopupWindow has not yet built the popup.
		if (mSearchChoosePop == null) {
			return;
		}
		// A second tap on the anchor view closes the popup instead of showing it again.
		if (mSearchChoosePop.isShowing()) {
			mSearchChoosePop.dismiss();// 关闭
		} else {
			mSearchChoosePop.showAsDropDown(view);

		}
	}

	private PopupWindow mSearchChoosePop;

	//流程 ///////////////////////////////////////////////////////
	@ViewInject(R.id.date_tv)
	TextView date_tv;
	@ViewInject(R.id.nextMonth)
	ImageView nextMonth;
	@ViewInject(R.id.prevMonth)
	ImageView prevMonth;
	private DateItemFragment fragment;//日历

	@Override
	public void initData() {
		// Calendar.MONTH is zero-based, so 1 is added to give 1 to 12 for both the request and the
		// heading.
		fragment.getData("" + currentC.get(Calendar.YEAR), "" + (currentC.get(Calendar.MONTH) + 1));
		date_tv.setText("" + currentC.get(Calendar.YEAR) + "年" + (currentC.get(Calendar.MONTH) + 1) + "月");
		// Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which loads page 1 of the
		// list.
		refreshLayout.beginRefreshing();


	}

	//切换月份控制
	Calendar currentC = Calendar.getInstance();

	@Event({R.id.nextMonth, R.id.prevMonth})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.prevMonth:
				currentC.add(Calendar.MONTH, -1);// 取当前月的前一个月(系统也有处理年到后一年的变化)
				// Only the month grid and the heading change here; the list keeps its current date
				// filter until a day is tapped.
				fragment.getData("" + currentC.get(Calendar.YEAR), "" + (currentC.get(Calendar.MONTH) + 1));
				date_tv.setText("" + currentC.get(Calendar.YEAR) + "年" + (currentC.get(Calendar.MONTH) + 1) + "月");
				break;
			case R.id.nextMonth:

				// Compares months as year*12+month; for example, year Y month 5 gives Y*12+5. When
				// the shown month's index is already greater than the current one from DateUtil,
				// the press is ignored, which limits how far ahead the calendar can move.
				if ((currentC.get(Calendar.YEAR) * 12 + (currentC.get(Calendar.MONTH) + 1)) >
						(DateUtil.getCurrentYear() * 12 + DateUtil.getCurrentMonth())) {
					return;
				}
				currentC.add(Calendar.MONTH, 1);
				fragment.getData("" + currentC.get(Calendar.YEAR), "" + (currentC.get(Calendar.MONTH) + 1));
				date_tv.setText("" + currentC.get(Calendar.YEAR) + "年" + (currentC.get(Calendar.MONTH) + 1) + "月");
				break;
		}
	}

	/**
	 * Both stay null until a calendar day is tapped, and while they are null the request carries
	 * no date filter.
	 */
	String startDate;
	String endDate;

	/***
	 * 列表
	 */
	protected void initListData() {

		String getOfferLoveList = CUrl.getOfferLoveList;
		Map<String, String> map = new HashMap<>();
		map.put("currentPage", currentPage + "");
		// Date parameters are sent only when they are set, so the first load asks for the
		// unfiltered list.
		if (startDate != null) {
			map.put("startDate", startDate);
		}
		if (endDate != null) {
			map.put("endDate", endDate);
		}

		if (isFirstLoad) {
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(map, getOfferLoveList, new BaseParser<OfferLoveActivitiesLsitJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<OfferLoveActivitiesLsitJson> list) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

				// flag 0 (refresh) replaces the rows, while flag 1 (load more) appends them.
				if (flag == 0) {
					adapter.clear();
				}
				if (list.size() <= 0) {
					isHasMore = false;
				}

				adapter.addAll(list);

				// The response's extra value decides whether the tv_menu2 entry is offered in the
				// popup.
				if (CommonUtil.null2Boolean(coreDomain.getExtral())) {
					tv_menu2.setVisibility(View.VISIBLE);
				} else {
					tv_menu2.setVisibility(View.GONE);
				}

			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();
				// Code 3 with rows present ends paging, and on a refresh the rows from the
				// previous date range are also cleared. isFirstLoad is left unchanged here, so the
				// loading view shows again on the next request if no load has yet succeeded.
				if (obj != null && obj.getCode() == 3) {
					if (adapter.getItemCount() > 0) {
						//默认第一个支持分页为true，表示判断为数据已经加载完毕，不分页
						isHasMore = false;
						if (flag == 0) {
							adapter.clear();
						}
						helper.restore();
					} else {
						//距离 -直接返回所有数据里面，不分页了
						helper.restore();
				}
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

		}
	});
}

	//事件 OnBGARefreshLayoutDelegate ///////////////////////////////////////////////////////
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		currentPage = 1;
		flag = 0;
		// Reset so that a new date range can page again after an earlier range ran out.
		isHasMore = true;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Once the end is reached, the page number stays put and no request is sent; returning
		// false tells the layout not to show loading more.
		if (!isHasMore) {
			return false;
		}
		currentPage++;
		flag = 1;
		initListData();
		return isHasMore;
}
}
