/*
 * Shows one subject article in a Tencent web view, then fetches the article's details from the
 * server to fill the bottom action bar and the comment grid. The SubjectArticleListJson passed
 * through toActivity supplies the id and url that every request and screen uses. Study, collect,
 * like and comment actions post to the server. On success each one updates the cached
 * articleDetailJson locally and calls setData to redraw, rather than fetching the details again.
 * Web progress above 80 reveals the comment grid, removes the loading overlay and starts the
 * bottom view's timer.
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
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SubjectArticleCommentListAdapter;
import com.elretec.zhdj.entity.SubjectArticleCommentListJson;
import com.elretec.zhdj.entity.SubjectArticleDetailJson;
import com.elretec.zhdj.entity.SubjectArticleListJson;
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

public class SubjectArticleDetailsActivity extends CBaseActivity {
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    @ViewInject(R.id.webview)
    private TencentWebView webView;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    @ViewInject(R.id.gridview)
    ExGridView gridview;
    @ViewInject(R.id.refreshLayout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.newsDetailBottomView)
    NewsDetailBottomView newsDetailBottomView;
    @ViewInject(R.id.comment_title)
    View comment_title;
    /**
     * Last load progress reported by the web view, from 0 to 100.
     */
    int newProgress = 0;
    /**
     * Spinner animation taken from progressBar's drawable. It is stopped when the detail request
     * fails.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;
    private static String classId;
    /**
     * 0 means portrait and 1 means landscape. onConfigurationChanged sets it, and onBackPressed
     * reads it to decide whether back leaves fullscreen or closes the screen.
     */
    private int screenModel = 0;
    private int screenHeight;
    SubjectArticleListJson subjectArticleListJson;
    SubjectArticleCommentListAdapter adapter;
    /**
     * Latest details from the server. It stays null until initData's response reaches setData, so
     * the action callbacks check for null before using it.
     */
    SubjectArticleDetailJson articleDetailJson;

    /**
     * Stores the article under the "data" extra, which setView reads back. putExtra requires the
     * object to be Serializable or Parcelable.
     */
    public static void toActivity(Context context, SubjectArticleListJson json) {
        final Intent startIntent = new Intent(context, SubjectArticleDetailsActivity.class);
        startIntent.putExtra("data", json);
        context.startActivity(startIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(context, Color.rgb(0xff, 0xff, 0xff), 45);
    }

    @Override
    protected void setView() {
        // Requires the "data" extra written by toActivity. The id and url read from this object
        // drive every later request.
        subjectArticleListJson = (SubjectArticleListJson) getIntent().getExtras().get("data");
        initLoadViewHelper(refreshLayout);


        progressBar.setVisibility(View.INVISIBLE);
        // The cast requires progressBar's image to be an AnimationDrawable.
        mHeaderChrysanthemumAd = ((AnimationDrawable) progressBar.getDrawable());
        head_title.setText("");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                SubjectArticleDetailsActivity.this.newProgress = newProgress;
                // A value such as 81 shows the grid, restores the loading helper and starts the
                // timer. Every later report above 80 in the same load (for example 90, then 100)
                // repeats these calls.
                if (newProgress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                    newsDetailBottomView.startTimer();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

            }
        });
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new InsideWebViewClient());
        // Any exception from loading the url is only printed, and setup continues.
        try {
            webView.loadUrlNew(subjectArticleListJson.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initShare();
        // Tapping a comment opens the full comment list for the whole article. The reply and
        // avatar callbacks do nothing.
        adapter = new SubjectArticleCommentListAdapter(context, new SubjectArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onClick(SubjectArticleCommentListJson childComment) {
                SubjectArticleCommentListActivity.toActivity(context, subjectArticleListJson);
            }

            @Override
            public void onComment(final SubjectArticleCommentListJson childComment) {

            }

            @Override
            public void onHeadImageClick(SubjectArticleCommentListJson childComment) {

            }
        });
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // The grid stays hidden and the loading overlay stays up until web progress passes 80.
        gridview.setVisibility(View.INVISIBLE);
        helper.showLoading("正在加载");


        // Study, collect, write-comment and like send a logged-out user to startLogin. Opening the
        // comment list needs no login, and neither does sharing.
        newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {
            @Override
            public void onStudyClick() {
                if (!appContext.isLogin())
                    startLogin();
                else {
                    // Study is refused while the details have not arrived, and again once the
                    // server has marked the article as studied.
                    if (articleDetailJson == null) {
                        showToastMsg("暂时没准备好，请稍等一下");
                        return;
                    } else if (articleDetailJson.isStudy) {
                        showToastMsg("您已经学过");
                        return;
                    }
                    study();
                }
            }

            @Override
            public void onCollectClick() {
                if (!appContext.isLogin())
                    startLogin();
                else {
                    addCollect();
                }
            }

            @Override
            public void onWriteCommentClick() {
                if (!appContext.isLogin())
                    startLogin();
                else {
                    // The last argument, 10, is the minimum length the dialog enforces, matching
                    // its hint. The confirmed text is posted as a top-level comment because the
                    // parent is null.
                    new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String s) {
                            addComment(s,null);
                        }
                    }, 10).show();
                }
            }

            @Override
            public void onCommentClick() {
                SubjectArticleCommentListActivity.toActivity(context, subjectArticleListJson);
            }

            @Override
            public void onAddZan() {
                if (!appContext.isLogin())
                    startLogin();
                else {
                    addZan();
                }
            }

            @Override
            public void onShareClick() {
                // Sharing from the bottom bar uses the server's share title, content and url, so
                // it must wait for the details. The header share button instead uses the list
                // title and the web view's current url.
                if (articleDetailJson == null) {
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }
                ShareUtils.shareOther(context, articleDetailJson.share_title, articleDetailJson.share_content, articleDetailJson.shareUrl, R.drawable.app_icon, null);
            }
        });
    }

    @Event({R.id.commment_p, R.id.head_goback, R.id.share_image})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.commment_p:
                SubjectArticleCommentListActivity.toActivity(context, subjectArticleListJson);
                break;
            case R.id.share_image:
                ShareUtils.shareOther(context, subjectArticleListJson.title, subjectArticleListJson.title, webView.getUrl(), R.drawable.app_icon, null);
                break;
        }
    }

    /**
     * Posts the article id. On success the article is marked studied locally and redrawn, so the
     * study button switches state without a refetch.
     */
    private void study() {
        Map<String, String> maps = new HashMap<>();
        maps.put("subjectArticleId", subjectArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(maps, CUrl.studySubjectArticle, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, String s) {
                super.pareserAll(coreDomain, s);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                if (articleDetailJson != null) {
                    articleDetailJson.isStudy = true;
                }
                // When the details are still null, setData just returns.
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                super.pareserError(coreDomain, s);
                closeProgressDialog();
                showToastMsg(s);
            }

        });
    }


    /**
     * If childcomment is given, its id is sent as commentId so the text becomes a reply. An empty
     * message is rejected with a toast before any dialog or request is made.
     */
    private void addComment(String msg, final SubjectArticleCommentListJson childcomment) {
        Map<String, String> params = new HashMap<>();
        params.put("id", subjectArticleListJson.id + "");
        if (childcomment != null) {
            params.put("commentId", childcomment.id + "");
        }
        if (CommonUtil.isNullOrEmpty(msg)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        params.put("content", msg + "");
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(params, CUrl.writeSubjectArticleCommentList, new BaseParser<SubjectArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, SubjectArticleCommentListJson data) {
                super.pareserAll(coreDomain, data);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                if (articleDetailJson != null) {
                    // The comment counter goes up by one for every successful post, even when the
                    // response carries no comment object.
                    articleDetailJson.comment = articleDetailJson.comment + 1;
                    if (data != null) {
                        if (childcomment != null) {
                            // A reply is appended to its parent's childs, the parent's childCount
                            // is bumped, and the adapter is told about that parent. A top-level
                            // comment goes into commentList instead, which is created if it is
                            // null.
                            childcomment.childs.add(data);
                            childcomment.childCount++;
                            adapter.onDataChange(childcomment);
                        } else {
                            if (articleDetailJson.commentList == null) {
                                articleDetailJson.commentList = new ArrayList<>();
                            }
                            articleDetailJson.commentList.add(data);
                        }
                    }
                }
                // setData clears and refills the grid from commentList, which is how a new
                // top-level comment shows up.
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                super.pareserError(coreDomain, s);
                closeProgressDialog();
                showToastMsg(s);
            }

        });
    }

    /**
     * Each successful post raises the local like count by exactly one, and no server count is read
     * back.
     */
    private void addZan() {
        Map<String, String> maps = new HashMap<>();
        maps.put("subjectArticleId", subjectArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(maps, CUrl.supportSubjectArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String s) {
                super.pareserAll(coreDomain, s);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null) {
                    articleDetailJson.support = articleDetailJson.support + 1;
                }
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                super.pareserError(coreDomain, s);
                closeProgressDialog();
                showToastMsg(s);
            }

        });
    }

    /**
     * Posts the article id to the collect endpoint. The new collected state is not toggled
     * locally; it comes from the response string.
     */
    private void addCollect() {
        Map<String, String> maps = new HashMap<>();
        maps.put("subjectArticleId", subjectArticleListJson.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(maps, CUrl.collectSubjectArticle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String s) {
                super.pareserAll(coreDomain, s);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null) {
                    // null2Boolean turns the server's reply into the flag, so the server decides
                    // whether the article is now collected.
                    articleDetailJson.isCollect = CommonUtil.null2Boolean(s);
                }
                setData(articleDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                super.pareserError(coreDomain, s);
                closeProgressDialog();
                showToastMsg(s);
            }

        });
    }

    /**
     * Fetches the full details for the article id. On failure the details stay null, so study and
     * bottom-bar share keep showing the not-ready toast.
     */
    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("subjectArticleId", subjectArticleListJson.id + "");
        HttpUtil.post(params, CUrl.getSubjectArticleDetail, new BaseParser<SubjectArticleDetailJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, final SubjectArticleDetailJson data) {
                super.pareserAll(coreDomain, data);
                // setData runs 100 ms after the response, through a Handler created on the thread
                // running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setData(data);
                    }
                }, 100);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                super.pareserError(coreDomain, s);
                // On error the spinner is hidden and its animation stopped; nothing else changes.
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }

        });
    }

    /**
     * Stores data even when it is null, so the action callbacks later see the same value.
     */
    protected void setData(SubjectArticleDetailJson data) {
        articleDetailJson = data;
        // Details may not be loaded yet when an action completes
        if (data == null) {
            return;
        }
        newsDetailBottomView.setZan(data.support + "");

        // The studied mark is shown only when the server flag is set and a user is logged in.
        // Otherwise it is cleared.
        if (data.isStudy && appContext.isLogin()){
            newsDetailBottomView.setStudyed(true);
        } else {
            newsDetailBottomView.setStudyed(false);
        }

        newsDetailBottomView.setCollect(data.isCollect);

        // The grid is always emptied first. The comment title is shown only when commentList has
        // at least one entry, and it stays gone when the list is null or empty.
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        if (data.commentList != null && data.commentList.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(data.commentList);
        } else {
            comment_title.setVisibility(View.GONE);
        }

    }


    /**
     * Returning true from shouldOverrideUrlLoading means the web view never follows a link by
     * itself. A "dangjianapp" scheme goes to the system as an ACTION_VIEW intent. A host
     * containing "eqxiu.com", such as "h5.eqxiu.com", opens in WebUrlActivity titled with the
     * article's title. Every other url is loaded in this same web view.
     */
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            Uri uri = Uri.parse(s);
            if(TextUtils.equals("dangjianapp", uri.getScheme())){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                startActivity(intent);
            } else {
                if(uri.getHost() != null && uri.getHost().indexOf("eqxiu.com") >= 0){
                    WebUrlActivity.toActivity(context, subjectArticleListJson.title, s, "true");
                } else {
                    webView.loadUrl(s);
                }
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // After each page finishes, two script calls pass the root element's scrollWidth and
            // then its scrollHeight to window.dzuo.
            SubjectArticleDetailsActivity.this.webView.loadUrl("javascript:window.dzuo.getContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
            SubjectArticleDetailsActivity.this.webView.loadUrl("javascript:window.dzuo.getContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpAuthHandlerhost, String host, String realm) {

            httpAuthHandlerhost.useHttpAuthUsernamePassword();
        }
    }


    @Override
    public void onStop() {
        // The web view is stopped before the activity's own onStop, and destroyed before onDestroy
        // below.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    /**
     * Only portrait and landscape change screenModel; any other orientation leaves the previous
     * value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenModel = 1;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back clears fullscreen and forces portrait instead of closing. Once
        // onConfigurationChanged reports portrait, screenModel is 0 and the next back closes the
        // activity.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            super.onBackPressed();
        }

    }

    private void initShare() {

    }

    @Override
    protected int getContentView() {
        return R.layout.specialarticle_details_activity;
    }


}
