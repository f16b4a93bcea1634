/*
 * Shows the replies under one parent comment as rows of nickname and content, plus a bar offering
 * the full list when the parent reports more replies than it holds. setDefaultData binds the
 * parent and shows its preloaded childs. Tapping seeall_tv posts one request for every reply; the
 * result overwrites parent.childs and refreshes the grid. The parent field is shared between
 * binding and the network callback, so setDefaultData must run before resertView is called.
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

import com.elretec.zhdj.entity.ArticleCommentListJson;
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

public class ArticleChildListView extends LinearLayout {

	@ViewInject(R.id.gridview)
	GridView gridview;

	/**
	 * Null until setDefaultData runs; the see-all tap does nothing while it is null.
	 */
	public ArticleCommentListJson parent;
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

	public ArticleChildListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(INVISIBLE);
		// The cast needs the layout's progressBar drawable to be an AnimationDrawable, or
		// construction throws ClassCastException.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parent != null) {
					// Page 1 with a page size of 20000 asks for all replies at once, so the result
					// can replace the preview list wholesale.
					initAllData(parent.id + "", 1, 20000);
				}

			}
		});
	}

	public void setDefaultData(ArticleCommentListJson parent) {
		this.parent = parent;
		// A fresh adapter per bind drops rows left from the previously bound parent.
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(parent.childs);
		this.parent = parent;
		resertView();
	}

	void resertView() {
		// For example, childCount 5 with 2 preloaded childs shows the bar with 5 in its label;
		// once all 5 are loaded the counts match and the bar is hidden.
		if (parent.childCount > parent.childs.size()) {
			total_tv.setText("查看全部" + parent.childCount + "条回复");
			loadmore_lay.setVisibility(View.VISIBLE);
		} else {
			loadmore_lay.setVisibility(View.GONE);
		}
	}

	class Adapter extends ArrayWapperAdapter<ArticleCommentListJson> {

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
			ArticleCommentListJson item = (ArticleCommentListJson) getItem(position);
			// Appending an empty string turns a null content into the text "null" instead of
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

		String mUrl = CUrl.getChildCommentList;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("commentId", commentId);
		maps.put("currentPage", currentPage + "");
		maps.put("pageSize", pageSize + "");
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		// Captured so the callback writes to the parent that was bound when the request started,
		// even if the view is rebound meanwhile.
		final ArticleCommentListJson requestParent = parent;
		HttpUtil.post(maps, mUrl, new BaseParser<ArticleCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<ArticleCommentListJson> obj) {
				// The full list is stored on the parent itself, so binding that parent again later
				// shows every reply without another request.
				requestParent.childs.clear();
				requestParent.childs.addAll(obj);

				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
				// Only touch the grid if this view still shows the same parent; a recycled view
				// may by now hold another comment.
				if (requestParent == parent) {
					adapter.clear();
					adapter.addAll(obj);
					resertView();
				}
			}

			@Override
			public void pareserError(CoreDomain obj, String message) {
				progressBar.setVisibility(View.INVISIBLE);
				CommonUtil.showToast(getContext(), message);
			}

		});

	}

}
