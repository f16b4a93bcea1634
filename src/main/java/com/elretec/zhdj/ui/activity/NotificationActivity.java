/*
 * Shows message types as a vertical list with unread counts and keeps the notification badge of a
 * running MainSjkgActivity in step. Loading always goes through the refresh layout: initData
 * starts a refresh, and the delegate callback resets to page 1 and calls initListData. The HTTP
 * callback then fills the adapter and ends the refresh. A static field exposes the live instance
 * from setView until onDestroy. Tapping a type opens MyMessageListActivity with that type's id and
 * name.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.NotificationListAdapter;
import com.elretec.zhdj.entity.UserMessageTypeJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知中心
 */
public class NotificationActivity extends CBaseActivity implements BGARefreshLayout
		.BGARefreshLayoutDelegate {
	@ViewInject(R.id.listView)
	RecyclerView listView;

	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;

	private NotificationListAdapter adapter;
	/**
	 * Sent as currentPage; each refresh resets it to 1, and it is not advanced here because
	 * load-more is declined.
	 */
	private int currentPage = 1;
	/**
	 * At 0, a response replaces the list instead of appending to it; each refresh sets it to 0.
	 */
	private int flag = 0;
	private boolean isHasMore = true; // 是否有更多数据

	/**
	 * Only the first request shows the full loading view; later refreshes rely on the pull-down
	 * indicator.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Points at the live instance from setView until onDestroy clears it.
	 */
	public static NotificationActivity notificationFragment;
	private int totalMsg = 0;

	public static void toActivity(Context context) {
		context.startActivity(new Intent(context, NotificationActivity.class));
	}

	@Override
	protected int getContentView() {
		return R.layout.notification_fragment;
	}

	@Override
	protected void setView() {
		notificationFragment = this;
		setHeadText("通知");
		adapter = new NotificationListAdapter(context, new NotificationListAdapter.OnClickListener() {
			@Override
			public void onClick(UserMessageTypeJson data) {
				MyMessageListActivity.toActivity(context, data.id+"", data.name);
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL,
				false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		// Creates the helper before initData, because the path to initListData calls
		// helper.showLoading.
		initLoadViewHelper(refreshLayout);
		initData();
	}

	@Override
	public void initData() {
		// Starting a refresh fires onBGARefreshLayoutBeginRefreshing on the delegate set in
		// setView, and that callback makes the request.
		refreshLayout.beginRefreshing();
	}

	public void initListData() {
		String url = CUrl.getUserMessageTypeList;
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		if (isFirstLoad) helper.showLoading("正在加载数据");
		HttpUtil.post(params, url, new BaseParser<UserMessageTypeJson>() {
			@Override
			public void pareserAll(CoreDomain mInfo, List<UserMessageTypeJson> list) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				// A refresh replaces the previous rows.
				if (flag == 0) adapter.clear();
				// An empty page marks that no more data is available.
				if (list.size() <= 0) isHasMore = false;
				adapter.addAll(list);
				// The unread total is rebuilt from this response alone. For example, types with 2,
				// 0 and 3 unread give 5 on badge 3 (通知) of MainSjkgActivity. A total of 0 hides the
				// badge.
				totalMsg = 0;
				for (UserMessageTypeJson json:list) {
					totalMsg += CommonUtil.null2Int(json.unReadMsg);
				}
				// The badge lives on MainSjkgActivity and is updated only while that activity is
				// running.
				MainSjkgActivity activity=appContext.getRuningActivity(MainSjkgActivity.class);
				if (activity != null) {
					if (totalMsg > 0) {
						activity.showCircle(3, totalMsg +"");
					} else {
						activity.hideCircle(3);
					}
				}
			}


			@Override
			public void pareserError(CoreDomain mInfo, String msg) {
				helper.restore();
				// For code -3, existing rows are kept and paging stops; with no rows, the server
				// message is shown as the empty view. Other errors only restore the view and end
				// the refresh.
				if(mInfo!=null&&mInfo.getCode()==-3){
					if(adapter.getItemCount()>0){
						isHasMore = false;
						helper.restore();
					}else {
						helper.showEmpty(msg);
					}
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}

		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		currentPage = 1;
		flag = 0;
		initListData();
	}

	/**
	 * 上拉加载更多
	 *
	 * @param refreshLayout
	 * @return
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns false without requesting another page, so only pull-to-refresh fetches data.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationFragment = null;
	}

}
