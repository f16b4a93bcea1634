/*
 * Shows one volunteer article. The list item passed in the intent supplies the id, title and page
 * URL, and setView loads that URL into the web view and wires up the comment grid and the bottom
 * toolbar. initData fetches the detail record (counts, study and collect flags, comments) by id.
 * Each toolbar action posts to its own endpoint and, on success, changes the cached
 * articleDetailJson and redraws through setData, the one place the toolbar and comment grid are
 * refreshed. Orientation is tracked from configuration changes, so Back in landscape returns to
 * portrait instead of closing.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.VolunteerArticleCommentListAdapter;
import com.elretec.zhdj.entity.VolunteerArticleCommentListJson;
import com.elretec.zhdj.entity.VolunteerArticleDetailJson;
import com.elretec.zhdj.entity.VolunteerArticleListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.NewsDetailBottomView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.webview.TencentWebView;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import syderix.ShareUtils;

/**
 * 新文章详情
 *
 */
public class VolunteerArticleDetailsActivity extends CBaseActivity {
	private static String classId;
	@ViewInject(R.id.webview)
	private TencentWebView webView;// 内容

	@ViewInject(R.id.refreshLayout)
	ViewGroup refreshLayout;// 刷新布局
	@ViewInject(R.id.head_goback)
	ImageView head_goback;

	@ViewInject(R.id.gridview)
	ExGridView gridview;// 评论列表
	@ViewInject(R.id.comment_title)
	View comment_title;// 评论标题栏
	VolunteerArticleCommentListAdapter adapter;

	@ViewInject(R.id.newsDetailBottomView)
	NewsDetailBottomView newsDetailBottomView;
	@ViewInject(R.id.head_title)
	TextView head_title;
	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	/**
	 * Frame animation taken from the progress image; initData's error path stops it.
	 */
	private AnimationDrawable mHeaderChrysanthemumAd;
	private int screenHeight;
	int newProgress = 0;// 当前进度
	VolunteerArticleListJson volunteerArticleListJson;
	/**
	 * Last record passed to setData; null until the detail request succeeds, so toolbar handlers
	 * check it before reading or changing it.
	 */
	VolunteerArticleDetailJson articleDetailJson;
	/**
	 * Written by onConfigurationChanged and read by onBackPressed.
	 */
	private int screenModel = 0;// 屏幕模式，0-竖屏，1-横屏

	/**
	 * 启动Activity Method
	 *
	 * @param context
	 * @param data
	 */
	public static void toActivity(Context context, VolunteerArticleListJson data) {
		// The item is stored under the key "data", which setView reads back.
		Intent i = new Intent(context, VolunteerArticleDetailsActivity.class);
		i.putExtra("data", data);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setView() {
		// Needs the "data" extra set by toActivity; every request on this screen uses this item's
		// id.
		volunteerArticleListJson = (VolunteerArticleListJson) getIntent().getExtras().get("data");
		// 初始化刷新布局
		initLoadViewHelper(refreshLayout);
		progressBar.setVisibility(View.INVISIBLE);
		// Assumes the progress image's drawable is an AnimationDrawable.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
		head_title.setText("");

		// 监听网页加载进度，超过80%后显示评论列表
		webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				newProgress = progress;
				// Runs on every progress update above 80, so restore and startTimer can run
				// several times per page, for example at 85, 92 and 100.
				if (progress > 80) {
					gridview.setVisibility(View.VISIBLE);
					// 收起切换动画
					helper.restore();
					newsDetailBottomView.startTimer();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		// 使用默认缓存模式
		webView.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new InsideWebViewClient());

		// 加载网址
		try {
			// Load failures are only logged, so the activity stays open.
			webView.loadUrlNew(volunteerArticleListJson.url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initShare();
		//初始化评论列表适配器
		adapter = new VolunteerArticleCommentListAdapter(context, new VolunteerArticleCommentListAdapter.OnCommentListener() {
			@Override
			public void onClick(VolunteerArticleCommentListJson data) {
				VolunteerArticleCommentListActivity.toActivity(context, volunteerArticleListJson);
			}

			@Override
			public void onComment(final VolunteerArticleCommentListJson data) {
			}

			@Override
			public void onHeadImageClick(VolunteerArticleCommentListJson data) {
			}
		});
		//初始化评论列表
		gridview.setFocusable(false);
		gridview.setAdapter(adapter);
		// Kept hidden until page progress passes 80.
		gridview.setVisibility(View.INVISIBLE);
		helper.showLoading("正在加载");

		newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {

			@Override
			public void onWriteCommentClick() {
				// Every write action on the toolbar except sharing and opening the comment list
				// first checks login and sends the user to login instead.
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				// The last argument matches the 10-character minimum in the hint; the text is
				// posted as a top-level comment because no parent is passed.
				new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
					@Override
					public void succress(String str) {
						addComment(str, null);
					}
				}, 10).show();
			}

			@Override
			public void onStudyClick() {
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				// 拿到数据
				if (articleDetailJson == null) {
					showToastMsg("暂时没准备好，请稍等一下");
					return;
				}
				if (articleDetailJson.isStudy) {
					showToastMsg("您已经学过");
					return;
				}
				study();
			}

			@Override
			public void onShareClick() {
			}

			@Override
			public void onCommentClick() {
				VolunteerArticleCommentListActivity.toActivity(context, volunteerArticleListJson);
			}

			@Override
			public void onCollectClick() {
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				addCollect();
			}

			@Override
			public void onAddZan() {
				if (!appContext.isLogin()) {
					startLogin();
					return;
				}
				addZan();
			}
		});
		// The study and collect buttons are hidden on this screen, though their handlers stay
		// wired.
		newsDetailBottomView.hideStudy();
		newsDetailBottomView.hideCollect();
	}

