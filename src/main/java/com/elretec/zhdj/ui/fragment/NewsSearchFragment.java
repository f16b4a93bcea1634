/*
 * Runs a keyword search over learning news and shows the results as a paged list with
 * pull-to-refresh and load-more. setKeyWord stores the keyword and starts a refresh.
 * onBGARefreshLayoutBeginRefreshing then resets currentPage, flag and isHasMore, and initListData
 * posts keyWord and currentPage. A refresh response clears the adapter and sets header items from
 * the response's extra JSON before adding the results, while a load-more response appends them.
 * Network, system and server errors hand their message to the base class's retry or empty views,
 * each naming initListData.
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

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.adapter.NewsListAdapter;
import com.elretec.zhdj.entity.EXPNewsList;
import com.elretec.zhdj.tools.NewsTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSearchFragment extends CBaseFragment implements BGARefreshLayoutDelegate{
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	
	/**
	 * Declared with the base adapter type, so setHeader checks for NewsListAdapter before casting.
	 */
	ArrayWapperRecycleAdapter adapter;
	private int currentPage = 1;
	private int flag = 0;
	private boolean isHasMore = true;

	private boolean isFirstLoad = true;
	private String type = "";
	private String keyWord;
	
	public NewsSearchFragment(){
		
	}
	
	public static NewsSearchFragment getInstance(String type){
		NewsSearchFragment fragment = new NewsSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(getArguments()!=null){
			// getInstance puts only type into the arguments, so keyWord stays null here unless the
			// arguments were built some other way, and it remains null until setKeyWord runs.
			keyWord = getArguments().getString("keyWord");
			type = getArguments().getString("type");
		}
		
		return inflater.inflate(R.layout.news_search_list_fragment, container, false);
	}
	
	@Override
	protected void initView() {
		// The adapter is created once. The layout manager is set on every new view.
		if(adapter == null){
			adapter = new NewsListAdapter(context, new NewsListAdapter.OnClickListener() {
				@Override
				public void onClick(EXPNewsList data) {
					NewsTools.openNewsDetail(context, data);
				}
			});
		}
		listView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false));
		
		listView.setAdapter(adapter);
		
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		
		initLoadViewHelper(refreshLayout);
	}

	@Override
	public void initData() {
		refreshLayout.beginRefreshing();
	}
	
	public void setKeyWord(String keyWord){
		this.keyWord = keyWord;
		// Needs the view to exist, because refreshLayout is injected with it. The refresh resets
		// the paging state before the new keyword is sent.
		refreshLayout.beginRefreshing();
	}
	
	protected void initListData(){
		String url = CUrl.getSearchLearningNewsList;
		Map<String,String> params = new HashMap<String,String>();
		// String concatenation turns a null keyWord into the text "null".
		params.put("keyWord",""+keyWord);
		params.put("currentPage",""+currentPage);
		
		if(isFirstLoad){
			helper.showLoading("正在加载数据");
		}
		
		HttpUtil.post(params, url,new BaseParser<EXPNewsList>() {

			@Override
			public void pareserAll(final CoreDomain coreDomain,List<EXPNewsList> list) {
				helper.restore();
				isFirstLoad = false;
				
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				
				if(flag == 0){
					adapter.clear();
					setHeader(coreDomain);
					adapter.addAll(list);
				}else{
					// Only a load-more page can end paging by coming back empty. An empty refresh
					// just leaves the list empty.
					if(list.size() <= 0){
						isHasMore = false;
					}
					adapter.addAll(list);
				}
			}
			
			@Override
			public void pareserNetWorkError(String message) {
				// currentPage and flag keep their values, so calling initListData again requests
				// the same page with the same choice between replacing and appending.
				showRetry(message,"initListData");
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
			
			@Override
			public void pareserSystemError(String message) {
				showRetry(message,"initListData");
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
			
			@Override
			public void pareserError(CoreDomain obj,String message){
				// Code -3 on a later page ends paging if items are shown. Otherwise, it clears the
				// list and shows the server's message through showEmpty.
				if(obj!=null && obj.getCode()==-3){
					if(flag != 0 && adapter.getItemCount() > 0){
						isHasMore = false;
						helper.restore();
					}else{
						adapter.clear();
						showEmpty(message,"initListData");
					}
				}else{
					showRetry(message,"initListData");
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
		});
	}
	
	protected void setHeader(CoreDomain coreDomain){
		try {
			// The instanceof check is also false for a null adapter. Any parse or cast error is
			// printed and swallowed, so the results are still added afterwards.
			if(coreDomain.getExtral()!=null && adapter instanceof NewsListAdapter){
				List<EXPNewsList> head = JSON.parseArray(coreDomain.getExtral(),EXPNewsList.class);
				((NewsListAdapter)adapter).setHeader(head);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// Advances the page and sends a request on every call. The returned value is isHasMore as
		// it stands right after the request is sent.
		currentPage ++;
		flag = 1;
		initListData();
		return isHasMore;
	}
	
	@Override
	public void onVisableChange(boolean isVisibleToUser) {
	}
}
