/*
 * Renders the replies under one charity comment as nickname and content rows, adding a see-all bar
 * when the comment claims more replies than it currently holds. setDefaultData binds the comment
 * and shows its preloaded childs. A tap on seeall_tv requests every reply from the charity reply
 * endpoint, writes the result into that comment's childs and updates the grid. Binding and the
 * response handler share the parent field, so setDefaultData has to come before resertView or a
 * fetch.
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

import com.elretec.zhdj.entity.DayCharityCommentListJson;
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

public class DayCharityCommentChildListView extends LinearLayout {

	@ViewInject(R.id.gridview)
	GridView gridview;

	/**
	 * Remains null until the first setDefaultData call, and the see-all tap checks for that.
	 */
	public DayCharityCommentListJson parent;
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

	public DayCharityCommentChildListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(INVISIBLE);
		// The cast holds only if the progressBar layout uses an AnimationDrawable; otherwise the
		// constructor throws ClassCastException.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parent != null) {
					// Requesting page 1 with 20000 per page retrieves all replies in one response.
					initAllData(parent.id + "", 1, 20000);
				}

			}
		});
	}

	public void setDefaultData(DayCharityCommentListJson parent) {
		this.parent = parent;
		// Each bind builds a new adapter, so no rows carry over from an earlier comment.
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(parent.childs);
		this.parent = parent;
		resertView();
	}

	void resertView() {
		// Example: childCount 12 with 4 childs shows the bar with 12 in its text; once all 12 are
		// held the bar collapses with GONE.
		if (parent.childCount > parent.childs.size()) {
			total_tv.setText("查看全部" + parent.childCount + "条回复");
			loadmore_lay.setVisibility(View.VISIBLE);
		} else {
			loadmore_lay.setVisibility(View.GONE);
		}
	}

	class Adapter extends ArrayWapperAdapter<DayCharityCommentListJson> {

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
			DayCharityCommentListJson item = (DayCharityCommentListJson) getItem(position);
			// Concatenating with an empty string shows a null content as "null" instead of
			// throwing.
			viewHolder.content.setText(item.content + "");
			viewHolder.nickName.setText(SpannableStringBuilderTools.getComment(item.nickName, item.toNickName));
			return convertView;
		}

		class ViewHolder {

			@ViewInject(R.id.nickName)
			TextView nickName;
			@ViewInject(R.id.content)
			TextView content;

			ViewHolder(View convertView) {
				x.view().inject(this, convertView);
			}

		}

	}

	protected void initAllData(String commentId, int currentPage, int pageSize) {

		String mUrl = CUrl.DayCharity_GetChildCommentList;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("commentId", commentId);
		maps.put("currentPage", currentPage + "");
		maps.put("pageSize", pageSize + "");
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		// Pins the comment that was bound when the request went out, so a rebind during the
		// request does not redirect the result.
		final DayCharityCommentListJson requestParent = parent;
		HttpUtil.post(maps, mUrl, new BaseParser<DayCharityCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<DayCharityCommentListJson> obj) {
				// Keeping the full list on the comment means rebinding it later shows every reply
				// without fetching again.
				requestParent.childs.clear();
				requestParent.childs.addAll(obj);

				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
				// Skip the grid update when the view now shows a different comment; the reply list
				// is still saved on the original one.
				if (requestParent == parent) {
					adapter.clear();
					adapter.addAll(obj);
					resertView();
				}
			}

			@Override
			public void pareserError(CoreDomain obj, String message) {
				// A failed request hides the spinner and toasts the message, leaving the current
				// rows in place.
				progressBar.setVisibility(View.INVISIBLE);
				CommonUtil.showToast(getContext(), message);
			}

		});

	}

}