	/**
	 * 点击方法
	 */
	@Event(value = {R.id.head_goback, R.id.commment_p})
	private void click(View view) {
		switch (view.getId()) {
			case R.id.head_goback:// 退出
				finish();
				break;
			case R.id.commment_p:// 评论列表
				VolunteerArticleCommentListActivity.toActivity(context, volunteerArticleListJson);
				break;
			case R.id.share_image:// 分享
				ShareUtils.shareOther(context, volunteerArticleListJson.title, volunteerArticleListJson.title, webView.getUrl(),
						R.drawable.app_icon, null);
				break;
		}
	}

	//学习
	private void study() {
		// Marks the article studied on the server; on success the local flag is set and setData
		// redraws the bottom bar.
		Map<String, String> params = new HashMap<>();
		params.put("volunteerArticleId", "" + volunteerArticleListJson.id);
		showProgressDialog("正在提交", false);
		HttpUtil.post(params, CUrl.studyVolunteerArticle, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain obj, String data) {
				super.pareserAll(obj, data);
				showToastMsg(obj.getMessage());
				closeProgressDialog();
				if (articleDetailJson != null) {
					articleDetailJson.isStudy = true;
				}
				// setData returns early on null, so nothing is redrawn if the detail has not
				// loaded yet.
				setData(articleDetailJson);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				super.pareserError(obj, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});

	}

	//添加评论
	private void addComment(String data, final VolunteerArticleCommentListJson commentListJson) {
		// A null commentListJson means a top-level comment; otherwise it is a reply and its id is
		// sent as commentId.
		Map<String, String> params = new HashMap<>();
		params.put("id", "" + volunteerArticleListJson.id);
		if (commentListJson != null) {
			params.put("commentId", "" + commentListJson.id);
		}
		// Empty text is rejected here, after params are built but before any request or progress
		// dialog.
		if (CommonUtil.isNullOrEmpty(data)) {
			showToastMsg("评论内容不能为空");
			return;
		}
		params.put("content", "" + data);
		showProgressDialog("正在提交评论", false);
		HttpUtil.post(params, CUrl.writeVolunteerArticleCommentList, new BaseParser<VolunteerArticleCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain obj, VolunteerArticleCommentListJson bean) {
				super.pareserAll(obj, bean);
				showToastMsg(obj.getMessage());
				closeProgressDialog();
				if (articleDetailJson != null) {
					// The count rises by one for replies and top-level comments alike. A reply is
					// added to its parent's childs and that adapter row is refreshed, while a
					// top-level comment joins commentList, which setData then renders again.
					articleDetailJson.comment = articleDetailJson.comment + 1;
					if (bean != null) {
						if (commentListJson != null) {
							commentListJson.childs.add(bean);
							commentListJson.childCount++;
							adapter.onDataChange(commentListJson);
						} else {
							if (articleDetailJson.commentList == null) {
								articleDetailJson.commentList = new ArrayList<>();
							}
							articleDetailJson.commentList.add(bean);
						}
					}
				}

				// setData clears the adapter and refills it from commentList.
				setData(articleDetailJson);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				super.pareserError(obj, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});
	}

