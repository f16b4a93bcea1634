/*
 * Shows the same paged list of OfferLoveActivitiesLsitJson rows, filtered by whichever of
 * areaName, ogid and cid were passed to toActivity. toActivity stores these values in static
 * fields before starting the activity, and both setView and initListData read them, so they must
 * be set first. A refresh resets currentPage to 1 with flag 0 so the response replaces the rows. A
 * load-more increments currentPage with flag 1 so the rows are appended. A failed load-more steps
 * the page back.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class OfferLoveLsitActivity2 extends CBaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "OfferLoveLsitActivity2";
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
	public static boolean isRefresh = true;
	private PopupWindow mSearchChoosePop;

	private TextView tv_menu2;

	// 查询条件，由 toActivity 传入
	private static String ogid,cid,areaName;
	private  boolean isFirstLoad=true;

	public static void toActivity(Context context,String _areaName,String _ogid,String _cid) {
		ogid = _ogid;
		cid = _cid;
		areaName = _areaName;
		context.startActivity(new Intent(context,
				OfferLoveLsitActivity2.class));
	}

	@Override
	protected int getContentView() {
		return R.layout.common_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh && !isFirstLoad) {
			this.initData();
		}
	}

	@Override
	protected void setView() {
		// The later checks win: if areaName is non-null the area title shows even when the others
		// are set; for example, ogid and cid set with areaName null gives the type title.
		if(ogid != null)setHeadText("支部查询结果");
		if(cid != null)setHeadText("类型查询结果");
		if(areaName != null)setHeadText("区域查询结果");


		adapter = new OfferLoveListAdapter(context,
				new OfferLoveListAdapter.OnCallbackListener() {

					@Override
					public void onItemClick(OfferLoveActivitiesLsitJson data) {
						OfferLoveActivitiesDetailActivity.toActivity(
								OfferLoveLsitActivity2.this.context, data.id + "");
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
		this.refreshLayout.beginRefreshing();
	}

	protected void initListData() {
		String url = CUrl.getOfferLoveList;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("currentPage", currentPage + "");
		// Only non-null filters are sent; a null filter is left out of the request rather than
		// sent as a value.
		if(areaName != null)parameters.put("areaName", areaName + "");
		if(ogid != null)parameters.put("ogid", ogid + "");
		if(cid != null)parameters.put("cid", cid + "");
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
				// flag was set by the callback that started this request: 0 clears old rows, 1
				// appends to them.
				if (flag == 0) {
					adapter.clear();
				}
				// An empty page clears isHasMore, which the load-more callback then returns to the
				// layout.
				if (parseArray.size() <= 0) {
					isHasMore = false;
				}
				adapter.addAll(parseArray);
				// 此页面没有弹窗菜单，tv_menu2 可能为空
				if (tv_menu2 != null) {
					if (CommonUtil.null2Boolean(coreDomain.getExtral())) {
						tv_menu2.setVisibility(View.VISIBLE);
					} else {
						tv_menu2.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();
				if (obj != null) {
					if (obj.getCode() == 3) {
						if (adapter.getItemCount() > 0) {
							isHasMore = false;
							helper.restore();
						} else {
							helper.restore();
						}
					}
				}
				// A failed load-more rolls the page back. For example, a failed request for page 3
				// returns currentPage to 2, so the next load-more asks for page 3 again. A failed
				// refresh stays at page 1.
				if (flag == 1 && currentPage > 1) {
					currentPage--;
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
		});
	}

	@Event(value = {R.id.v_area, R.id.v_calendar, R.id.v_type, R.id.wether_tv})
	private void click(View view) {
		switch (view.getId()) {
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
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The request is sent on every call; isHasMore only decides the value returned to the
		// layout.
		currentPage++;
		flag = 1;
		initListData();
		return this.isHasMore;
	}
}
