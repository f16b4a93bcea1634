/*
 * Shows the comments attached to one circle post as nickname and content rows and forwards row
 * taps to a listener. It never fetches more: the load-more bar stays hidden and the rows come only
 * from parent.commentList. Each row carries its comment in a view tag, so the tap handler, built
 * once per row view, reports the comment currently shown.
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

import com.elretec.zhdj.adapter.ConstitutionCircleListAdapter;
import com.elretec.zhdj.entity.ConstitutionCircleCommentListJson;
import com.elretec.zhdj.entity.ConstitutionCircleListJosn;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

public class ConstitutionCircleChildListView extends LinearLayout {

	@ViewInject(R.id.gridview)
	GridView gridview;

	public ConstitutionCircleListJosn parent;
	@ViewInject(R.id.total_tv)
	TextView total_tv;
	@ViewInject(R.id.loadmore_lay)
	View loadmore_lay;
	@ViewInject(R.id.seeall_tv)
	TextView seeall_tv;
	private Adapter adapter;

	@ViewInject(R.id.progressBar)
	ImageView progressBar;

	private AnimationDrawable mHeaderChrysanthemumAd;

	private boolean isAttachedToWindow;
	private ConstitutionCircleListAdapter.OnCommentListener listener;

	public ConstitutionCircleChildListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(INVISIBLE);
		// Hidden from the start, since this view has no path that loads more rows.
		loadmore_lay.setVisibility(View.GONE);
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public void setDefaultData(ConstitutionCircleListJosn parent) {
		this.parent = parent;
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		// Rows come only from parent.commentList; the parent passed in must be non-null.
		adapter.addAll(parent.commentList);
		resertView();
	}

	void resertView() {
		loadmore_lay.setVisibility(View.GONE);
		// Asks for a new measure pass, since the row count may differ from the previous binding.
		requestLayout();
	}

	/**
	 * The listener is read at tap time, so it may be set before or after setDefaultData.
	 */
	public void setOnCommentListener(ConstitutionCircleListAdapter.OnCommentListener listener) {
		this.listener = listener;

	}

	class Adapter extends ArrayWapperAdapter<ConstitutionCircleCommentListJson> {

		public Adapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.articlecomment_list_child_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ConstitutionCircleCommentListJson item = (ConstitutionCircleCommentListJson) getItem(position);
			// Re-tagged on every bind so a recycled row reports its current comment; the layout id
			// works as the tag key because keyed setTag needs an app resource id.
			viewHolder.content_lay.setTag(R.layout.articlecomment_list_child_item, item);
			viewHolder.content.setText(item.content + "");
			viewHolder.nickName.setText(SpannableStringBuilderTools.getComment(item.nickName, item.toNickName));
			return convertView;
		}

		class ViewHolder {

			@ViewInject(R.id.nickName)
			TextView nickName;
			@ViewInject(R.id.content)
			TextView content;

			@ViewInject(R.id.content_lay)
			View content_lay;

			ViewHolder(View convertView) {
				x.view().inject(this, convertView);
				// Installed once per new row view; the item is read from the tag rather than
				// captured, because the row is reused for other positions.
				content_lay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ConstitutionCircleCommentListJson item = (ConstitutionCircleCommentListJson) v
								.getTag(R.layout.articlecomment_list_child_item);
						// A tap reaches the listener only when both a listener and a parent are
						// set; otherwise it is dropped.
						if (listener != null) {
							if (parent != null) {
								listener.onComment(parent, item);
							}

						}

					}
				});

			}

		}

	}

}
