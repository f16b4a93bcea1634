/*
 * Shows one party-day article. The list entry passed through the intent supplies the URL loaded
 * into the embedded web view and the id sent with every server request. setView wires the web
 * view, the comment grid and the bottom action bar, and must run before initData, which reads that
 * entry to fetch the detail record. setData stores the record in articleDetailJson and renders its
 * like count and comments. The study, like, collect and comment actions each post the article id
 * behind a blocking progress dialog, then re-render through setData, adjusting cached counts
 * locally instead of refetching.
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

import com.elretec.zhdj.adapter.PartyDayArticleCommentListAdapter;
import com.elretec.zhdj.entity.PartyDayArticleCommentListJson;
import com.elretec.zhdj.entity.PartyDayArticleDetailJson;
import com.elretec.zhdj.entity.PartyDayArticleListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.NewsDetailBottomView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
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
 * 党员活动文章详情
 */
public class PartyDayArticleDetailsActivity extends CBaseActivity {

    @ViewInject(R.id.webview) private TencentWebView webView;
    @ViewInject(R.id.progressBar) ImageView progressBar;
    /**
     * Frame animation taken from progressBar's drawable; it is stopped when the detail request
     * fails.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;
    @ViewInject(R.id.refreshLayout) ViewGroup refreshLayout;
    @ViewInject(R.id.head_goback) ImageView head_goback;
    @ViewInject(R.id.head_title) TextView head_title;
    @ViewInject(R.id.newsDetailBottomView) NewsDetailBottomView newsDetailBottomView;
    @ViewInject(R.id.gridview) ExGridView gridview;
    @ViewInject(R.id.parentGroup) ViewGroup parentGroup;
    private static String classId;
    PartyDayArticleCommentListAdapter adapter;
    @ViewInject(R.id.comment_title) View comment_title;
    /**
     * The list entry received from the intent: its id keys every request, its url is loaded into
     * the web view and its title is used for sharing.
     */
    PartyDayArticleListJson partyDayArticleListJson;
    /**
     * Detail record from the server; it stays null until initData's response is rendered, so
     * callbacks check it before touching its counters.
     */
    PartyDayArticleDetailJson articleDetailJson;
    private int screenHeight;
    /**
     * Latest load progress reported by the web view.
     */
    int newProgress = 0;

    /**
     * The entry travels as the "data" extra, which setView casts back, so PartyDayArticleListJson
     * must be Serializable or Parcelable for putExtra to accept it.
     */
    public static void toActivity(Context context, PartyDayArticleListJson data) {
        Intent intent = new Intent(context, PartyDayArticleDetailsActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override protected int getContentView() {
        return R.layout.partydayarticle_details_activity;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void setView() {
        // Requires the extra set by toActivity; started without any extras, getExtras() returns
        // null and this line throws.
        partyDayArticleListJson = (PartyDayArticleListJson) getIntent().getExtras().get("data");
        initLoadViewHelper(refreshLayout);
        progressBar.setVisibility(View.INVISIBLE);
        // The progress image's drawable must be an AnimationDrawable or this cast throws.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        head_title.setText("");
        // 进度改变回调监听
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override public void onProgressChanged(WebView webView, int newProgress) {
                PartyDayArticleDetailsActivity.this.newProgress = newProgress;
                // This callback fires repeatedly, so every report above 80 (for example 85, then
                // 100) shows the comment grid, clears the loading overlay and starts the bottom
                // bar timer again.
                if (newProgress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                    newsDetailBottomView.startTimer();
                }
            }

            @Override public void onPageFinished(WebView tencentWebView, String s) {
            }
        });
        webView.setCacheMode(-1);
        // InsideWebViewClient takes over every navigation and measures the page once it finishes.
        webView.setWebViewClient(new InsideWebViewClient());
        // A failure to start loading is only printed; the screen stays open.
        try {
            webView.loadUrlNew(partyDayArticleListJson.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initShare();
        // Tapping a comment opens the full comment list for this article; the head-image and reply
        // callbacks do nothing.
        adapter = new PartyDayArticleCommentListAdapter(context, new PartyDayArticleCommentListAdapter.OnCommentListener() {
            @Override public void onHeadImageClick(PartyDayArticleCommentListJson data) {
            }

            @Override public void onClick(PartyDayArticleCommentListJson data) {
                PartyDayArticleCommentListActivity.toActivity(context, partyDayArticleListJson);
            }

            @Override public void onComment(final PartyDayArticleCommentListJson childComment) {
            }
        });
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // Hidden until page progress passes 80 in the listener above.
        gridview.setVisibility(View.INVISIBLE);
        helper.showLoading("正在加载");
        // Every bottom bar action that changes server state first checks login and opens the login
        // screen instead when the user is signed out.
        newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {
            @Override public void onStudyClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // Study needs the detail record, while like and collect can be sent before it
                // arrives.
                if (articleDetailJson == null) {
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }
                study();
            }

            @Override public void onCollectClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addCollect();
            }

            @Override public void onWriteCommentClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The dialog requires at least 10 characters, and the null parent posts the text
                // as a top-level comment.
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override public void succress(String msg) {
                        addComment(msg, null);
                    }
                }, 10).show();
            }

