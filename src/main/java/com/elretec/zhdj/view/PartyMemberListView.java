/*
 * Shows a preview grid of a party's members and a see-all link when more members exist than were
 * loaded. Callers pass the party id and expected participant count to intData, which stores both
 * and posts a request for page 1 with 15 rows. The parser callback replaces the grid's rows, and
 * then resertView compares the loaded row count with the stored total to show or hide the
 * load-more row. The see-all link reads the same stored party id, so it does nothing until intData
 * has run.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PartMettingMemberListAdapter;
import com.elretec.zhdj.entity.PartyMemberJson;
import com.elretec.zhdj.ui.activity.PartyMeetingMemberListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyMemberListView extends LinearLayout{
	@ViewInject(R.id.progressBar)ImageView progressBar;
	@ViewInject(R.id.loadmore_lay)View loadmore_lay;
	@ViewInject(R.id.total_tv)TextView total_tv;
	@ViewInject(R.id.seeall_tv)TextView seeall_tv;
	@ViewInject(R.id.gridview)GridView gridview;
    private PartMettingMemberListAdapter adapter;
    private DisplayImageOptions options;
    private AnimationDrawable mHeaderChrysanthemumAd;
	private String partyId;
	/**
	 * Expected participant count parsed from the caller's string by CommonUtil.null2Int;
	 * resertView compares it against the adapter's row count.
	 */
	private int total;
	
	public PartyMemberListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.party_member_listview, this);
		// Injection needs the inflated children to be present, so inflate must run first; the
		// @ViewInject fields stay null until this call.
		x.view().inject(this);
		progressBar.setVisibility(View.INVISIBLE);
		adapter = new PartMettingMemberListAdapter(context);
		gridview.setAdapter(adapter);
		
		// The cast relies on the progress image's drawable being an AnimationDrawable; it is
		// started before each request and stopped in the success callback.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(partyId != null){
					PartyMeetingMemberListActivity.toActivity(getContext(), partyId);
				}
			}
		});
	}
	
	public void intData(String partyId,String participantNum){
		this.partyId = partyId;
		this.total = CommonUtil.null2Int(participantNum);
		initAllData(partyId,1,15);
	}
	
	void resertView() {
		// Example: a total of 40 with 15 rows loaded shows the row with the number 40, while a
		// total of 10 with 10 rows hides it.
		if(adapter.getCount() < total){
			total_tv.setText("查看全部"+total+"人员");
			loadmore_lay.setVisibility(View.VISIBLE);
		}else{
			loadmore_lay.setVisibility(View.GONE);
		}
		
	}
	
	protected void initAllData(String partyId,int page,int pageSize) {
		String url = CUrl.getPartyMembers;
		Map<String ,String> params = new HashMap<String, String>();
		params.put("id", partyId);
		params.put("currentPage", page + "");
		params.put("pageSize", pageSize + "");
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		HttpUtil.post(params,url,new BaseParser<PartyMemberJson>(){
			public void pareserAll(CoreDomain data,List<PartyMemberJson> obj) {
				progressBar.setVisibility(View.INVISIBLE);
				// Clearing before adding means each response replaces the grid rather than
				// appending to it.
				adapter.clear();
				adapter.addAll(obj);
				mHeaderChrysanthemumAd.stop();
				resertView();
			};
			public void pareserError(CoreDomain data,String message) {
				progressBar.setVisibility(View.INVISIBLE);
				CommonUtil.showToast(getContext(), message);
			};
		});
	}
}
