/*
 * Shows a pull-to-refresh, paged list of area strings fetched from the server, and opens the
 * activity list for whichever area the user taps. setView builds the adapter and the refresh
 * layout, initData fetches page 1, and the refresh-layout callbacks set currentPage and flag
 * before calling initListData again. The fields currentPage, flag, isHasMore and isFirstLoad carry
 * state between a request and its response callbacks. flag decides whether a result replaces the
 * list or extends it.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OfferLoveAreaListAdapter;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区list
 *
 */

public class OfferLoveAreaLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "OfferLoveAreaLsitActivity";
	/*--------------------下拉刷新属性区域---------------------*/
	private int currentPage = 1;//当前页数
	/**
	 * Read inside the response callbacks, so it must be set before initListData runs; both
	 * delegate methods at the end of the class do this.
	 */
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
	private OfferLoveAreaListAdapter adapter;
	
	/*---------------------跳转---------------------*/
	public static void toActivity(Context context) {
		Intent intent = new Intent(context, OfferLoveAreaLsitActivity.class);
		context.startActivity(intent);
	}

	//初始化 ///////////////////////////////////////////////////////
	@Override
	protected int getContentView() {
		return R.layout.common_list_activity;
	}

	@Override
	protected void setView() {
		setHeadText("选择活动地区");

		// Each item is the area string itself, passed straight on as the second argument; the
		// other two arguments are null.
		adapter = new OfferLoveAreaListAdapter(context, new OfferLoveAreaListAdapter.OnCallbackListener() {

			@Override
			public void onItemClick(final String data) {
				OfferLoveLsitActivity2.toActivity(context, data, null,null);
			}

		});
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		initLoadViewHelper(refreshLayout);

	}


	//流程 ///////////////////////////////////////////////////////
	@Override
	public void initData() {
		initListData();
		

	}



	/***
	 * 列表
	 */
	protected void initListData(){

		String getOfferLoveArea = CUrl.getOfferLoveArea;
		Map<String, String> map = new HashMap<>();
		// Only the page number is sent; the server decides which areas fall on that page.
		map.put("currentPage", currentPage + "");
		// The full-screen loading view appears only until the first successful response, because
		// the success callback clears isFirstLoad.
		if (isFirstLoad) {
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(map, getOfferLoveArea, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<String> list) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

				// A pull-to-refresh (flag 0) replaces the rows with page 1, while loading more
				// (flag 1) appends to them.
				if (flag == 0) {
					adapter.clear();
				}
				// An empty page marks the end of the data, so later load-more calls report that
				// nothing is left.
				if (list.size() <= 0) {
					isHasMore = false;
				}

				adapter.addAll(list);

			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				// Undoes the increment made in onBGARefreshLayoutBeginLoadingMore so that the same
				// page is requested again; for example, a failed request for page 3 leaves
				// currentPage at 2.
				if (flag == 1) {
					currentPage--;
				}
				helper.restore();
				// Code 3 with rows already shown is taken as the end of the data; with no rows the
				// list simply stays empty.
				if (obj != null && obj.getCode() == 3) {
					if (adapter.getItemCount() > 0) {
						//默认第一个支持分页为true，表示判断为数据已经加载完毕，不分页
						isHasMore = false;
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

	//自定义点击 顶部按钮 ///////////////////////////////////////////////////////
	@Event({R.id.wether_tv,R.id.v_sign,R.id.v_calendar,R.id.v_photo})
	private void click(View v) {
		switch (v.getId()) {
			case R.id.wether_tv:

				WebUrlActivity.toActivity(context, "天气", "http://tianqi.moji.com/weather/china/jiangsu/nanjing", "true");
				break;
			case R.id.v_calendar:
				OfferLoveCalendarLsitActivity.toActivity(context);
				break;
		}

	}


	//事件 OnBGARefreshLayoutDelegate ///////////////////////////////////////////////////////
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		currentPage = 1;
		flag = 0;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page is advanced before the request is made, and the error callback steps it back.
		currentPage++;
		flag = 1;
		initListData();
		return isHasMore;
	}

}