            @Override public void onCommentClick() {
                PartyDayArticleCommentListActivity.toActivity(context, partyDayArticleListJson);
            }

            @Override public void onAddZan() {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addZan();
            }

            @Override public void onShareClick() {
            }
        });
        newsDetailBottomView.hideAll();
    }

    @Event({ 2131297764, 2131297380 }) private void click(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.commment_p:
                PartyDayArticleCommentListActivity.toActivity(context, partyDayArticleListJson);
                break;
            case R.id.share_image:
                // Shares the web view's current URL, which can differ from the entry's url after
                // in-page navigation.
                ShareUtils.shareOther(context, partyDayArticleListJson.title, partyDayArticleListJson.title, webView.getUrl(), R.drawable.app_icon, null);
                break;
        }
    }

    /**
     * Posts the article id to mark it studied; on success the page is redrawn from the cached
     * record with no counter changed.
     */
    private void study() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("partyDayArticleId", partyDayArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(param, CUrl.studyPartyDayArticle, new BaseParser<String>() {
            @Override public void pareserAll(CoreDomain obj, String t) {
                super.pareserAll(obj, t);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                setData(articleDetailJson);
            }

            @Override public void pareserError(CoreDomain obj, String message) {
                super.pareserError(obj, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * A null comment posts a top-level comment; otherwise its id is sent as commentId and the
     * result is added as a reply to it.
     */
    private void addComment(String comments, final PartyDayArticleCommentListJson comment) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", partyDayArticleListJson.id + "");
        if (comment != null) {
            param.put("commentId", comment.id + "");
        }
        // Empty text is rejected here, before any request or progress dialog.
        if (CommonUtil.isNullOrEmpty(comments)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        param.put("content", comments + "");
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(param, CUrl.writePartyDayArticleCommentList, new BaseParser<PartyDayArticleCommentListJson>() {

            @Override public void pareserAll(CoreDomain obj, PartyDayArticleCommentListJson t) {
                super.pareserAll(obj, t);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // Counters change only once the detail record has loaded; for example, a comment
                // count of 5 becomes 6.
                if (articleDetailJson != null) {
                    articleDetailJson.comment = articleDetailJson.comment + 1;
                    if (t != null) {
                        if (comment != null) {
                            // A reply is appended to its parent's childs, and the adapter is told
                            // about that parent alone.
                            comment.childs.add(t);
                            comment.childCount++;
                            adapter.onDataChange(comment);
                        } else {
                            // A record whose commentList is null gets a new list, so the first
                            // top-level comment can still be stored.
                            if (articleDetailJson.commentList == null) {
                                articleDetailJson.commentList = new ArrayList<>();
                            }
                            articleDetailJson.commentList.add(t);
                        }
                    }
                }
                // setData rebuilds the grid from commentList, so a newly added top-level comment
                // shows up without refetching.
                setData(articleDetailJson);
            }

            @Override public void pareserError(CoreDomain obj, String message) {
                super.pareserError(obj, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Posts a like; on success the cached support count rises by one locally (12 shown becomes 13)
     * instead of being refetched.
     */
    private void addZan() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("partyDayArticleId", partyDayArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(param, CUrl.supportPartyDayArticle, new BaseParser<String>() {
            @Override public void pareserAll(CoreDomain obj, String t) {
                super.pareserAll(obj, t);
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                if (articleDetailJson != null) {
                    articleDetailJson.support = articleDetailJson.support + 1;
                }
                setData(articleDetailJson);
            }

            @Override public void pareserError(CoreDomain obj, String message) {
                super.pareserError(obj, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Collecting changes no local state; setData only redraws the current record.
     */
    private void addCollect() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", partyDayArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(param, CUrl.collectPartyDayArticle, new BaseParser<String>() {
            @Override public void pareserAll(CoreDomain obj, String t) {
                super.pareserAll(obj, t);
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                setData(articleDetailJson);
            }

            @Override public void pareserError(CoreDomain obj, String message) {
                super.pareserError(obj, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    private void initShare() {
    }

    /**
     * Loads the detail record for the entry's id; success renders it and failure only stops the
     * spinner.
     */
    @Override public void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("partyDayArticleId", "" + partyDayArticleListJson.id);
        HttpUtil.post(param, CUrl.getPartyDayArticleDetail, new BaseParser<PartyDayArticleDetailJson>() {
            @Override public void pareserAll(CoreDomain obj, final PartyDayArticleDetailJson object) {
                super.pareserAll(obj, object);
                // Rendering is deferred by 100 ms through a Handler bound to the current thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        setData(object);
                    }
                }, 100);
            }

            @Override public void pareserError(CoreDomain obj, String message) {
                super.pareserError(obj, message);
                // articleDetailJson stays null after a failure, so study keeps showing its
                // not-ready message.
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }
        });
    }

    /**
     * Replaces the cached record even with null, so a null response also discards the previous
     * record.
     */
    protected void setData(PartyDayArticleDetailJson object) {
        articleDetailJson = object;
        // 详情尚未加载时没有可显示的数据
        if (object == null) {
            return;
        }
        newsDetailBottomView.setZan(object.support + "");
        // The grid is cleared and refilled on every call, so repeated redraws never duplicate
        // comments.
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        if (object.commentList != null && object.commentList.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(object.commentList);
        } else {
            comment_title.setVisibility(View.GONE);
        }
    }

    private class InsideWebViewClient extends WebViewClient {
        /**
         * Returns true for every URL, so the web view never navigates on its own. A custom scheme
         * goes to the system as an ACTION_VIEW intent, and one host opens in WebUrlActivity while
         * this page stays. Everything else is reloaded in this web view.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (TextUtils.equals("dangjianapp", uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (uri.getHost() != null && uri.getHost().indexOf("eqxiu.com") >= 0) {
                WebUrlActivity.toActivity(context, partyDayArticleListJson.title, url, "true");
            } else {
                // 如果不是，当然还是加载url咯
                view.loadUrl(url);
            }
            return true;
        }

        // 页面加载完成,获取内容的宽度和高度调用js方法
        @Override public void onPageFinished(WebView webView, String s) {
            // Calls window.dzuo.getContentWidth and window.dzuo.getContentHeight in the page with
            // the html element's scroll width and height.
            PartyDayArticleDetailsActivity.this.webView.loadUrl("javascript:window.dzuo.getContentWidth(" + "document.getElementsByTagName('html')[0].scrollWidth);");
            PartyDayArticleDetailsActivity.this.webView.loadUrl("javascript:window.dzuo.getContentHeight(" + "document.getElementsByTagName('html')[0].scrollHeight);");
            super.onPageFinished(webView, s);
        }

        /**
         * Any host asking for HTTP authentication gets the username and password the web view has
         * stored.
         */
        @Override public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpAuthHandlerhost, String host, String realm) {
            httpAuthHandlerhost.useHttpAuthUsernamePassword();
        }
    }

    /**
     * Forwards the lifecycle to the Tencent web view so it can stop or release its resources.
     */
    @Override public void onStop() {
        webView.onStop();
        super.onStop();
    }

    @Override protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape change screenModel; any other orientation leaves the
        // previous value.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏变回原样
            screenModel = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏
            screenModel = 1;
        }
    }

    /**
     * 1 while in landscape, 0 in portrait; read by onBackPressed.
     */
    private int screenModel = 0;

    @Override public void onBackPressed() {
        // In landscape, back clears fullscreen and forces portrait instead of closing the screen.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
