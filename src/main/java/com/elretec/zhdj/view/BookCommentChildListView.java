/*
 * Lists the replies to one book comment as nickname and content rows, with a load-more bar shown
 * while the comment's reported reply count exceeds the replies it carries. setDefaultData binds
 * the comment and shows its preloaded childs. A tap on seeall_tv fetches every reply from the book
 * reply endpoint, stores them on that comment and refreshes the grid. The parent field links
 * binding to the request callback, so it must be set before resertView runs or a fetch is started.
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

import com.elretec.zhdj.entity.BookCommentListJson;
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

public class BookCommentChildListView extends LinearLayout {

	@ViewInject(R.id.gridview)
	GridView gridview;

	/**
	 * Stays null until setDefaultData; while null the see-all tap is ignored.
	 */
	public BookCommentListJson parent;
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

	public BookCommentChildListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(INVISIBLE);
		// Requires the progressBar image to be an AnimationDrawable; any other drawable makes this
		// cast throw during construction.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parent != null) {
					// A single page of size 20000 fetches the whole reply list in one request.
					initAllData(parent.id + "", 1, 20000);
				}

			}
		});
	}

	public void setDefaultData(BookCommentListJson parent) {
		this.parent = parent;
		// Replacing the adapter on each bind discards rows from whatever comment was shown before.
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(parent.childs);
		this.parent = parent;
		resertView();
	}

	void resertView() {
		// Example: childCount 8 and 3 childs shows the bar labelled with 8; after a full load both
		// are 8 and the bar is gone.
		if (parent.childCount > parent.childs.size()) {
			total_tv.setText("查看全部" + parent.childCount + "条回复");
			loadmore_lay.setVisibility(View.VISIBLE);
		} else {
			loadmore_lay.setVisibility(View.GONE);
		}
	}

	class Adapter extends ArrayWapperAdapter<BookCommentListJson> {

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
			BookCommentListJson item = (BookCommentListJson) getItem(position);
			// A null content becomes the text "null" through string concatenation rather than
			// causing an exception.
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

		String mUrl = CUrl.Book_GetChildCommentList;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("commentId", commentId);
		maps.put("currentPage", currentPage + "");
		maps.put("pageSize", pageSize + "");
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		// Holds the comment bound when the request was sent, because the view can be rebound
		// before the response arrives.
		final BookCommentListJson requestParent = parent;
		HttpUtil.post(maps, mUrl, new BaseParser<BookCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<BookCommentListJson> obj) {
				// Saving the full list on the comment lets a later rebind of it show all replies
				// at once.
				requestParent.childs.clear();
				requestParent.childs.addAll(obj);

				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
				// The grid is refreshed only if the same comment is still bound; otherwise the
				// data was saved on the comment and the view is left alone.
				if (requestParent == parent) {
					adapter.clear();
					adapter.addAll(obj);
					resertView();
				}
			}

			@Override
			public void pareserError(CoreDomain obj, String message) {
				// On failure the spinner is hidden and the server message is shown as a toast; the
				// grid keeps its current rows.
				progressBar.setVisibility(View.INVISIBLE);
				CommonUtil.showToast(getContext(), message);
			}

		});

	}

}
