/*
 * Shows one party-history article. The list entry passed in the launching Intent supplies the page
 * URL, title and id; the web view loads that URL, and initData fetches the article's detail record
 * by id. setData stores that record in articleDetailJson, then refreshes the like count and the
 * comment grid. Study, comment, like and collect each post the article id and, on success, call
 * setData again, so the bottom bar and grid show the same record. Both the bottom-bar callbacks
 * and the @Event click handler send a logged-out user to login first.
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

import com.elretec.zhdj.adapter.PartyHistoryArticleCommentListAdapter;
import com.elretec.zhdj.entity.PartyHistoryArticleCommentListJson;
import com.elretec.zhdj.entity.PartyHistoryArticleDetailJson;
import com.elretec.zhdj.entity.PartyHistoryArticleListJson;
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
 * initData reads partyHistoryArticleListJson, which is assigned only in setView, so setView must
 * have run before initData.
 */
public class PartyHistoryArticleDetailsActivity extends CBaseActivity {

    /**
     * List entry from the launching Intent. Its id goes into every request, its url is loaded by
     * the web view, and its title is used for sharing and for the in-app web screen.
     */
    PartyHistoryArticleListJson partyHistoryArticleListJson;

    /**
     * Detail record from the server. It is null until initData's delayed setData runs, and study
     * refuses to proceed while it is null. Its counters are bumped locally after a successful like
     * or comment instead of being fetched again.
     */
    PartyHistoryArticleDetailJson articleDetailJson;

    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;

    @ViewInject(R.id.webview)
    private TencentWebView webView;

    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    /**
     * Frame animation taken from progressBar's drawable; initData's error path stops it together
     * with hiding progressBar.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;

    @ViewInject(R.id.refreshLayout)
    ViewGroup refreshLayout;

    private int screenHeight;

    /**
     * Must be zero or below before the study_lay click handler calls study; the bottom bar's
     * onStudyClick does not check it.
     */
    int delayStudy = 10;

    int newProgress = 0;

    @ViewInject(R.id.newsDetailBottomView)
    NewsDetailBottomView newsDetailBottomView;

    @ViewInject(R.id.comment_title)
    View comment_title;

    PartyHistoryArticleCommentListAdapter adapter;

