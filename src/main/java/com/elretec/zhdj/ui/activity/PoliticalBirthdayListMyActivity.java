/*
 * Lists the user's own entries from the listMyPoliticalBirthday endpoint in a pull-to-refresh list
 * that loads page by page, and lets each entry be deleted. The refresh-layout callbacks set
 * currentPage and flag, then initListData posts the page request. Its success handler either
 * replaces the adapter contents (flag 0) or appends to them (flag 1). isHasMore turns false once a
 * page comes back empty, or the server answers code 3 while rows are already shown, and the
 * load-more callback hands it back to the layout. A header "发布" button opens the writing screen,
 * and the static isRefresh flag lets onResume reload after returning.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PoliticalBirthdayMyListAdapter;
import com.elretec.zhdj.entity.PoliticalBirthdayListJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoliticalBirthdayListMyActivity extends CBaseActivity
		implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "PoliticalBirthdayListMyActivity";

	/**
	 * Static, so it is shared by every instance of this screen. onResume acts on it only after the
	 * first load has finished and then clears it, so one set causes one reload.
	 */
	public static boolean isRefresh = false;
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	private PoliticalBirthdayMyListAdapter adapter;
	private int currentPage = 1;
	private int flag = 0;// 用来标识是刷新还是加载更多。0：刷新。1：加载更多

	private boolean isHasMore = true;

	/**
	 * Stays true until the first successful response. While it is true, initListData shows the
	 * full-screen loading view and onResume skips its reload.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh && !isFirstLoad) {
			initData();
			isRefresh = false;
		}
	}

	@Override
	protected void setView() {
		setHeadText("我的发布");
		// Empties the header's right-hand slot and puts a white text button in it. The click
		// listener sits on the whole group, so a tap anywhere in that area opens the writing
		// screen.
		parentGroup.removeAllViews();
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(0, 0, 9, 0);
		tv.setText("发布");

		parentGroup.addView(tv);

		parentGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, WritePoliticalBirthdayActivity.class);
				startActivity(it);
			}
		});
		adapter = new PoliticalBirthdayMyListAdapter(context, new PoliticalBirthdayMyListAdapter.OnCommentListener() {
			@Override
			public void onDelete(final PoliticalBirthdayListJosn data) {
				// Deletion goes to the server first; the row is removed only in deleteData's
				// success callback.
				deleteData(data);
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);
		listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView,
				new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				}));
	}

	@Override
	protected int getContentView() {
		return R.layout.common_list_activity;
	}

	@Override
	public void initData() {
		// Does not fetch directly: beginRefreshing makes the layout call
		// onBGARefreshLayoutBeginRefreshing, which resets to page 1 and then loads.
		refreshLayout.beginRefreshing();
	}

	/**
	 * Reads currentPage and flag as the refresh callbacks left them, so it must run after one of
	 * those callbacks has set both.
	 */
	protected void initListData() {
		String url = CUrl.listMyPoliticalBirthday;
		Map<String, String> params = new HashMap<>();
		params.put("currentPage", currentPage + "");

		if (isFirstLoad) {
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(params, url, new BaseParser<PoliticalBirthdayListJosn>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<PoliticalBirthdayListJosn> obj) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

				// A refresh replaces the list, while a load-more keeps earlier pages. Example: a
				// refresh returns 10 items and a load-more returns 10 more, so the list shows 20.
				if (flag == 0) {
					adapter.clear();
				}

				if (obj.size() <= 0) {
					isHasMore = false;
				}
				adapter.addAll(obj);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();
				// A failed load-more leaves the page number where it was, so the next load-more asks
				// for the same page again.
				if (flag == 1) {
					currentPage--;
				}
				// Code 3 while rows are already listed ends paging. With an empty list it only
				// restores the view.
				if (obj != null && obj.getCode() == 3) {
					if (adapter.getItemCount() > 0) {
						isHasMore = false;
						helper.restore();
					} else {
						helper.restore();
					}
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
		});
	}

	protected void deleteData(final PoliticalBirthdayListJosn data) {
		String url = CUrl.deletePoliticalBirthday;
		Map<String, String> params = new HashMap<>();
		// Only the entry id is sent. The entry object is kept and removed from the adapter on
		// success, so the list changes only after the server confirms.
		params.put("id", data.id + "");
		showProgressDialog("正在删除", false);
		HttpUtil.post(params, url, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String obj) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				adapter.remove(data);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				closeProgressDialog();
				if (obj != null) {
					showToastMsg(obj.getMessage());
				} else {
					showToastMsg(Comment);
				}
			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Pull-to-refresh always restarts at page 1 in replace mode.
		currentPage = 1;
		flag = 0;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page number is advanced before the request is sent. The returned isHasMore is read
		// right after initListData is called, so it reflects earlier replies, not this page's
		// reply.
		currentPage++;
		flag = 1;
		initListData();
		return isHasMore;
	}
}
