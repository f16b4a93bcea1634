/*
 * Lists the meetings the current user initiated, one page at a time, in a pull-to-refresh list.
 * Pulling down or calling initData resets to page 1 and replaces the rows; loading more moves to
 * the next page and appends it. Tapping a row opens PartyMeetingMyActivity with that row, and that
 * screen calls initData here after a meeting is cancelled.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyMeetingListAdapter;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyMeetingMyListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private ArrayWapperRecycleAdapter adapter;
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.add_partymetting)
	View add_partymetting;
	/**
	 * The page to request, starting at 1. It moves before each request and steps back when a
	 * load-more request fails.
	 */
	private int currentPage=1;
	/**
	 * 0 means the reply replaces the list (refresh); 1 means it is appended (load more).
	 */
	private int flag=0;
	/**
	 * Returned to the refresh layout to allow further paging. It is cleared by an empty page, or
	 * by error code 3 while rows are already shown.
	 */
	private boolean isHasMore = true;
	/**
	 * Only the first request shows the full loading view; later ones rely on the refresh layout's
	 * own indicators.
	 */
	private boolean isFirstLoad=true;
	@Override
	protected int getContentView() {
		return R.layout.partymeeting_my_list_activity;
	}

	@Override
	protected void setView() {

		setHeadText("我的发起");
		add_partymetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null id opens the publish screen for a new meeting.
				PubPartyMeetingActivity.toActivity(context,null);
			}
		});


		// The adapter's own item callback is left empty; row taps are handled by the touch
		// listener added below.
		adapter = new PartyMeetingListAdapter(context,new PartyMeetingListAdapter.OnCallbackListener() {
			@Override
			public void onItemClick(PartyMeetingLsitJson data) {
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);


		listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView,
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// The lookup and cast sit in a try block, so a failure is printed to the
						// log and the tap is ignored.
						try {
							PartyMeetingLsitJson item = (PartyMeetingLsitJson) adapter.getItem(position);
							Intent intent = new Intent(context, PartyMeetingMyActivity.class);
							intent.putExtra("data", item);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				}));

	}

	@Override
	public void initData() {
		// Starts the refresh animation, which calls onBGARefreshLayoutBeginRefreshing and from
		// there initListData.
		refreshLayout.beginRefreshing();
	}

	protected void initListData(){
		String url=CUrl.getMyInitiatePartyMeetingList;
		Map<String,String> map=new HashMap<>();
		map.put("currentPage", currentPage+"");
		if(isFirstLoad) helper.showLoading("正在加载数据");
		HttpUtil.post(map, url,new BaseParser<PartyMeetingLsitJson>() {
			@Override
			public void pareserAll(CoreDomain obj,List<PartyMeetingLsitJson> listData) {
				helper.restore();
				isFirstLoad=false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				// Clearing before addAll on a refresh keeps old rows from piling up; for example,
				// a refresh that returns 10 rows leaves exactly 10.
				if(flag==0 ){
					adapter.clear();
				}
				if(listData.size()<=0){
					isHasMore=false;
				}
				adapter.addAll(listData);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				if (flag == 1) {
					// Stepping back makes the next load-more ask for the same page again: a failed
					// page 3 resets currentPage to 2, and the next pull raises it to 3.
					currentPage--;
				}
				helper.restore();
				if(obj!=null){
					if(obj.getCode()==3)
					{
						if(adapter.getItemCount()>0){
							isHasMore=false;
							helper.restore();
						}else{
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
		currentPage=1;
		flag=0;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		currentPage++;
		flag=1;
		initListData();
		// The value returned reflects only the replies handled so far, not the request just sent.
		return isHasMore;
	}


}