    @ViewInject(R.id.gridview)
    ExGridView gridview;


    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.head_title)
    TextView head_title;

    /**
     * Stores dataBean under the key "data", and setView reads it back with that same key, so the
     * two must change together.
     */
    public static void toActivity(Context context, PartyHistoryArticleListJson dataBean) {
        Intent intent = new Intent(context, PartyHistoryArticleDetailsActivity.class);
        intent.putExtra("data", dataBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.partyhistoryarticle_details_activity;
    }

    @Override
    protected void setView() {
        // Precondition: the Intent must carry the "data" extra, as toActivity sets it; getExtras()
        // returns null for an Intent with no extras.
        this.partyHistoryArticleListJson = (PartyHistoryArticleListJson) getIntent().getExtras().get("data");

        initLoadViewHelper(refreshLayout);


        progressBar.setVisibility(View.INVISIBLE);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();

        head_title.setText("");

        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                PartyHistoryArticleDetailsActivity.this.newProgress = newProgress;
                // Past 80 percent, for example at progress 81, the comment grid is shown and the
                // loading view is cleared; at exactly 80 nothing changes. Later progress callbacks
                // repeat the same two calls.
                if (newProgress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String title) {

            }
        });

        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new InsideWebViewClient());
        // Any exception thrown while starting the load is only logged.
        try {
            webView.loadUrl(partyHistoryArticleListJson.url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initShare();

        // Tapping a comment opens the full comment list for this article; onComment and
        // onHeadImageClick do nothing.
        adapter = new PartyHistoryArticleCommentListAdapter(context, new PartyHistoryArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final PartyHistoryArticleCommentListJson data) {
            }

            @Override
            public void onClick(PartyHistoryArticleCommentListJson data) {
                PartyHistoryArticleCommentListActivity.toActivity(PartyHistoryArticleDetailsActivity.this.context, partyHistoryArticleListJson);
            }

            @Override
            public void onHeadImageClick(PartyHistoryArticleCommentListJson data) {
            }
        });

        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // The grid starts invisible, and the progress listener above reveals it once the page is
        // mostly loaded.
        gridview.setVisibility(View.INVISIBLE);

        helper.showLoading("正在加载");


        // Each bottom-bar action that changes server state first sends a logged-out user to login
        // and returns without acting.
        newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {
            @Override
            public void onStudyClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }

                if (articleDetailJson == null) {
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }

                study();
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
            public void onWriteCommentClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The dialog gets a minimum length of 10, matching its hint. Accepted text goes to
                // addComment with a null parent, so it becomes a top-level comment.
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {

                    @Override
                    public void succress(String msg) {
                        addComment(msg, null);
                    }
                }, 10).show();
            }

            @Override
            public void onCommentClick() {
                PartyHistoryArticleCommentListActivity.toActivity(PartyHistoryArticleDetailsActivity.this.context, partyHistoryArticleListJson);
            }

            @Override
            public void onAddZan() {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addZan();
            }

            @Override
            public void onShareClick() {
            }
        });

        // Study and collect are hidden in the bottom bar, though their listener callbacks stay
        // wired.
        newsDetailBottomView.hideStudy();
        newsDetailBottomView.hideCollect();
    }

    @Event({R.id.share_image, R.id.comment_edit, R.id.head_goback, R.id.study_lay, R.id.collect_img, R.id.commment_p, R.id.zan_p})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.share_image:
                // Passes the title both as title and as text, along with the web view's current
                // URL, which can differ from the original url after in-page navigation.
                ShareUtils.shareOther(context, partyHistoryArticleListJson.title, partyHistoryArticleListJson.title, webView.getUrl(), R.drawable.app_icon, null);
                break;
            case R.id.commment_p:
                PartyHistoryArticleCommentListActivity.toActivity(context, partyHistoryArticleListJson);
                break;
            case R.id.zan_p:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addZan();
                break;
            case R.id.study_lay:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                if (articleDetailJson == null) {
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }
                // Study passes three checks in order: logged in, detail record loaded, and
                // delayStudy no longer positive. At its initial value of 10 this toast is shown
                // instead.
                if (delayStudy > 0) {
                    showToastMsg("请在看一段时间，才能点击学习哟");
                    return;
                }
                study();
                break;
            case R.id.collect_img:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addCollect();
                break;
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }

                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String msg) {
                        addComment(msg, null);
                    }
                }, 10).show();
                break;
        }
    }

    /**
     * Marks the article as studied. On success it re-applies the current articleDetailJson without
     * changing any counter.
     */
    private void study() {
        Map<String, String> params = new HashMap<>();

        params.put("partyHistoryArticleId", "" + partyHistoryArticleListJson.id);

        showProgressDialog("正在提交", false);

        HttpUtil.post(params, CUrl.studyPartyHistoryArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();

                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Posts a comment under the article id. When data is given it posts a reply instead and also
     * sends commentId. Empty content is rejected before the progress dialog or the request. On
     * success the comment count goes up, for example from 4 to 5, and the returned comment is
     * appended either to the parent's childs (with childCount incremented) or to commentList. If
     * articleDetailJson is still null, nothing local changes.
     */
    private void addComment(String content, final PartyHistoryArticleCommentListJson data) {
        Map<String, String> params = new HashMap<>();

        params.put("id", "" + partyHistoryArticleListJson.id);

        if (data != null) {
            params.put("commentId", "" + data.id);
        }

        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }

        params.put("content", "" + content);

        showProgressDialog("正在提交评论", false);

        HttpUtil.post(params, CUrl.writePartyHistoryArticleCommentList, new BaseParser<PartyHistoryArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, PartyHistoryArticleCommentListJson object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();

                if (articleDetailJson != null) {
                    articleDetailJson.comment = articleDetailJson.comment + 1;
                    if (object != null) {
                        if (data != null) {
                            data.childs.add(object);
                            data.childCount++;
                            adapter.onDataChange(data);
                        } else {
                            // The server record may lack commentList, so the list is created
                            // before the first append.
                            if (articleDetailJson.commentList == null) {
                                articleDetailJson.commentList = new ArrayList<>();
                            }
                            articleDetailJson.commentList.add(object);
                        }
                    }
                }
                // setData clears the adapter and refills it from commentList, so a new top-level
                // comment appears; for a reply, onDataChange has already refreshed the parent row.
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Likes the article. On success support goes up locally, for example from 7 to 8, and setData
     * pushes the new count to the bottom bar. The request is also sent before the detail record
     * arrives, and then only the toast follows.
     */
    private void addZan() {
        Map<String, String> params = new HashMap<>();

        params.put("partyHistoryArticleId", "" + partyHistoryArticleListJson.id);

        showProgressDialog("正在提交", false);

        HttpUtil.post(params, CUrl.supportPartyHistoryArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();

                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson == null) {
                } else {
                    articleDetailJson.support = articleDetailJson.support + 1;
                }
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Collects the article. This request sends the key "id", while study and like send
     * "partyHistoryArticleId". Success changes no local field.
     */
    private void addCollect() {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + partyHistoryArticleListJson.id);

        showProgressDialog("正在提交", false);

        HttpUtil.post(params, CUrl.collectPartyHistoryArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            // The app's own scheme is handed to the system; eqxiu pages open in a separate screen
            if (TextUtils.equals("dangjianapp", uri.getScheme())) {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(urlIntent);
            } else {
                // A containment test: any host that includes the string, subdomains among them,
                // opens in WebUrlActivity with the article title. A URL without a host, such as
                // about:blank, falls through to loadUrl.
                if (uri.getHost() != null && uri.getHost().indexOf("eqxiu.com") >= 0) {
                    WebUrlActivity.toActivity(context, partyHistoryArticleListJson.title, url, "true");
                } else {
                    view.loadUrl(url);
                }
            }

            // Returning true marks the URL as handled here, so the web view does not load it again
            // itself.
            return true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
            handler.useHttpAuthUsernamePassword();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // After each page finishes, the page's full scroll width and height are passed to the
            // JavaScript object dzuo, if one is registered on the view.
            webView.loadUrl("javascript:window.dzuo.getContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
            webView.loadUrl("javascript:window.dzuo.getContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");

            super.onPageFinished(view, url);
        }
    }


    /**
     * Requests the detail record by article id. On success the record is applied 100 ms later
     * through a new Handler. On failure progressBar is only hidden and its animation stopped, and
     * articleDetailJson stays null.
     */
    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();

        params.put("partyHistoryArticleId", "" + partyHistoryArticleListJson.id);

        HttpUtil.post(params, CUrl.getPartyHistoryArticleDetail, new BaseParser<PartyHistoryArticleDetailJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final PartyHistoryArticleDetailJson object) {
                super.pareserAll(coreDomain, object);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        setData(object);
                    }
                }, 100);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }
        });
    }

    /**
     * Stores the record even when it is null, then renders it: the like count goes to the bottom
     * bar and the comments to the grid. Because the adapter is cleared first, each call fully
     * replaces the list. The section title is visible only when commentList is non-empty.
     */
    protected void setData(PartyHistoryArticleDetailJson object) {
        this.articleDetailJson = object;
        if (object == null) {
            return;
        }
        newsDetailBottomView.setZan(object.support + "");

        adapter.clear();
        comment_title.setVisibility(View.GONE);
        if (object.commentList != null && object.commentList.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(object.commentList);
        } else {
            comment_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Forwarded to the web view before the base class; onDestroy below follows the same order.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    /**
     * 0 for portrait and 1 for landscape, set on configuration changes; any other orientation
     * leaves it unchanged.
     */
    private int screenModel = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.screenModel = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenModel = 1;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves fullscreen and requests portrait instead of closing.
        // screenModel returns to 0 only through onConfigurationChanged, and only then does the
        // next back press close the screen.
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
