/*
 * Shows the first replies to a reunion comment and can fetch the full reply list on demand.
 * setDefaultData stores the parent comment, binds a fresh Adapter to its preloaded childs and
 * calls resertView, which shows the see-all row only when parent.childCount exceeds the number of
 * loaded replies. Tapping see-all calls initAllData with the parent id, page 1 and a page size of
 * 20000, so that one request returns every reply. The response is written back into the parent's
 * childs list and, if this view still shows the same parent, into the adapter as well. resertView
 * then hides the row once the loaded count reaches childCount.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.ReunionCommentListJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReunionCommentChildListView extends LinearLayout{
	@ViewInject(R.id.progressBar)ImageView progressBar;
	@ViewInject(R.id.loadmore_lay)View loadmore_lay;
	@ViewInject(R.id.total_tv)TextView total_tv;
	@ViewInject(R.id.seeall_tv)TextView seeall_tv;
	@ViewInject(R.id.gridview)GridView gridview;
    private Adapter adapter;
    private boolean isAttachedToWindow;
	private AnimationDrawable mHeaderChrysanthemumAd;
	public ReunionCommentListJson parent;
	
	
	public ReunionCommentChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(View.INVISIBLE);
		
		// The cast relies on the progress image's drawable being an AnimationDrawable, which is
		// started and stopped around the full-list request.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored until setDefaultData has supplied a parent.
				if(parent != null){
					initAllData(""+parent.id, 1, 20000);
				}
			}
		});
	}
	
	
	public void setDefaultData(ReunionCommentListJson parent){
		this.parent = parent;
		this.adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		this.adapter.clear();
		this.adapter.addAll(parent.childs);
		this.parent = parent;
		resertView();
	}
	
	void resertView() {
		// Example: a childCount of 12 with 3 preloaded replies shows the row with the number 12,
		// while a childCount of 3 with 3 replies hides it. parent must already be set, because it
		// is read without a null check.
		if(parent.childCount > parent.childs.size()){
			total_tv.setText("查看全部"+parent.childCount+"条回复");
			loadmore_lay.setVisibility(View.VISIBLE);
		}else{
			loadmore_lay.setVisibility(View.GONE);
		}
	}
	
	protected void initAllData(String commentId,int page,int pageSize) {
		String url = CUrl.Reunion_GetChildCommentList;
		Map<String ,String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		params.put("currentPage", page + "");
		params.put("pageSize", pageSize + "");
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		// Captured so that the callback updates the comment that was requested, even if
		// setDefaultData rebinds this view to another parent while the request runs.
		final ReunionCommentListJson requestParent = parent;
		HttpUtil.post(params,url,new BaseParser<ReunionCommentListJson>(){
			public void pareserAll(CoreDomain data,List<ReunionCommentListJson> obj) {
				// Writing into the parent's own list keeps the full replies with the data, so a
				// later setDefaultData with the same object shows them without another request.
				requestParent.childs.clear();
				requestParent.childs.addAll(obj);
				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
				// Reference comparison: only a view still bound to the requested parent refreshes
				// its rows; otherwise only the data object is updated.
				if (requestParent == parent) {
					adapter.clear();
					adapter.addAll(obj);
					resertView();
				}
			};
			
			public void pareserError(CoreDomain data,String message) {
				progressBar.setVisibility(View.INVISIBLE);
				CommonUtil.showToast(getContext(), message);
			};
		});
	}
	
	
	class Adapter extends ArrayWapperAdapter<ReunionCommentListJson>{
		public Adapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			ViewHolder holder;
			if(contentView == null){
				// A fresh row is inflated only when there is no recycled view; recycled rows reuse
				// the ViewHolder stored in their tag.
				contentView = getInflater().inflate(R.layout.articlecomment_list_child_item, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder)contentView.getTag();
			}
			ReunionCommentListJson data = (ReunionCommentListJson)getItem(position);
			// Concatenating with an empty string shows a null content as the text "null" instead
			// of throwing.
			holder.content.setText(""+data.content);
			holder.nickName.setText(SpannableStringBuilderTools.getComment(data.nickName, data.toNickName));
			return contentView;
		}
		
		class ViewHolder{
			@ViewInject(R.id.nickName)TextView nickName;
			@ViewInject(com.zxg.common.R.id.content)TextView content;
			public ViewHolder(View contentView) {
				x.view().inject(this, contentView);
			}
		}
	}
}
