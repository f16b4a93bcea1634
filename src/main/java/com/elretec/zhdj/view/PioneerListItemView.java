/*
 * Shows a horizontally scrolling strip of recommended pioneers with a link to the full list, and
 * hides itself when the list is empty. initRecommendPioneerList posts a request for page 1 with 15
 * rows. Its success callback passes the rows to setData, which toggles visibility and replaces the
 * adapter content, and then shows or hides a divider found through the parent view. Tapping an
 * item opens a detail screen by id, and the attention toggle hands the adapter and item to
 * EXPPioneerList.addCollect.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PioneerGridBorderListAdapter;
import com.elretec.zhdj.entity.EXPPioneerList;
import com.elretec.zhdj.ui.activity.PioneerDetailActivity;
import com.elretec.zhdj.ui.activity.PioneerListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerListItemView extends ScrollView {
	@ViewInject(R.id.listView)RecyclerView listView;
	@ViewInject(R.id.more_tv)TextView more_tv;
	PioneerGridBorderListAdapter adapter;

	public PioneerListItemView(Context context) {
		// Delegates to the two-argument constructor, so inflation and wiring happen in one place.
		this(context,null);
	}
	public PioneerListItemView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.pioneer_list_item_view, this);
		x.view().inject(this);
		adapter = new PioneerGridBorderListAdapter(context, new PioneerGridBorderListAdapter.OnClickListener() {
			@Override
			public void onClick(EXPPioneerList data) {
				PioneerDetailActivity.toActivity(context, data.id);
			}
			@Override
			public void toogleAttention(EXPPioneerList data) {
				EXPPioneerList.addCollect(adapter, data, null);
			}
		});
		// A horizontal, non-reversed layout makes the recycler scroll sideways inside this
		// vertical ScrollView.
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

		listView.setAdapter(adapter);
		more_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PioneerListActivity.toActivity(context);
			}
		});

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	public void setData(List<EXPPioneerList> datas){
		// An empty list hides the whole view, and the rows are still cleared so that stale items
		// do not remain.
		if(datas.size() <= 0){
			setVisibility(GONE);
		}else{
			setVisibility(VISIBLE);
		}
		adapter.clear();
		adapter.addAll(datas);
	}
	
	/**
     * 获取推荐先锋列表
     * 
     */
	public void initRecommendPioneerList() {
		String url = CUrl.getRecommendPioneerList;
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "1");
		params.put("pageSize", "15");
		HttpUtil.post(params,url,new BaseParser<EXPPioneerList>(){
			public void pareserAll(CoreDomain data, List<EXPPioneerList> obj) {
				setData(obj);
				// The divider lives in the parent, so this view must be attached to a parent that
				// contains that id when the response arrives.
				if(obj.size() <= 0){
					((View)getParent()).findViewById(R.id.pioneerListItemView_line).setVisibility(View.GONE);
				}else{
					((View)getParent()).findViewById(R.id.pioneerListItemView_line).setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void pareserNetWorkError(String message) {
				super.pareserNetWorkError(message);
			}
			@Override
			public void pareserSystemError(String message) {
				super.pareserSystemError(message);
			}
			// Server-reported errors are ignored without a toast; the view keeps its current rows
			// and visibility.
			@Override
			public void pareserError(CoreDomain data, String message) {
			}
		});
	}
	
}
