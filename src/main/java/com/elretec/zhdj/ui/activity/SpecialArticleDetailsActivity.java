/*
 * Shows one special-topic article by loading its page into a web view from the list item passed in
 * the launch intent. A separate request fetches the article's details: study, like and collect
 * state plus comments, which fill the bottom action bar and the comment grid. setView wires the
 * views and listeners and starts the page load, and initData posts the details request. setData is
 * the one place that copies the shared articleDetailJson into the views; the study, like, collect
 * and comment requests each change that object and then call setData again. The comment grid stays
 * hidden behind a loading state until page progress passes 80.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SpecialArticleCommentListAdapter;
import com.elretec.zhdj.entity.SpecialArticleCommentListJson;
import com.elretec.zhdj.entity.SpecialArticleDetailJson;
import com.elretec.zhdj.entity.SpecialArticleListJson;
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
import core.util.StatusBarUtil;
import core.webview.TencentWebView;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import syderix.ShareUtils;

public class SpecialArticleDetailsActivity extends CBaseActivity {


    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    @ViewInject(R.id.webview)
    private TencentWebView webView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Details from the server; null until the details request succeeds, and checked by the study
     * and share actions before they use it.
     */
    SpecialArticleDetailJson articleDetailJson;

    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    /**
     * Frame animation taken from progressBar's drawable; stopped when the details request fails.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;
    private static String classId;

    int delayStudy = 10;
    /**
     * Latest page-load progress reported by the web view listener.
     */
    int newProgress = 0;

    @ViewInject(R.id.gridview)
    ExGridView gridview;
    SpecialArticleCommentListAdapter adapter;
    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.head_title)
    TextView head_title;

    /**
     * Passes the list item under the "data" extra; setView reads it back by that key, and every
     * request later keys on its id.
     */
    public static void toActivity(Context context, SpecialArticleListJson data) {
        Intent intent = new Intent(context, SpecialArticleDetailsActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }


    @ViewInject(R.id.comment_title)
    View comment_title;

    protected void setStatusBar() {
        StatusBarUtil.setColor(context, Color.rgb(255, 255, 255), 45);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    SpecialArticleListJson specialArticleListJson;

    @Override
    protected void setView() {
        // The list item is required: the page url and all request parameters come from it.
        specialArticleListJson = (SpecialArticleListJson) getIntent().getExtras().get("data");

        initLoadViewHelper(refreshLayout);

        // The image's drawable must be an AnimationDrawable, or the cast on the next line fails.
        progressBar.setVisibility(View.INVISIBLE);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        head_title.setText("");

        // Once progress passes 80 the grid appears, the loading state set below is cleared and the
        // bottom bar's timer starts; this runs on each update above 80, e.g. both 85 and 100
        // repeat these three calls.
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                newProgress = progress;
                if (progress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                    newsDetailBottomView.startTimer();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

            }

        });
        // Standard caching: cached content is used when valid, otherwise the page is fetched from
        // the network.
        webView.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new InsideWebViewClient());
        // A load exception is only printed; with no progress reported, the grid then stays hidden
        // behind the loading state.
        try {
            webView.loadUrlNew(specialArticleListJson.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initShare();
        // Only a tap on a comment does anything, opening the full comment list for this article;
        // the other two callbacks are empty.
        adapter = new SpecialArticleCommentListAdapter(context, new SpecialArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(SpecialArticleCommentListJson childComment) {

            }

            @Override
            public void onHeadImageClick(SpecialArticleCommentListJson data) {

            }

            @Override
            public void onClick(SpecialArticleCommentListJson data) {
                SpecialArticleCommentListActivity.toActivity(context, specialArticleListJson);
            }
        });
        gridview.setFocusable(false);


        gridview.setAdapter(adapter);
        // Hidden and loading until the progress listener above sees a value over 80.
        gridview.setVisibility(View.INVISIBLE);
        helper.showLoading("正在加载");

        newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {
            @Override
            public void onStudyClick() {
                // Studying needs login, loaded details and a not-yet-studied article; each failed
                // check shows login or a toast and returns without a request.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                } else {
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
            }

            @Override
            public void onCollectClick() {
                // Collecting needs only login; it does not wait for the details to load.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                } else {

                    addCollect();
                }
            }

            @Override
            public void onWriteCommentClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    // The last argument sets 10 as the minimum length, matching the dialog's hint;
                    // the text is sent with a null parent, so it becomes a top-level comment.
                    new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String content) {
                            addComment(content, null);
                        }
                    }, 10).show();
                }

            }

            @Override
            public void onCommentClick() {
                SpecialArticleCommentListActivity.toActivity(context, specialArticleListJson);

            }

            @Override
            public void onAddZan() {
                if (!appContext.isLogin()) {
                    startLogin();
                } else {

                    addZan();
                }


            }

            @Override
            public void onShareClick() {
                // Sharing uses the server-provided share title, content and url, so it must wait
                // for the details.
                if (articleDetailJson == null) {
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }


                ShareUtils.shareOther(context, articleDetailJson.share_title, articleDetailJson.share_content, articleDetailJson.shareUrl, R.drawable.app_icon, null);
            }
        });
    }

    /**
     * Handles three ids: the comment link opens the comment list, back closes the screen, and the
     * share image shares the list item's title as both title and text with the web view's current
     * url.
     */
    @Event({2131297764, 2131297380})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.commment_p:
                SpecialArticleCommentListActivity.toActivity(context, specialArticleListJson);
                break;
            case R.id.head_goback:
                finish();
                break;
            case R.id.share_image:
                ShareUtils.shareOther(context, specialArticleListJson.title, specialArticleListJson.title, webView.getUrl(), R.drawable.app_icon, null);
                break;
        }
    }

    /**
     * Posts the article id; on success the details are marked studied and redrawn, and setData
     * shows the studied state only while logged in.
     */
    private void study() {
        String studySpecialArticle = CUrl.studySpecialArticle;

        Map<String, String> params = new HashMap<String, String>();
        params.put("specialArticleId", specialArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, studySpecialArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String s) {
                super.pareserAll(coreDomain, s);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // If the details have not loaded, setData receives null and only stores it.
                if (articleDetailJson != null)
                    articleDetailJson.isStudy = true;
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }


    /**
     * A null comment makes a top-level comment; otherwise its id is sent as commentId and the
     * reply is nested under it. Empty content stops before the progress dialog appears.
     */
    private void addComment(final String content, final SpecialArticleCommentListJson comment) {
        String collectSpecialArticle = CUrl.writeSpecialArticleCommentList;


        Map<String, String> params = new HashMap<String, String>();
        params.put("id", specialArticleListJson.id + "");
        if (comment != null) {
            params.put("commentId", comment.id + "");
        }
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        params.put("content", content + "");
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(params, collectSpecialArticle, new BaseParser<SpecialArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, SpecialArticleCommentListJson data) {
                super.pareserAll(coreDomain, data);

                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                if (articleDetailJson != null) {
                    // The count rises by one on every success, even when the server returns no
                    // comment object.
                    articleDetailJson.comment = articleDetailJson.comment + 1;
                    if (data != null) {


                        // Replies go into the parent's childs with childCount raised and the
                        // adapter told of that parent; top-level comments join commentList, which
                        // setData then rebuilds the grid from.
                        if (comment != null) {
                            comment.childs.add(data);
                            comment.childCount++;
                            adapter.onDataChange(comment);
                        } else {
                            if (articleDetailJson.commentList == null) {
                                articleDetailJson.commentList = new ArrayList<>();
                            }
                            articleDetailJson.commentList.add(data);

                        }
                    }
                }
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }


    /**
     * Sends a like; on success the local count is raised rather than read back, e.g. a support of
     * 7 becomes 8 in the bar.
     */
    private void addZan() {
        String collectSpecialArticle = CUrl.supportSpecialArticle;


        Map<String, String> params = new HashMap<String, String>();
        params.put("specialArticleId", specialArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, collectSpecialArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String isCollect) {
                super.pareserAll(coreDomain, isCollect);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null)
                    articleDetailJson.support = articleDetailJson.support + 1;
                setData(articleDetailJson);

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }


    /**
     * The server returns the new collect state as a string, converted with CommonUtil.null2Boolean
     * before the bar shows it.
     */
    private void addCollect() {
        String collectSpecialArticle = CUrl.collectSpecialArticle;


        Map<String, String> params = new HashMap<String, String>();
        params.put("specialArticleId", specialArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, collectSpecialArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String isCollect) {
                super.pareserAll(coreDomain, isCollect);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null)
                    articleDetailJson.isCollect = CommonUtil.null2Boolean(isCollect);
                setData(articleDetailJson);

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    /**
     * Fetches the details for the list item's id; success applies them through setData 100 ms
     * later via a Handler.
     */
    @Override
    public void initData() {
        String getSpecialTopicList = CUrl.getSpecialArticleDetail;


        Map<String, String> params = new HashMap<String, String>();
        params.put("specialArticleId", specialArticleListJson.id + "");
        HttpUtil.post(params, getSpecialTopicList, new BaseParser<SpecialArticleDetailJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final SpecialArticleDetailJson data) {

                super.pareserAll(coreDomain, data);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setData(data);
                    }
                }, 100);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                // On failure the details stay null, so study and share keep showing the not-ready
                // toast.
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }
        });
    }

    @ViewInject(R.id.newsDetailBottomView)
    NewsDetailBottomView newsDetailBottomView;

    /**
     * Stores data as the shared details, null included, then redraws the like count, studied flag,
     * collect state and the whole comment grid.
     */
    protected void setData(SpecialArticleDetailJson data) {
        articleDetailJson = data;
        // details may not be loaded yet when a collect or like request returns
        if (data == null) {
            return;
        }
        newsDetailBottomView.setZan(data.support + "");
        if (data.isStudy && appContext.isLogin()) {
            newsDetailBottomView.setStudyed(true);
        } else {
            newsDetailBottomView.setStudyed(false);
        }
        newsDetailBottomView.setCollect(data.isCollect);

        adapter.clear();
        comment_title.setVisibility(View.GONE);

        // The adapter was cleared above, so the grid holds exactly this list; the title shows only
        // when at least one comment exists.
        if (data.commentList != null && data.commentList.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(data.commentList);
        } else {
            comment_title.setVisibility(View.GONE);
        }
    }

    /**
     * The web view is stopped before the activity's own stop handling.
     */
    @Override
    public void onStop() {
        webView.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();

        super.onDestroy();
    }


    /**
     * 0 for portrait, 1 for landscape; other orientations leave the last value unchanged.
     */
    private int screenModel = 0;

    /**
     * Android calls this only when the activity handles configuration changes itself instead of
     * being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            screenModel = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            screenModel = 1;
        }

    }

    @Override
    public void onBackPressed() {
        // In landscape, back clears fullscreen and requests portrait instead of closing; once
        // portrait is reported, the next back closes the screen.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Decides where links tapped in the article page open.
     */
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Links with this custom scheme go to the system as an ACTION_VIEW intent instead of
            // loading in the page.
            if (TextUtils.equals("dangjianapp", uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // A host containing the listed domain opens in WebUrlActivity under the article title;
            // any other link loads in this view. Returning true means the web view never navigates
            // by itself.
            if (uri.getHost() != null && uri.getHost().indexOf("eqxiu.com") >= 0) {
                WebUrlActivity.toActivity(context, specialArticleListJson.title, url, "true");
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String s) {

            // After each page finishes, the html element's scroll width and height are passed to
            // methods on window.dzuo.
            webView.loadUrl("javascript:window.dzuo.getContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
            webView.loadUrl("javascript:window.dzuo.getContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
            super.onPageFinished(view, s);

        }


        @Override
        public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpAuthHandler, String s, String s1) {
            // HTTP authentication requests are answered through the handler's stored-credential
            // call.
            httpAuthHandler.useHttpAuthUsernamePassword();
        }


    }

    @Override
    protected int getContentView() {
        return R.layout.specialarticle_details_activity;
    }

    private void initShare() {
    }
}
