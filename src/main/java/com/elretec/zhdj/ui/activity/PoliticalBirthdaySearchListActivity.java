/*
 * Searches entries by keyword and shows the results in a pull-to-refresh list that loads page by
 * page, with liking and commenting on each entry. type and ogid come from the launch intent in
 * setView, and every request in initListData sends them along with the current page and keyword. A
 * search from the header button or the search box clears the list, resets paging and, after a 200
 * ms delay, starts a refresh, which the refresh callback turns into a page-1 request. Load-more
 * raises the page and appends. Comment and like actions require login, post to the server and
 * redraw only the affected entry through adapter.onDataChange.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PoliticalBirthdayListAdapter;
import com.elretec.zhdj.entity.PoliticalBirthdayCommentListJson;
import com.elretec.zhdj.entity.PoliticalBirthdayListJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.ui.fragment.PartyMeetingListFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索列表
 *
 */
public class PoliticalBirthdaySearchListActivity extends CBaseActivity
		implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "PartyMeetingSearchListActivity";

	/**
	 * Read from the launch intent, so each instance keeps its own values.
	 */
	private String ogid=null;
	private int type;

	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(R.id.head_operate)
	private ImageView head_operate;
	@ViewInject(R.id.head_goback)
	private ImageView head_goback;

	private int currentPage = 1;
	private int flag = 0;// 用来标识是刷新还是加载更多。0：刷新。1：加载更多

	private boolean isHasMore = true;

	private boolean isFirstLoad = true;

	private String query = "";

	private String keyWord = "";

	private InputMethodManager inputMethodManager;

	@ViewInject(R.id.mEtSearch)
	SearchEdt mEtSearch;

	@Override
	protected int getContentView() {
		return R.layout.partymeeting_searchlist_activity;
	}

	/**
	 * Starts this screen with the type and ogid extras that setView reads back. ogid may be null,
	 * and then no ogid parameter is sent.
	 */
	public static void toActivity(Context ctx, int typeTemp, String ogidTemp) {
		ctx.startActivity(new Intent(ctx, PoliticalBirthdaySearchListActivity.class)
				.putExtra("type", typeTemp).putExtra("ogid", ogidTemp));
	}

	@ViewInject(R.id.head_title)
	private TextView head_title;

	@Override
	protected void setView() {
		// A missing type extra defaults to 0 and is then sent as "0".
		type = getIntent().getIntExtra("type", 0);
		ogid = getIntent().getStringExtra("ogid");
		inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		mEtSearch.setHint("关键字");
		head_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both search triggers do the same reset: page 1, replace mode and the loading
				// view shown again. The list is emptied at once, so old results disappear before
				// the new request.
				hideSoftInput();
				keyWord = mEtSearch.getText();
				currentPage = 1;
				flag = 0;
				isFirstLoad=true;
				adapter.clear();
				// After 200 ms, initData(keyWord) sets keyWord again and starts a refresh, which
				// calls onBGARefreshLayoutBeginRefreshing to fetch page 1.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initData(keyWord);
					}
				}, 200);
			}
		});
		mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
			@Override
			public void onSearch(String searchText) {
				keyWord = searchText;
				hideSoftInput();
				currentPage = 1;
				flag = 0;
				isFirstLoad=true;
				adapter.clear();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initData(keyWord);
					}
				}, 200);
			}
		});

		adapter = new PoliticalBirthdayListAdapter(context, new PoliticalBirthdayListAdapter.OnCommentListener() {
			@Override
			public void onComment(final PoliticalBirthdayListJosn data) {
				// Each adapter action first checks login. When the user is not logged in, it opens
				// login and drops the action, so nothing is sent.
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				WriteCommentDialog dialog = new WriteCommentDialog(context, "说点什么吧",
						new WriteCommentDialog.OnSelectSuccess() {
							@Override
							public void succress(String content) {
								addComment(data, null, content);
							}
						});
				dialog.show();
			}

			@Override
			public void onComment(final PoliticalBirthdayListJosn data, final PoliticalBirthdayCommentListJson data1) {
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				// A reply to a comment puts "@" and the nickname in the dialog hint and passes
				// both the entry and the replied-to comment, so addComment also sends a commentId.
				WriteCommentDialog dialog = new WriteCommentDialog(context, "@" + data1.nickName,
						new WriteCommentDialog.OnSelectSuccess() {
							@Override
							public void succress(String content) {
								addComment(data, data1, content);
							}
						}, 5);
				dialog.show();

			}

			@Override
			public void onSupport(PoliticalBirthdayListJosn data) {
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				addSupport(data);
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);
		hideSoftInput();
	}

	@Override
	public void initData() {
		refreshLayout.beginRefreshing();
	}

	private void addComment(final PoliticalBirthdayListJosn data, final PoliticalBirthdayCommentListJson comment,
							String content) {
		Map<String, String> params = new HashMap<>();
		// id and commentId are added only when their objects are non-null; a top-level comment has
		// no commentId.
		if (data != null)
			params.put("id", data.id + "");
		if (comment != null)
			params.put("commentId", comment.id + "");

		// Null or empty content is rejected with a toast before the progress dialog is shown or
		// any request is sent.
		if (CommonUtil.isNullOrEmpty(content)) {
			showToastMsg("评论内容不能为空");
			return;
		}
		params.put("content", content + "");

		showProgressDialog("正在提交评论", false);
		HttpUtil.post(params, CUrl.writePoliticalBirthdayComment, new BaseParser<PoliticalBirthdayCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, PoliticalBirthdayCommentListJson obj) {
				super.pareserAll(coreDomain, obj);
				showToastMsg(coreDomain.getMessage());
				closeProgressDialog();
				// The comment returned by the server is appended to the entry's local commentList
				// and only that entry is redrawn, with no list reload.
				if (obj != null && data != null) {
					data.commentList.add(obj);
					adapter.onDataChange(data);
				}
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String Comment) {
				super.pareserError(coreDomain, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});
	}

	private void addSupport(final PoliticalBirthdayListJosn data) {
		Map<String, String> params = new HashMap<>();
		if (data != null)
			params.put("politicalBirthdayId", data.id + "");

		showProgressDialog("正在点赞", false);
		HttpUtil.post(params, CUrl.supportPoliticalBirthday, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String obj) {
				super.pareserAll(coreDomain, obj);
				showToastMsg(coreDomain.getMessage());
				closeProgressDialog();
				// On success with a non-null body, the local like count goes up by one and only
				// that entry is redrawn.
				if (obj != null && data != null) {
					data.support++;
					adapter.onDataChange(data);
				}
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String Comment) {
				super.pareserError(coreDomain, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});
	}

	/**
	 * Sets the keyword, then triggers a refresh; the refresh callback resets paging, so the search
	 * starts at page 1.
	 */
	public void initData(String catalogName) {
		keyWord = catalogName;
		refreshLayout.beginRefreshing();
	}

	protected void hideSoftInput() {
		super.hideSoftKeyboard();
		// Hides the keyboard both through the base class and directly against the search field's
		// window token.
		inputMethodManager
				.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
	}

	private PoliticalBirthdayListAdapter adapter;

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void initListData() {
		String url = CUrl.listPoliticalBirthday;
		Map<String, String> params = new HashMap<>();
		params.put("currentPage", currentPage + "");
		params.put("type", type + "");
		// ogid is sent only when the intent supplied one. keyWord is always sent and starts as an
		// empty string before any search.
		if (ogid != null)
		params.put("ogid", ogid + "");
		params.put("keyWord", keyWord + "");
		if (isFirstLoad) {
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(params, url, new BaseParser<PoliticalBirthdayListJosn>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<PoliticalBirthdayListJosn> obj) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

				// A refresh replaces the list and a load-more appends to it, the same as in a
				// page-1 search.
				if (flag == 0) {
					adapter.clear();
				}

				if (obj.size() <= 0) {
					isHasMore = false;
				}
				adapter.addAll(obj);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				// Takes back the page advance made by onBGARefreshLayoutBeginLoadingMore, so the
				// next load-more asks for the same page again.
				if (flag == 1) {
					currentPage--;
				}
				helper.restore();
				// Code 3 while rows are already shown ends paging; otherwise only the loading view
				// is restored.
				if (obj != null && obj.getCode() == 3) {
					if (adapter.getItemCount() > 0) {
						isHasMore = false;
						helper.restore();
					} else {
						helper.restore();
					}
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		currentPage = 1;
		flag = 0;
		// A refresh re-enables paging, so an empty last page from an earlier search does not block
		// load-more for a new one.
		isHasMore = true;
		initListData();
	}

	/**
	 * Builds a PartyMeetingListFragment with the given string stored under the "type" argument
	 * key.
	 */
	public static PartyMeetingListFragment getInstance(String catalogName) {
		PartyMeetingListFragment f = new PartyMeetingListFragment();
		Bundle b = new Bundle();
		b.putString("type", catalogName);
		f.setArguments(b);
		return f;
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page number is advanced before the request. The returned isHasMore is the value at
		// the time the request is sent.
		currentPage++;
		flag = 1;
		initListData();
		return isHasMore;
	}

	@Event(R.id.head_goback)
	private void onClick(View view) {
		// The @Event annotation routes only the back button here, so the switch has one case, and
		// that case finishes the screen.
		switch (view.getId()) {
			case R.id.head_goback:
				finish();
				break;
		}
	}
}