	//点赞
	private void addZan() {
		// Likes the article; on success the count rises by one locally, for example 4 becomes 5,
		// rather than being read again from the server.
		Map<String, String> params = new HashMap<>();
		params.put("volunteerArticleId", "" + volunteerArticleListJson.id);
		showProgressDialog("正在提交", false);
		HttpUtil.post(params, CUrl.supportVolunteerArticle, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain obj, String data) {
				super.pareserAll(obj, data);
				closeProgressDialog();
				showToastMsg(obj.getMessage());
				if (articleDetailJson != null) {
					articleDetailJson.support = articleDetailJson.support + 1;
				}
				setData(articleDetailJson);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				super.pareserError(obj, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});

	}

	//收藏
	private void addCollect() {
		Map<String, String> params = new HashMap<>();
		params.put("volunteerArticleId", "" + volunteerArticleListJson.id);
		showProgressDialog("正在提交", false);
		HttpUtil.post(params, CUrl.collectVolunteerArticle, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain obj, String data) {
				super.pareserAll(obj, data);
				closeProgressDialog();
				showToastMsg(obj.getMessage());
				if (articleDetailJson != null) {
					// The collect state comes from the response data converted by null2Boolean
					// instead of being set to true locally.
					articleDetailJson.isCollect = CommonUtil.null2Boolean(data);
				}
				setData(articleDetailJson);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				super.pareserError(obj, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});
	}

	// 获取文章详情
	@Override
	public void initData() {
		// 取值
		Map<String, String> params = new HashMap<>();
		params.put("volunteerArticleId", "" + volunteerArticleListJson.id);
		// Requests the detail record for this article id.
		HttpUtil.post(params, CUrl.getVolunteerArticleDetail, new BaseParser<VolunteerArticleDetailJson>() {
			@Override
			public void pareserAll(CoreDomain obj, final VolunteerArticleDetailJson volunteerDetailJson) {
				super.pareserAll(obj, volunteerDetailJson);
				// 延迟刷新数据
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setData(volunteerDetailJson);
					}
				}, 100);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				super.pareserError(obj, Comment);
				// On error only the spinner stops; articleDetailJson stays null, so the study
				// action keeps reporting that the data is not ready.
				progressBar.setVisibility(View.INVISIBLE);
				mHeaderChrysanthemumAd.stop();
			}
		});
	}

	protected void setData(VolunteerArticleDetailJson volunteerDetailJson) {
		// 详情尚未加载时不刷新界面
		if (volunteerDetailJson == null) {
			return;
		}
		// Caches the record so the toolbar handlers change and redraw this same object.
		this.articleDetailJson = volunteerDetailJson;
		newsDetailBottomView.setZan("" + volunteerDetailJson.support);
		// Studied is shown only when the server says so and the user is logged in.
		if (volunteerDetailJson.isStudy && appContext.isLogin()) {
			newsDetailBottomView.setStudyed(true);
		} else {
			newsDetailBottomView.setStudyed(false);
		}
		newsDetailBottomView.setCollect(volunteerDetailJson.isCollect);
		// The comment grid is rebuilt on every call, and the title bar shows only when there is at
		// least one comment.
		adapter.clear();
		comment_title.setVisibility(View.GONE);
		if (volunteerDetailJson.commentList != null && volunteerDetailJson.commentList.size() > 0) {
			comment_title.setVisibility(View.VISIBLE);
			adapter.addAll(volunteerDetailJson.commentList);
		} else {
			comment_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		// Web view lifecycle calls are forwarded before the activity's own.
		webView.onStop();

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		webView.onDestroy();
		super.onDestroy();
	}

	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links with the custom scheme go to an ACTION_VIEW intent, links whose host contains
			// the matched domain open in WebUrlActivity with the article title, and all others
			// load in this view. Each branch returns true, so the web view never follows a link by
			// itself.
			Uri uri = Uri.parse(url);
			if (TextUtils.equals("dangjianapp", uri.getScheme())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} else if (uri.getHost() != null && uri.getHost().indexOf("eqxiu.com") >= 0) {
				WebUrlActivity.toActivity(context, volunteerArticleListJson.title, url, "true");
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成以后获取加载html的宽度和高度
			webView.loadUrl("javascript:window.dzuo.getContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
			webView.loadUrl("javascript:window.dzuo.getContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView webview,
											  HttpAuthHandler httpAuthHandlerhost, String host, String realm) {
			// 使用已保存的用户名和密码
			httpAuthHandlerhost.useHttpAuthUsernamePassword();
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.volunteerarticle_details_activity;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Orientations other than portrait and landscape leave screenModel unchanged.
		if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT) {
			screenModel = 0;
		} else if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
			screenModel = 1;
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, Back leaves fullscreen and forces portrait instead of finishing; once the
		// portrait configuration arrives, screenModel returns to 0 and the next Back closes.
		if (screenModel == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	private void initShare() {
	}
}
