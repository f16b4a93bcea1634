/*
 * Shows a paged list of training members for one course and lets the user flip each member's
 * sign-in status singly or in bulk. setView takes id and cid from the extras or from a
 * "dangjianapp" deep link, then builds the header toggle and the adapter. initData starts a
 * refresh; the refresh callback resets to page 1 and the load-more callback advances the page, and
 * both call initListData. currentPage, flag and isHasMore are shared between those callbacks and
 * the list parser: flag 0 replaces the list, flag 1 appends to it. changeSignStatus posts member
 * ids with a status and, on success, updates those items and leaves select mode.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.CurriculumSignManagerAdapter;
import com.elretec.zhdj.entity.RotatingTrainingMemberJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程签到管理
 */

public class CurriculumSignManagerActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	/**
	 * Static, so one value is shared by all instances; onResume reloads and clears it only when it
	 * is true and a first load has succeeded.
	 */
	public static boolean isRefresh = false;
	private static final String TAG = "CurriculumSignManagerActivity";
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	private CurriculumSignManagerAdapter adapter;
	/**
	 * Reset to 1 on refresh, incremented on load-more, and stepped back if that appended load
	 * fails.
	 */
	private int currentPage = 1;
	private int flag = 0;
	private boolean isHasMore = true;
	/**
	 * Cleared by the first successful page; until then the loading view is shown and onResume
	 * skips reloading.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Each instance's own; setView reads them from the extras or a deep link.
	 */
	private String id;
	private String cid;
	@ViewInject(R.id.submmit_lay)
	View submmit_lay;
	private TextView tv;
	/**
	 * Drives the header label and whether the submit bar is visible.
	 */
	Boolean isSelectModel = false;

	/**
	 * The ids travel as the "id" and "cid" extras, which setView reads.
	 */
	public static void toActivity(Context context,String id,String cid) {
		context.startActivity(new Intent(context, CurriculumSignManagerActivity.class).putExtra("id", id).putExtra("cid", cid));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh&&!isFirstLoad) {
			initData();
			isRefresh=false;
		}
	}

	@Override
	protected void setView() {
		Uri data = getIntent().getData();
		// Without a URI the ids come from the extras; with one, only the dangjianapp scheme is
		// read, and any other scheme closes the activity before the views are built.
		if (data == null) {
			// toActivity passes id/cid as extras
			if (getIntent().getExtras() != null) {
				id = getIntent().getExtras().getString("id");
				cid = getIntent().getExtras().getString("cid");
			}
		} else {
			if ("dangjianapp".equals(data.getScheme())) {
				id = data.getQueryParameter("id");
				cid = data.getQueryParameter("cid");
			}else {
				finish();
				return;
			}
		}


		setHeadText("签到管理");

		parentGroup.removeAllViews();
		tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(0, 0, 9, 0);
		tv.setText("全选");
		parentGroup.addView(tv);
		parentGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap selects all items in the adapter and shows the submit bar; the
				// next tap only leaves select mode and hides the bar, without calling the adapter.
				if (!isSelectModel) {
					if (adapter != null) {
						adapter.selectAll();
					}
					isSelectModel = true;
				}else {
					isSelectModel=false;
				}
				tv.setText(isSelectModel?"取消全选":"全选");
				submmit_lay.setVisibility(isSelectModel?View.VISIBLE:View.GONE);
			}
		});
		adapter = new CurriculumSignManagerAdapter(context, new CurriculumSignManagerAdapter.OnCallbackListener() {
			@Override
			public void changeSignStatus(RotatingTrainingMemberJson data) {
				// Sends the inverse of the current state: a signed member (true) sends 0, an
				// unsigned one sends 1.
				List<RotatingTrainingMemberJson> datas = new ArrayList<>();
				datas.add(data);
				CurriculumSignManagerActivity.this.changeSignStatus(datas,data.isSignCurriculum?0:1);
			}

			@Override
			public void onItemClick(final RotatingTrainingMemberJson data) {

			}
		});
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);
	}

	@Override
	public void initData() {
		refreshLayout.beginRefreshing();
	}

	@Override
	protected int getContentView() {
		return R.layout.curriculum_sign_list_activity;
	}

	protected void initListData() {
		String url = CUrl.getTrainingMemberList;
		Map<String, String> params = new HashMap<>();
		params.put("currentPage", "" + currentPage);
		params.put("id", "" + id);
		params.put("status", "1");
		params.put("cid", "" + cid);

		if (isFirstLoad)
			helper.showLoading("正在加载数据");
		HttpUtil.post(params, url, new BaseParser<RotatingTrainingMemberJson>() {
			@Override
			public void pareserAll(CoreDomain obj, List<RotatingTrainingMemberJson> list) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				// For example, a refresh of page 1 clears then adds, and a load-more of page 2
				// appends.
				if (flag == 0)
					adapter.clear();
				if (list.size() <= 0)
					isHasMore = false;
				adapter.addAll(list);
				submmit_lay.setVisibility(isSelectModel?View.VISIBLE:View.GONE);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				// Undoes the load-more increment so the next attempt asks for the same page again.
				if (flag == 1) {
					currentPage--;
				}
				helper.restore();
				// Code 3 while items are already listed stops further load-more.
				if (obj != null && obj.getCode() == 3) {
					if (adapter.getItemCount() > 0) {
						isHasMore = false;
						helper.restore();
					} else
						helper.restore();
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
		});
	}

	/**
	 * Joins the item ids with commas, so ids 5 and 8 become uids "5,8".
	 */
	public void changeSignStatus(final List<RotatingTrainingMemberJson> datas, final int status) {
		String[] ids = new String[datas.size()];
		int i = 0;
		for (RotatingTrainingMemberJson data : datas) {
			ids[i] = "" + data.id;
			i++;
		}
		Map<String, String> params = new HashMap<>();
		params.put("cid", "" + cid);
		params.put("uids", "" + TextUtils.join(",", ids));
		params.put("status", "" + status);
		HttpUtil.post(params, CUrl.changeSignStatus, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain obj, String list) {
				// The passed items change only after the server succeeds, then
				// notifyDataSetChanged redraws the list.
				for (RotatingTrainingMemberJson data : datas) {
					data.isSignCurriculum=status!=0;
				}
				adapter.notifyDataSetChanged();
				// Success leaves select mode and resets the label and the submit bar.
				isSelectModel = false;
				showToastMsg(obj.getMessage());
				tv.setText(isSelectModel?"取消全选":"全选");
				submmit_lay.setVisibility(isSelectModel?View.VISIBLE:View.GONE);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				showToastMsg(Comment);
			}
		});
	}

	@Event(value={R.id.btn_submmit})
	private void click (View view){
		switch (view.getId()){
			case R.id.btn_submmit:
				// Two separate requests: getSelected items are set to 1 and getDSelected items to
				// 0, and each finishes on its own.
				changeSignStatus(adapter.getSelected(),1);
				changeSignStatus(adapter.getDSelected(),0);
				break;
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		currentPage = 1;
		flag = 0;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns isHasMore as it stands before this page's response arrives.
		currentPage++;
		flag = 1;
		initListData();
		return isHasMore;
	}
}
