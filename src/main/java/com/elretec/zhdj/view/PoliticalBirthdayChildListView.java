/*
 * Displays the replies attached to one political-birthday entry and forwards a tapped reply,
 * together with its parent entry, to a listener. setDefaultData stores the parent, builds a fresh
 * Adapter, fills it from parent.commentList and calls resertView, which keeps the load-more row
 * hidden and requests a new layout. Each ViewHolder attaches its click listener once, while
 * getView stores the current comment on the clickable view's tag, so a recycled row reports the
 * comment it now shows. The listener and parent are read at click time, so setOnCommentListener
 * can be called before or after setDefaultData.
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

import com.elretec.zhdj.adapter.PoliticalBirthdayListAdapter;
import com.elretec.zhdj.entity.PoliticalBirthdayCommentListJson;
import com.elretec.zhdj.entity.PoliticalBirthdayListJosn;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

public class PoliticalBirthdayChildListView extends LinearLayout{
	@ViewInject(R.id.progressBar)ImageView progressBar;
	@ViewInject(R.id.loadmore_lay)View loadmore_lay;
	@ViewInject(R.id.total_tv)TextView total_tv;
	@ViewInject(R.id.seeall_tv)TextView seeall_tv;
	@ViewInject(R.id.gridview)GridView gridview;
    private Adapter adapter;
    private boolean isAttachedToWindow;
	private AnimationDrawable mHeaderChrysanthemumAd;
	public PoliticalBirthdayListJosn parent;
	private PoliticalBirthdayListAdapter.OnCommentListener listener;
	
	
	public PoliticalBirthdayChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		// The progress image and the load-more row start hidden, and no code here makes either
		// visible again.
		progressBar.setVisibility(View.INVISIBLE);
		loadmore_lay.setVisibility(View.GONE);
		
		// The cast relies on the progress image's drawable being an AnimationDrawable.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	
	public void setDefaultData(PoliticalBirthdayListJosn parent){
		this.parent = parent;
		// A new adapter on each call drops the previous rows and their views, so rebinding this
		// view shows only the new parent's comments.
		this.adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		this.adapter.clear();
		this.adapter.addAll(parent.commentList);
		resertView();
	}
	
	void resertView() {
		loadmore_lay.setVisibility(View.GONE);
		// requestLayout lets the grid be measured again after its rows change.
		requestLayout();
	}
	
	class Adapter extends ArrayWapperAdapter<PoliticalBirthdayCommentListJson>{
		public Adapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			ViewHolder holder;
			if(contentView == null){
				contentView = getInflater().inflate(R.layout.articlecomment_list_child_item, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder)contentView.getTag();
			}
			PoliticalBirthdayCommentListJson data = (PoliticalBirthdayCommentListJson)getItem(position);
			// A keyed setTag needs an application resource id; the row layout id serves as that
			// key, and the click handler reads the comment back with the same key.
			holder.content_lay.setTag(R.layout.articlecomment_list_child_item, data);
			holder.content.setText(""+data.content);
			// The name line is built from the commenter's and addressee's names by
			// SpannableStringBuilderTools.getComment.
			holder.nickName.setText(SpannableStringBuilderTools.getComment(data.nickName, data.toNickName));
			return contentView;
		}
		
		class ViewHolder{
			@ViewInject(R.id.nickName)TextView nickName;
			@ViewInject(com.zxg.common.R.id.content)TextView content;
			@ViewInject(R.id.content_lay)View content_lay;
			public ViewHolder(View contentView) {
				x.view().inject(this, contentView);
				content_lay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PoliticalBirthdayCommentListJson childData = (PoliticalBirthdayCommentListJson)v.getTag(R.layout.articlecomment_list_child_item);
						// Clicks that arrive before a listener or parent is set are dropped.
						if(listener != null && parent != null){
							listener.onComment(parent,childData);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 设置点击评论的监听
	 * @param listener
	 */
	public void setOnCommentListener(PoliticalBirthdayListAdapter.OnCommentListener listener){
		this.listener = listener;
	}
}
