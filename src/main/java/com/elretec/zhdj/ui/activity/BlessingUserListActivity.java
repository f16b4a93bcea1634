/*
 * Shows the users who sent birthday blessings to one user, as a paged list fetched from the server
 * with pull-to-refresh and load-more. toActivity puts the userId and userName extras into the
 * intent, and setView reads them back. setView also wires the adapter so that tapping a row opens
 * OtherPartScoreActivity for that sender. The refresh and load-more callbacks set currentPage and
 * flag before calling initListData. The response handler then reads flag to choose between
 * replacing and appending rows, and on error to roll the page back.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.BlessingUserListAdapter;
import com.elretec.zhdj.entity.BlessingUserList;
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

/**
 * 生日祝福列表
 * 
 */
public class BlessingUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	BlessingUserListAdapter adapter;
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	@ViewInject(R.id.total_tv)
	TextView total_tv;
 
	private int currentPage = 1;
	/**
	 * 0 means the next response replaces the list (first load or pull-to-refresh); 1 means it is
	 * appended after a load-more. The error handler also reads it to undo the page increment.
	 */
	private int flag = 0;
	/**
	 * Only ever set false in this class: when a page comes back empty, or when an error with code
	 * 3 arrives while rows are already shown.
	 */
	private boolean  isHasMore=true;
	private boolean isFirstLoad = true;  //是否是第一次加载数据
	private String userId="";
	private String userName="";
	
	public static  void toActivity(Context mContext,String userId,String userName){ 
		Intent intent=new Intent(mContext, BlessingUserListActivity.class);
		intent.putExtra("userId",userId);
		intent.putExtra("userName",userName);
		mContext.startActivity(intent); 
    }

	@Override
	protected int getContentView() {
		return R.layout.blessinguserlist_activity;
	}

	@Override
	protected void setView() {
		setHeadText("祝福列表");
		userId=getIntent().getStringExtra("userId");
		userName=getIntent().getStringExtra("userName");
		adapter = new BlessingUserListAdapter(context, new BlessingUserListAdapter.OnClickListener() {
			@Override
			public void onClick(BlessingUserList data) {
				OtherPartScoreActivity.toActivity(context, data.trueName, data.id+"");
			}
		});

		listView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL,false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
	}

	@Override
	public void initData() {
		initListData();
	}

	
	protected void initListData() {
		String url = CUrl.getBirthdayBlessingUserList;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		params.put("currentPage", "" + currentPage);

		// The full loading overlay is shown only for the first request; later requests rely on the
		// refresh layout's own indicators.
		if(isFirstLoad){
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(params, url,new BaseParser<BlessingUserList>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<BlessingUserList> list) {
				helper.restore();
				isFirstLoad=false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				if(flag==0){
					adapter.clear();
				}
				if(list.size()<=0){
					//没有更多数据了
					isHasMore=false;
				}
				adapter.addAll(list);
				//显示 共收到多少条祝福
				if(currentPage<=1){ 
					total_tv.setText(String.format("%s共收到%s人祝福",userName,coreDomain.getExtral()));
				}
			}
			@Override
			public void pareserError(CoreDomain obj, String comment) {
				// Undo the load-more increment so that a retry asks for the same page. If page 3
				// fails, currentPage goes back to 2 and the next load-more requests 3 again.
				if (flag == 1) {
					currentPage--;
				}
				helper.restore();
				if(obj!=null && obj.getCode()==3){
					if(adapter.getItemCount()>0){ 
						isHasMore=false;
						helper.restore();
					}else{ 
						helper.restore();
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
		 flag=0;
		initListData();
	}


	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		 // Returning false tells BGARefreshLayout there is nothing more to load, so it does not
		 // show its load-more state.
		 currentPage += 1;
		flag=1;
		initListData();
		return isHasMore;
	}
}
