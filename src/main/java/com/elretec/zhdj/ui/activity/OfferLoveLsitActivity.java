/*
 * Shows a paged list of OfferLoveActivitiesLsitJson rows fetched from CUrl.getOfferLoveList, with
 * pull-to-refresh and load-more driven by BGARefreshLayout delegate callbacks. initData starts a
 * refresh, and the refresh callback resets paging and calls initListData. Load-more bumps
 * currentPage and sets flag so the response is appended instead of replacing the rows.
 * currentPage, flag and isHasMore are shared between the callbacks and the response handlers, so
 * each callback sets them before posting. A popup menu opened from parentGroup links to related
 * screens, and each successful response decides whether its second entry is shown.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OfferLoveListAdapter;
import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferLoveLsitActivity extends CBaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "OfferLoveLsitActivity";
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	private OfferLoveListAdapter adapter;
	/**
	 * 1-based page number sent as currentPage; refresh resets it to 1 and each load-more
	 * increments it before requesting.
	 */
	private int currentPage = 1;
	/**
	 * 0 means the next response replaces the adapter contents (refresh); 1 means it is appended
	 * (load-more).
	 */
	private int flag = 0;
	/**
	 * Set to false when a page comes back empty, or on error code 3 while items are shown. A
	 * pull-to-refresh sets it back to true.
	 */
	private boolean isHasMore = true;

	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	/**
	 * Static and public, so one value is shared by every instance and can be written from outside
	 * this class; while it is true, onResume re-runs a refresh.
	 */
	public static boolean isRefresh = true;
	private PopupWindow mSearchChoosePop;
	/**
	 * Cleared only in pareserAll, so the loading message and the onResume reload both depend on
	 * whether a load has succeeded yet.
	 */
	private  boolean isFirstLoad=true;

	private TextView tv_menu2;

	public static void toActivity(Context context) {
		context.startActivity(new Intent(context,
				OfferLoveLsitActivity.class));
	}

	@Override
	protected int getContentView() {
		return R.layout.offerlove_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips reloading until one response has been parsed; after that, each return to this
		// screen refreshes from page 1.
		if (isRefresh && !isFirstLoad) {
			this.initData();
		}
	}

	@Override
	protected void setView() {
		setHeadText("爱立方");
		// Built here so that tv_menu2 is assigned before pareserAll sets its visibility.
		initChoosePopupWindow();


		// Replaces whatever parentGroup holds with a white 16sp "操作" label; tapping anywhere in
		// the group toggles the menu popup below it.
		parentGroup.removeAllViews();
		TextView v = new TextView(context);
		v.setTextColor(Color.WHITE);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		v.setPadding(0, 0, 9, 0);
		v.setText("操作");
		parentGroup.addView(v);
		parentGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchChoosePop(v);
			}
		});

		adapter = new OfferLoveListAdapter(context,
				new OfferLoveListAdapter.OnCallbackListener() {

					@Override
					public void onItemClick(OfferLoveActivitiesLsitJson data) {
						OfferLoveActivitiesDetailActivity.toActivity(
								OfferLoveLsitActivity.this.context, data.id + "");
					}

				});
		listView.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		this.initLoadViewHelper(refreshLayout);
	}

	/**
	 * 初始化搜索类型选择弹窗
	 */
	private void initChoosePopupWindow() {
		View v = getLayoutInflater().inflate(
				R.layout.c_popup_window_search_choose, null);

		mSearchChoosePop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv_menu1 = (TextView) v.findViewById(R.id.tv_menu1);
		tv_menu2 = (TextView) v.findViewById(R.id.tv_menu2);
		TextView tv_menu3 = (TextView) v.findViewById(R.id.tv_menu3);
		TextView tv_menu4 = (TextView) v.findViewById(R.id.tv_menu4);

		tv_menu1.setText("往期回顾");
		tv_menu2.setText("支部查看");
		tv_menu3.setText("我的发起");
		tv_menu4.setText("审核活动");
		tv_menu3.setVisibility(View.VISIBLE);
		tv_menu4.setVisibility(View.VISIBLE);

		mSearchChoosePop.setFocusable(true);
		mSearchChoosePop.setOutsideTouchable(true);
		// Focusable plus outside-touchable with a non-null background lets a touch outside the
		// popup or the back key dismiss it.
		mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

		//点击事件
		tv_menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				PassedOfferLoveListActivity.toActivity(OfferLoveLsitActivity.this.context);
			}
		});

		//点击事件
		tv_menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				AdminLookOrganizationActivity.toActivity(OfferLoveLsitActivity.this.context,5);
			}
		});

		//点击事件
		tv_menu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				OfferLoveMyLsitActivity.toActivity(OfferLoveLsitActivity.this.context);
			}
		});
		tv_menu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchChoosePop != null) {
					mSearchChoosePop.dismiss();
				}
				OfferLoveAdminListActivity.toActivity(OfferLoveLsitActivity.this.context);
			}
		});

	}

	/**
	 * 显示下拉框
	 */
	private void showSearchChoosePop(View v) {
		// Acts as a toggle: a tap while the popup is showing closes it, otherwise it drops down
		// under the tapped view.
		if (mSearchChoosePop == null) return;
		if (mSearchChoosePop.isShowing()) {
			mSearchChoosePop.dismiss();
		} else {
			mSearchChoosePop.showAsDropDown(v);
		}

	}

	@Override
	public void initData() {
		// beginRefreshing makes the layout call onBGARefreshLayoutBeginRefreshing, which resets
		// paging and requests page 1.
		this.refreshLayout.beginRefreshing();
	}

	protected void initListData() {
		String url = CUrl.getOfferLoveList;
		Map<String, String> parameters = new HashMap<String, String>();
		// Only the page number is sent; this screen applies no filters.
		parameters.put("currentPage", currentPage + "");
		if(isFirstLoad){
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(parameters, url, new BaseParser<OfferLoveActivitiesLsitJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain,
								   List<OfferLoveActivitiesLsitJson> parseArray) {
				helper.restore();
				isFirstLoad = false;
				// One handler serves both refresh and load-more, so both indicators are ended
				// whichever one started the request.
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				// For example, after a refresh flag is 0 and old rows are cleared; after a
				// load-more of page 2 flag is 1 and the rows are appended.
				if (flag == 0) {
					adapter.clear();
				}
				// An empty page stops further load-more; addAll still runs, so a refresh that
				// returns nothing leaves the list empty.
				if (parseArray.size() <= 0) {
					isHasMore = false;
				}
				adapter.addAll(parseArray);
				// The response's extra value, converted by CommonUtil.null2Boolean, decides
				// whether the "支部查看" menu entry is visible.
				if (CommonUtil.null2Boolean(coreDomain.getExtral())) {
					tv_menu2.setVisibility(View.VISIBLE);
				} else {
					tv_menu2.setVisibility(View.GONE);
				}

			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();
				if (obj != null) {
					// Error code 3 stops paging only when rows are already shown; with an empty
					// list, only the loading view is restored.
					if (obj.getCode() == 3) {
						if (adapter.getItemCount() > 0) {
							isHasMore = false;
							helper.restore();
						} else {
							helper.restore();
						}
					}
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
		});
	}

	/**
	 * xUtils binds clicks on these view ids to this method; each case opens a filtered list, the
	 * calendar, or a web page titled "天气".
	 */
	@Event(value = {R.id.v_area, R.id.v_type, R.id.v_calendar, R.id.wether_tv})
	private void click(View view) {
		switch (view.getId()) {
			case R.id.v_area://区域查询
				OfferLoveAreaLsitActivity.toActivity(context);
				break;
			case R.id.v_type://类型查询
				OfferLoveTypeLsitActivity.toActivity(context);
				break;
			case R.id.v_calendar://爱立方日历
				OfferLoveCalendarLsitActivity.toActivity(context);
				break;
			case R.id.wether_tv://天气
				WebUrlActivity.toActivity(context, "天气", "http://tianqi.moji.com/weather/china/jiangsu/nanjing", "true");
				break;
			default:
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// 刷新
		currentPage = 1;
		flag = 0;
		// Pull-to-refresh is the only path that sets isHasMore back to true after an empty page or
		// a code 3 error.
		isHasMore = true;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns without requesting anything, so the layout stops loading more; for example,
		// after page 4 came back empty, later pulls leave currentPage at 4.
		if (!this.isHasMore) {
			return false;
		}
		currentPage++;
		flag = 1;
		initListData();
		// Returns true unless initListData has already cleared isHasMore by the time it returns.
		return this.isHasMore;
	}
}
