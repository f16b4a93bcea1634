/*
 * Lists the replies under one subject-article comment in a grid and offers a bar to fetch all of
 * them when childCount says more exist than were embedded. setDefaultData binds the comment and
 * rebuilds the adapter, and resertView sets the bar from the two counts. The see-all click calls
 * initAllData, whose callback rewrites the requested comment's reply list and, if that comment is
 * still bound, the grid.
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

import com.elretec.zhdj.entity.SubjectArticleCommentListJson;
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

public class SubjectArticleChildListView extends LinearLayout {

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
	 * Shared by the click handler, resertView and the request callback; resertView needs it
	 * non-null.
	 */
	public SubjectArticleCommentListJson parent;

	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	private AnimationDrawable mHeaderChrysanthemumAd;

	public SubjectArticleChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.article_commnet_child_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(View.INVISIBLE);
		// The layout's progress image must hold an AnimationDrawable or this cast throws.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		seeall_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (parent != null) {
					// Page 1 with size 20000 fetches every reply in one call.
					initAllData(parent.id + "", 1, 20000);
				}
			}
		});
	}

	public void setDefaultData(SubjectArticleCommentListJson parent) {
		this.parent = parent ;
		// Fresh adapter per bind so rows of a previously bound comment are discarded.
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		adapter.clear();
		adapter.addAll(parent.childs);
		this.parent = parent;
		resertView();
	}

	void resertView() {
		// Example: childCount 8 with 2 embedded replies shows 查看全部8条回复; once all 8 are loaded the
		// bar is hidden.
		if (parent.childCount > parent.childs.size()) {
			total_tv.setText("查看全部" + parent.childCount + "条回复");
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
		// Remembers which comment the request belongs to, since the view may be rebound before the
		// response arrives.
		final SubjectArticleCommentListJson requestParent = parent;
		HttpUtil.post(mymap, getChildCommentList,
				new BaseParser<SubjectArticleCommentListJson>() {
					@Override
					public void pareserAll(CoreDomain coreDomain,
							List<SubjectArticleCommentListJson> obj) {
						// The requested comment keeps the full list even if it is no longer shown,
						// so binding it again later displays every reply and hides the bar.
						requestParent.childs.clear();
						requestParent.childs.addAll(obj);
						progressBar.setVisibility(View.INVISIBLE);
						mHeaderChrysanthemumAd.stop();
						// Once rebound to another comment, the grid and bar belong to that comment
						// and are left alone.
						if (parent != requestParent) {
							return;
						}
						adapter.clear();
						adapter.addAll(obj);
						resertView();
					}

					@Override
					public void pareserError(CoreDomain obj, String msg) {
						// The existing rows and bar are kept on failure; only the spinner is
						// hidden and the message shown.
						progressBar.setVisibility(View.INVISIBLE);
						CommonUtil.showToast(getContext(), msg);
					}
				});
	}

	class Adapter extends ArrayWapperAdapter<SubjectArticleCommentListJson> {


		public Adapter(Context context) {
			super(context);

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation and field injection happen only for new row views; reused ones return
			// their holder from the tag.
			if (convertView == null) {
				convertView = getInflater().inflate(
						R.layout.articlecomment_list_child_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SubjectArticleCommentListJson item = getItem(position);
			// A null content is rendered as the word null by this concatenation.
			holder.content.setText("" + item.content);

			// Styled line naming the reply's author and the person replied to.
			holder.nickName.setText(SpannableStringBuilderTools.getComment(item.nickName, item.toNickName));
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
