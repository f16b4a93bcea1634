/*
 * Shows the replies under one comment and, when the server holds more replies than are shown,
 * offers a "see all" control that loads them. Binding a comment builds a new adapter from its
 * embedded replies, and resertView decides whether the load-more row is visible. A full load
 * writes the fetched replies back into the comment's own list, but refreshes this view only if it
 * is still bound to the same comment.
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

import com.elretec.zhdj.entity.SpecialArticleCommentListJson;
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

public class SpecialArticleChildListView extends LinearLayout{
	
	@ViewInject(value=R.id.gridview)
	GridView gridview;
	
	@ViewInject(value=R.id.loadmore_lay)
	View loadmore_lay;
	
	@ViewInject(value=R.id.total_tv)
	TextView total_tv;
	
	@ViewInject(value=R.id.seeall_tv)
	TextView seeall_tv;
	
	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	
	private AnimationDrawable mHeaderChrysanthemumAd;
	
	private Adapter adapter;
	
	/**
	 * The comment currently bound here; it is replaced on every setDefaultData call and read by
	 * the "see all" click and the refresh logic.
	 */
	public SpecialArticleCommentListJson parent;
	
	public SpecialArticleChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(View.INVISIBLE);
		// The spinner image's drawable must be an AnimationDrawable, or this cast throws.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(parent!= null) {
					// Requests page 1 with a very large page size, so the full set of replies
					// comes back in one response.
					initAllData(""+parent.id,1,20000);
				}
			}
		});
	}
	

	/**
	 * A new adapter is made on each bind, so rows never keep replies from a comment that was shown
	 * before.
	 */
	public void setDefaultData(SpecialArticleCommentListJson parent) {
		this.parent = parent;
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(parent.childs);
		this.parent = parent;
		resertView();
	}
	
	
	/**
	 * Shows the load-more row when the total count exceeds the replies held; for example, 25 total
	 * with 3 held shows a row for all 25 replies, and once all 25 are held the row is hidden.
	 */
	void resertView() {
		if(parent.childCount > parent.childs.size()) {
			total_tv.setText("查看全部"+parent.childCount+"条回复");
			loadmore_lay.setVisibility(View.VISIBLE);
		} else {
			loadmore_lay.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 获取留言列表
	 */
	protected void initAllData(String commentId, int page, int size) {
		String getChildCommentList = CUrl.getChildCommentList;
		Map<String, String> RequestParams = new HashMap<String, String>();
		RequestParams.put("commentId", commentId);
		RequestParams.put("currentPage", ""+page);
		RequestParams.put("pageSize", ""+size);
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		// Captures the comment being requested, because this view may be rebound to another
		// comment before the response arrives.
		final SpecialArticleCommentListJson requestParent = parent;
		HttpUtil.post(RequestParams, getChildCommentList, new BaseParser<SpecialArticleCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain obj, List<SpecialArticleCommentListJson> list) {
				// The fetched replies are stored in the requested comment even if the view has
				// moved on, so binding that comment again shows the full list.
				requestParent.childs.clear();
				requestParent.childs.addAll(list);
				
				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
				// Only the comment that is still bound refreshes the visible list and the
				// load-more row.
				if (requestParent == parent) {
					adapter.clear();
					adapter.addAll(list);
					resertView();
				}
			}
			
			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				progressBar.setVisibility(View.INVISIBLE);
				CommonUtil.showToast(getContext(), Comment);
			}
		});
	}

	
	/**
	 * Binds each reply's content and a name line built from the author and the addressee names.
	 */
	class Adapter extends ArrayWapperAdapter<SpecialArticleCommentListJson> {

		public Adapter(Context c) {
			super(c);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.articlecomment_list_child_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SpecialArticleCommentListJson data = (SpecialArticleCommentListJson) getItem(position);
			holder.content.setText(""+data.content);
			holder.nickName.setText(SpannableStringBuilderTools.getComment(data.nickName, data.toNickName));
			return convertView;
		}
		
		class ViewHolder {
			
			@ViewInject(value=R.id.nickName)
			TextView nickName;
			
			@ViewInject(value=com.zxg.common.R.id.content)
			TextView content;
			
			ViewHolder(View convertView) {
				x.view().inject(this, convertView);
				
			}
		}
	}
	
}
