/*
 * Shows the replies under one volunteer-article comment. setDefaultData binds a comment and lists
 * the replies it already holds in a fresh adapter. resertView shows a "see all" link when
 * childCount is larger than that list. Tapping the link requests every reply, shows a spinning
 * progress image, and then writes the result into the requested comment's childs. The reply rows
 * are refreshed only if the view is still bound to that comment.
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

import com.elretec.zhdj.entity.VolunteerArticleCommentListJson;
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

/**
 * Replies of one volunteer-article comment: those it already carries, with a link to fetch all
 * replies when childCount is larger than the number held.
 */
public class VolunteerArticleChildListView extends LinearLayout {

	private Adapter adapter;

	@ViewInject(R.id.total_tv)
	TextView total_tv;
	@ViewInject(R.id.loadmore_lay)
	View loadmore_lay;
	
	@ViewInject(R.id.seeall_tv)
	TextView seeall_tv;
	@ViewInject(R.id.gridview)
	GridView gridview;

	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	
	public VolunteerArticleCommentListJson parent;
	/**
	 * The progress image's drawable must be an AnimationDrawable, or the cast in the constructor
	 * fails.
	 */
	private AnimationDrawable mHeaderChrysanthemumAd;

	public VolunteerArticleChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		// Injection has to follow inflate, since the annotated fields are looked up in the
		// inflated children.
		x.view().inject(this);
		// Hidden until a full-reply request starts.
		progressBar.setVisibility(View.INVISIBLE);
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		 
		// Clicks are ignored until setDefaultData has set parent. That call also creates the
		// adapter, which initAllData relies on.
		seeall_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A page size of 20000 loads every reply in one request.
				if(parent!=null)
				initAllData(""+parent.id,1,20000);
			}
		});
	}

	/**
	 * A fresh adapter is created on each call, so rows from a previously bound comment never
	 * remain. item.childs must be non-null.
	 */
	public void setDefaultData(VolunteerArticleCommentListJson item) {
		parent = item;
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(item.childs);
		parent = item;
		resertView();
	}
	/**
	 * For example, childCount 8 with 3 replies held shows "查看全部8条回复". Equal or smaller counts hide
	 * the link.
	 */
	void resertView() {
		// Needs parent and parent.childs to be set, so it may only run after setDefaultData.
		if (parent.childCount > parent.childs.size()) {
			total_tv.setText("查看全部" + parent.childCount + "条回复");
			loadmore_lay.setVisibility(View.VISIBLE);
		} else {
			loadmore_lay.setVisibility(View.GONE);

		}
	}

	
	
	protected void initAllData(String commentId, int page, int size) {
		String url = CUrl.getChildCommentList;
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		params.put("currentPage", ""+page);
		params.put("pageSize", ""+size);
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		// The comment is captured when the request is sent, because the view can be bound to
		// another comment before the response arrives.
		final VolunteerArticleCommentListJson requestParent = parent;
		HttpUtil.post(params, url, new BaseParser<VolunteerArticleCommentListJson>() {

			@Override
			public void pareserAll(CoreDomain page,
					List<VolunteerArticleCommentListJson> dfs) {
				// Rows are replaced only while the view still shows the comment that was
				// requested, so a late reply never fills another comment's list.
				if (parent == requestParent) {
					adapter.clear();
					adapter.addAll(dfs);
				}
				// The full result is also written back into the requested comment's childs. This makes resertView
				// hide the link, and a later setDefaultData with the same item shows every reply
				// without another request.
				requestParent.childs.clear();
				requestParent.childs.addAll(dfs);
				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
				// Uses the current parent, which is requestParent unless the view was rebound in
				// the meantime.
				resertView();
			}

			@Override
			public void pareserError(CoreDomain maps, String jsonString) {
				progressBar.setVisibility(View.INVISIBLE);
				// Shows the error text from the parser as a toast; the reply list is left as it
				// was.
				CommonUtil.showToast(getContext(), jsonString);
			}
		});

	}

	/**
	 * List adapter for the reply rows. Each row shows the reply text and a name line built from
	 * the replier's and addressee's nicknames.
	 */
	class Adapter extends ArrayWapperAdapter<VolunteerArticleCommentListJson> {

		public Adapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its holder stored as the tag only when
			// no old view is passed in.
			if (view == null) {
				view = getInflater().inflate(R.layout.articlecomment_list_child_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			VolunteerArticleCommentListJson item = getItem(position);
			holder.content.setText("" + item.content);
			// The name line is built by SpannableStringBuilderTools.getComment from the sender's
			// and the addressee's nicknames.
			holder.nickName.setText(SpannableStringBuilderTools.getComment(item.nickName, item.toNickName));
			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.nickName)
			TextView nickName;
			@ViewInject(R.id.content)
			TextView content;
			
			ViewHolder(View view) {
				x.view().inject(this, view);
			}

		}
	}

}
