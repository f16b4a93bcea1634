/*
 * Lists rows from CUrl.getMyOfferLoveList with the same refresh and load-more paging as the other
 * list screens, and opens OfferLoveActivitiesMyDetailActivity for a tapped row. A "发布" label
 * placed in parentGroup opens WriteOfferLoveActivity. A refresh resets currentPage to 1 with flag
 * 0 so the response replaces the rows. A load-more increments currentPage with flag 1 so the rows
 * are appended.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OfferLoveListAdapter;
import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferLoveMyLsitActivity extends CBaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "RepresentativeLsitActivity";
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	private OfferLoveListAdapter adapter;
	private int currentPage = 1;
	private int flag = 0;
	private boolean isHasMore = true;

	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	/**
	 * Static and public, so every instance shares it and outside code can write it; while it is
	 * true, onResume reloads.
	 */
	public static boolean isRefresh = true;

	/**
	 * Cleared only after a successful parse; until then the loading message is shown and onResume
	 * does not reload.
	 */
	private  boolean isFirstLoad=true;

	public static void toActivity(Context context) {
		context.startActivity(new Intent(context,
				OfferLoveMyLsitActivity.class));
	}

	@Override
	protected int getContentView() {
		return R.layout.common_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the first success, each resume refreshes from page 1; for example, returning from
		// WriteOfferLoveActivity reloads the list.
		if (isRefresh && !isFirstLoad) {
			this.initData();
		}
	}

	@Override
	protected void setView() {
		setHeadText("我的发布");

		// Replaces parentGroup's contents with a white 16sp "发布" label; a tap anywhere in the
		// group opens the write screen.
		parentGroup.removeAllViews();
		TextView v = new TextView(context);
		v.setTextColor(Color.WHITE);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		v.setPadding(0, 0, 9, 0);
		v.setText("发布");
		parentGroup.addView(v);
		parentGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WriteOfferLoveActivity.toActivity(OfferLoveMyLsitActivity.this.context,null);
			}
		});

		adapter = new OfferLoveListAdapter(context,
				new OfferLoveListAdapter.OnCallbackListener() {

					@Override
					public void onItemClick(OfferLoveActivitiesLsitJson data) {
						OfferLoveActivitiesMyDetailActivity.toActivity(
								OfferLoveMyLsitActivity.this.context, data.id + "");
					}

				});
		listView.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		this.initLoadViewHelper(refreshLayout);
	}

	@Override
	public void initData() {
		// beginRefreshing makes the layout call onBGARefreshLayoutBeginRefreshing, which resets
		// paging and requests page 1.
		this.refreshLayout.beginRefreshing();
	}

	protected void initListData() {
		String url = CUrl.getMyOfferLoveList;
		Map<String, String> parameters = new HashMap<String, String>();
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
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				// For example, a refresh (flag 0) drops the old rows, while a load-more of page 3
				// (flag 1) appends to them.
				if (flag == 0) {
					adapter.clear();
				}
				// An empty page clears isHasMore, and that value is returned from the next
				// load-more call.
				if (parseArray.size() <= 0) {
					isHasMore = false;
				}
				adapter.addAll(parseArray);

			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();
				// The page is rolled back before the error code is checked; for example, a failed
				// page 2 request returns currentPage to 1, so the next load-more asks for page 2
				// again.
				if (flag == 1 && currentPage > 1) {
					currentPage--;
				}
				if (obj != null) {
					// Error code 3 stops paging only when rows are already shown; otherwise only
					// the loading view is restored.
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

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// 刷新
		currentPage = 1;
		flag = 0;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The request is sent on every call; the returned isHasMore tells the layout whether more
		// data is expected.
		currentPage++;
		flag = 1;
		initListData();
		return this.isHasMore;
	}
}
