/*
 * Lists the user's collected subject articles page by page with pull-to-refresh and load-more, and
 * opens SubjectArticleDetailsActivity for a tapped item. onBGARefreshLayoutBeginRefreshing and
 * onBGARefreshLayoutBeginLoadingMore set currentPage and flag, and then initListData posts
 * currentPage. The parser callbacks use flag to decide whether the adapter is cleared before new
 * items are added. isHasMore turns false on an empty page, or on code -3 with items on screen, and
 * it blocks load-more until the next refresh resets it.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout.BGARefreshLayoutDelegate;

import com.elretec.zhdj.adapter.SubjectArticleListAdapter;
import com.elretec.zhdj.entity.SubjectArticleListJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.SubjectArticleDetailsActivity;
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
 * 我的收藏
 */
public class MyCollectSubjectArticleFragment extends CBaseFragment implements BGARefreshLayoutDelegate{
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	
	SubjectArticleListAdapter adapter;
	private int currentPage = 1;
	/**
	 * Set to 0 by a refresh and to 1 by a load-more. The response callbacks read it to choose
	 * between replacing and appending.
	 */
	private int flag = 0;
	private boolean isHasMore = true;

	private boolean isFirstLoad = true;
	
	public MyCollectSubjectArticleFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_list_notitlebar, container, false);
	}
	
	@Override
	protected void initView() {
		adapter = new SubjectArticleListAdapter(context, new SubjectArticleListAdapter.OnClickListener() {
			@Override
			public void onClick(SubjectArticleListJson data) {
				SubjectArticleDetailsActivity.toActivity(context, data);
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		
		initLoadViewHelper(refreshLayout);
	}

	@Override
	public void initData() {
		// Goes through the refresh layout, so the first fetch uses the page state reset by
		// onBGARefreshLayoutBeginRefreshing.
		refreshLayout.beginRefreshing();
	}
	
	protected void initListData(){
		String url = CUrl.getCollectSubjectArticle;
		Map<String,String> params = new HashMap<String,String>();
		params.put("currentPage",""+currentPage);
		// isFirstLoad turns false only in pareserAll, so after failed requests the loading view
		// keeps appearing.
		if(isFirstLoad){
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(params, url,new BaseParser<SubjectArticleListJson>() {
			@Override
			public void pareserAll(final CoreDomain coreDomain,List<SubjectArticleListJson> list) {
				helper.restore();
				isFirstLoad = false;
				
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				
				if(flag == 0){
					adapter.clear();
				}
				// An empty page ends paging even on a refresh, where it also leaves the list empty
				// without an empty view.
				if(list.size() <= 0){
					isHasMore = false;
				}
				adapter.addAll(list);
			}
			
			@Override
			public void pareserError(CoreDomain obj,String Comment){
				helper.restore();
				// Rolls back the load-more increment so the same page is requested next time. The
				// currentPage > 1 check keeps the page at 1 or above: a failed page 2 returns to
				// 1, but page 1 stays 1.
				if(flag == 1 && currentPage > 1){
					currentPage --;
				}
				if(obj!=null && obj.getCode()==-3){
					if(flag == 0){
						adapter.clear();
					}
					if(adapter.getItemCount() > 0){
						isHasMore = false;
						helper.restore();
					}else{
						helper.showEmpty("暂无收藏");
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
		isHasMore = true;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		if(!isHasMore){
			return false;
		}
		currentPage ++;
		flag = 1;
		initListData();
		// Returns isHasMore as it stands right after the request is sent.
		return isHasMore;
	}
	
	@Override
	public void onVisableChange(boolean isVisibleToUser) {
	}
}
