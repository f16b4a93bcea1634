/*
 * Shows one topic. The topic's page is loaded into a TencentWebView from the url extra, while
 * getTopicsDetail fetches the counts and comments that setData puts into the like and comment
 * counters and a grid. onCreate reads the launch extras into fields before super.onCreate runs.
 * Posting a comment or a like goes through addComment or addZan, which change the cached
 * topicsDetailJson locally and redraw it through setData instead of fetching the detail again.
 * Tapping the grid or the comment button opens TopicsCommentListActivity for this topic, and in
 * landscape the back key returns to portrait before it leaves the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.TopicsCommentGridListAdapter;
import com.elretec.zhdj.entity.TopicsCommentListJson;
import com.elretec.zhdj.entity.TopicsDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.webview.TencentWebView;

import java.util.HashMap;
import java.util.Map;

import syderix.ShareUtils;

public class TopicsDetailsActivity extends CBaseActivity {
	static String tag = "NewsDetails2Activity";
	/**
	 * Passed by toActivity in the launch intent; each instance reads its own in onCreate.
	 */
	String topicsId;
	String topicsTitle;
	String topicsUrl;
	/**
	 * Boxed Boolean; onCreate always replaces this initial value with getBooleanExtra, which
	 * defaults to true.
	 */
	private Boolean showList = true;

	@ViewInject(R.id.webview)
	private TencentWebView webView;
	@ViewInject(R.id.fullview)
	ViewGroup fullview;

	// 加载中动画
	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	@ViewInject(R.id.scrollLinearLayout)
	ViewGroup scrollLinearLayout;
	/**
	 * Taken from progressBar in setView, where the cast requires that drawable to be an
	 * AnimationDrawable. initData starts it, and both outcomes of the detail request stop it.
	 */
	private AnimationDrawable mHeaderChrysanthemumAd;
	@ViewInject(R.id.head_goback)
	ImageView head_goback;

	@ViewInject(R.id.head_title)
	TextView head_title;
	@ViewInject(R.id.head_list)
	TextView head_list;

	@ViewInject(R.id.commment)
	TextView commment;
	@ViewInject(R.id.zan)
	TextView zan;
	
	@ViewInject(R.id.comment_title)
	View comment_title;

	@ViewInject(R.id.parentGroup)
	private ViewGroup parentGroup;
	@ViewInject(R.id.gridview)
	GridView gridview;
	private TopicsCommentGridListAdapter adapter;





	@Override
	protected int getContentView() {
		return R.layout.topics_details;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The extras are copied before super.onCreate, so anything the base class calls during
		// creation already sees them.
		topicsId = getIntent().getStringExtra("id");
		topicsUrl = getIntent().getStringExtra("url");
		topicsTitle = getIntent().getStringExtra("title");
		showList = getIntent().getBooleanExtra("showList", true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * This must be used to open the screen, since it puts the values read in setView and initData
	 * in the intent. A null isShowList shows the list button, as a missing extra does.
	 */
	public static void toActivity(Context mContext, String aId, String aUrl, String aTitle, Boolean isShowList) {
		mContext.startActivity(new Intent(mContext, TopicsDetailsActivity.class).putExtra("id", aId)
				.putExtra("url", aUrl).putExtra("title", aTitle).putExtra("showList", isShowList));
	}

	@Override
	protected void setView() {
		// INVISIBLE rather than GONE, so the hidden button still keeps its space in the header.
		if (showList) {
			head_list.setVisibility(View.VISIBLE);
		} else {
			head_list.setVisibility(View.INVISIBLE);
		}

		// **进度加载**
		progressBar.setVisibility(View.INVISIBLE);
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		head_title.setText("");
		// The loading view covers scrollLinearLayout until the web page reports more than 60
		// percent progress.
		initLoadViewHelper(scrollLinearLayout);
		helper.showLoading("正在加载");
		// 加载网站
		webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Keeps the latest progress in the field; the first report above 60, such as 61,
				// removes the loading view, and restore runs again on each later report.
				TopicsDetailsActivity.this.newProgress = newProgress;
				if (newProgress > 60) {
					helper.restore();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		webView.loadUrlNew(topicsUrl);
		initShare();

		// The grid's own comment callback is empty; taps are handled by the item click listener
		// below, which opens the full comment list whichever item was tapped.
		adapter = new TopicsCommentGridListAdapter(context, new TopicsCommentGridListAdapter.OnCommentListener() {
			@Override
			public void onComment(TopicsCommentListJson childComment) {
			}
		} , false);
		gridview.setFocusable(false);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				TopicsCommentListActivity.toActivity(context , topicsId);
			}
		});
		gridview.setAdapter(adapter);
	}

	@Event({R.id.comment_edit, R.id.head_list, R.id.head_goback, R.id.commment_p, R.id.zan_p, R.id.share_image})
	private void click(View view) {
		switch (view.getId()) {
			// Opening the topic list requires a login.
			case R.id.head_list:
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				TopicsListActivity.toActivity(context, "专题列表");
				break;
			case R.id.head_goback: {
				this.finish();
				break;
			}
			case R.id.share_image: {
				// The topic title is passed as both title and text, with the page url and the app
				// icon.
				ShareUtils.shareOther(context, topicsTitle, topicsTitle, topicsUrl, R.drawable.app_icon, null);
				break;
			}

			case R.id.commment_p: {
				// Opening the comment list needs no login; replying there checks it.
				TopicsCommentListActivity.toActivity(context , topicsId);
				break;
			}
			case R.id.zan_p:
				// Liking requires a login; addZan then updates the count locally.
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				addZan();
				break;
			case R.id.comment_edit: {
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				// Posts a top-level comment: addComment gets a null parent, so the result goes
				// into the cached comment list.
				new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
					@Override
					public void succress(String content) {
						addComment(content, null);
					}
				}, 2).show();
				break;
			}
		}
	}

	/**
	 * Takes content first and the parent second, the reverse of the comment list screen's
	 * addComment. When content is null or empty, a toast is shown and nothing is sent.
	 */
	private void addComment(String content, final TopicsCommentListJson comment) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "" + topicsId);
		if (comment != null) {
			map.put("commentId", "" + comment.id);
		}
		if (CommonUtil.isNullOrEmpty(content)) {
			showToastMsg("评论内容不能为空");
			return;
		}
		map.put("content", "" + content);
		showProgressDialog("正在提交评论", false);
		HttpUtil.post(map, CUrl.writeTopicsCommentList, new BaseParser<TopicsCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, TopicsCommentListJson o) {
				super.pareserAll(coreDomain, o);
				showToastMsg(coreDomain.getMessage());
				closeProgressDialog();
				// The counter changes only once a detail has arrived, for example 5 becomes 6. A
				// top-level result is added to the cached commentList and appears when setData
				// rebuilds the grid; a reply goes into its parent's childs.
				if (topicsDetailJson != null) {
					topicsDetailJson.setComment(topicsDetailJson.getComment() + 1);
					if (o != null) {
						if (comment != null) {
							comment.getChilds().add(o);
							comment.setChildCount(comment.getChildCount() + 1);
							adapter.onDataChange(comment);
						} else {
							topicsDetailJson.getCommentList().add(o);
						}
					}
				}
				// Runs even when topicsDetailJson is null, in which case setData returns without
				// drawing.
				setData(topicsDetailJson);
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String errorMessage) {
				super.pareserError(coreDomain, errorMessage);
				closeProgressDialog();
				showToastMsg(errorMessage);
			}
		});
	}

	/**
	 * Posts topicsId to supportTopics; on success the cached support count rises by one, for
	 * example 12 to 13, without fetching the detail again.
	 */
	private void addZan() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("topicsId", "" + topicsId);
		showProgressDialog("正在提交", false);
		HttpUtil.post(map, CUrl.supportTopics, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String o) {
				super.pareserAll(coreDomain, o);
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				if (topicsDetailJson != null) {
					topicsDetailJson.setSupport(topicsDetailJson.getSupport() + 1);
				}
				setData(topicsDetailJson);

			}

			@Override
			public void pareserError(CoreDomain coreDomain, String errorMessage) {
				super.pareserError(coreDomain, errorMessage);
				closeProgressDialog();
				showToastMsg(errorMessage);

			}
		});
	}

	private void initShare() {

	}

	/**
	 * Fetches the detail once per call. Success hands it to setData, which caches it for later
	 * like and comment updates; on error only the spinner stops and the counters and grid stay as
	 * they were.
	 */
	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("topicsId", "" + topicsId);
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		HttpUtil.post(map, CUrl.getTopicsDetail, new BaseParser<TopicsDetailJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, TopicsDetailJson o) {
				super.pareserAll(coreDomain, o);
				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
				setData(o);
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String errorMessage) {
				super.pareserError(coreDomain, errorMessage);
				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
			}
		});
	}

	private TopicsDetailJson topicsDetailJson;

	/**
	 * Replaces the cached detail and rebuilds the grid from scratch. The comment title shows only
	 * when the list has at least one entry. A null detail, not arrived yet, redraws nothing.
	 */
	protected void setData(TopicsDetailJson object) {
		this.topicsDetailJson = object;
		if (object == null) {
			return;
		}
		zan.setText("" + object.getSupport());
		commment.setText("" + object.getComment());

		// Clearing first makes the grid show exactly the cached list on each call, since
		// addComment adds to that list and then calls here.
		adapter.clear();
		comment_title.setVisibility(View.GONE);
		if (object.getCommentList() != null && object.getCommentList().size() > 0) {
			comment_title.setVisibility(View.VISIBLE);
			adapter.addAll(object.getCommentList());
		} else {
			comment_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		// The web view is stopped and destroyed along with the activity, before the base class
		// handles each event.
		webView.onStop();
		super.onStop();
	}

	int delayStudy = 10;
	/**
	 * Last progress value reported by the web view listener.
	 */
	int newProgress = 0;

	@Override
	protected void onDestroy() {
		webView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 0 for portrait and 1 for landscape; set in onConfigurationChanged and read by onBackPressed.
	 */
	private int screenModel = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getResources().getConfiguration();
		// Any orientation other than portrait or landscape leaves screenModel unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenModel = 0;
		} else {
			getResources().getConfiguration();
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenModel = 1;
			}
		}
	}

	// **重写返回键**
	public void onBackPressed() {
		// In landscape, back clears the full-screen flag and requests portrait instead of leaving.
		// screenModel returns to 0 only through onConfigurationChanged, and after that back
		// finishes the screen.
		if (screenModel == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}
}
