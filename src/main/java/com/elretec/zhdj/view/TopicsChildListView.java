/*
 * Shows the replies to one topic comment in a grid, with a bar to load every reply when the
 * comment's getChildCount exceeds the replies it carries. setDefaultData binds the comment through
 * its getters and rebuilds the adapter, and resertView sets the bar text and visibility. The
 * see-all click calls initAllData, whose success callback replaces the grid rows and the reply
 * list of the comment held in parent at that moment. Since parent is read directly by resertView
 * and the callback, setDefaultData must run before either.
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

import com.elretec.zhdj.entity.TopicsCommentListJson;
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

public class TopicsChildListView extends LinearLayout {

	@ViewInject(R.id.gridview)
	GridView gridview;
	@ViewInject(R.id.total_tv)
	TextView total_tv;
	@ViewInject(R.id.seeall_tv)
	TextView seeall_tv;
	@ViewInject(R.id.loadmore_lay)
	View loadmore_lay;

	private Adapter adapter;
	/**
	 * Comment whose replies are shown; the click handler ignores taps while it is null.
	 */
	public TopicsCommentListJson parent;

	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	private AnimationDrawable mHeaderChrysanthemumAd;

	public TopicsChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(View.INVISIBLE);
		// Requires the progress image in the layout to hold an AnimationDrawable; otherwise this
		// cast throws.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (parent != null) {
					// A page size of 20000 on page 1 is used to fetch all replies at once.
					initAllData(parent.id + "", 1, 20000);
				}
			}
		});
	}

	public void setDefaultData(TopicsCommentListJson parent) {
		this.parent = parent ;
		// Each bind gets its own adapter, so no rows survive from an earlier comment.
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(parent.getChilds());
		this.parent = parent;
		resertView();
	}

	void resertView() {
		// Example: getChildCount 6 with 4 embedded replies shows 查看全部6条回复; after the full list of
		// 6 arrives the bar disappears.
		if (parent.getChildCount() > parent.getChilds().size()) {
			total_tv.setText("查看全部" + parent.getChildCount() + "条回复");
			loadmore_lay.setVisibility(View.VISIBLE);
		} else {
			loadmore_lay.setVisibility(View.GONE);
		}
	}

	protected void initAllData(String commentId, int page, int size) {
		String getChildCommentList = CUrl.getChildCommentList;
		Map<String, String> mymap = new HashMap<String, String>();
		mymap.put("commentId", commentId);
		mymap.put("currentPage", page + "");
		mymap.put("pageSize", size + "");
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		HttpUtil.post(mymap, getChildCommentList,
				new BaseParser<TopicsCommentListJson>() {
					@Override
					public void pareserAll(CoreDomain coreDomain,
										   List<TopicsCommentListJson> obj) {
						// Rows and the child list are both replaced with the response, using
						// whichever comment the parent field holds when the callback runs.
						adapter.clear();
						adapter.addAll(obj);
						parent.getChilds().clear();
						parent.getChilds().addAll(obj);
						progressBar.setVisibility(View.INVISIBLE);
						mHeaderChrysanthemumAd.stop();
						// Called after the child list is refilled so the count comparison sees the
						// new size and normally hides the bar.
						resertView();
					}

					@Override
					public void pareserError(CoreDomain obj, String msg) {
						// Nothing is replaced on failure; the spinner is hidden and the server
						// message shown.
						progressBar.setVisibility(View.INVISIBLE);
						CommonUtil.showToast(getContext(), msg);
					}
				});
	}

	class Adapter extends ArrayWapperAdapter<TopicsCommentListJson> {


		public Adapter(Context context) {
			super(context);

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; its holder is kept in the tag
			// for reuse.
			if (convertView == null) {
				convertView = getInflater().inflate(
						R.layout.articlecomment_list_child_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TopicsCommentListJson item = getItem(position);
			// Concatenation renders a null content as the word null.
			holder.content.setText("" + item.getContent());

			// Styled text naming the author and the nickname being answered.
			holder.nickName.setText(SpannableStringBuilderTools.getComment(item.getNickName(), item.getToNickName()));
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.nickName)
			TextView nickName;
			@ViewInject(com.zxg.common.R.id.content)
			TextView content;

			ViewHolder(View view) {
				x.view().inject(this, view);
			}
		}
	}
}
