/*
 * Shows a learning-news article in a Tencent WebView, with a paged comment grid below it and a
 * bottom bar for study, collect, like, comment and share actions. setView reads the article id,
 * url and title from the launching Intent, starts the page load, and wires up the comment adapter
 * and the bottom-bar listener; initData fetches the first comment page and the article detail. The
 * fetched detail is kept in articleDetailJson. The bottom-bar actions read it, and each successful
 * post callback updates it in place. Comment paging is driven by currentPage, flag and isHasMore,
 * which the refresh layout's load-more callback advances.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.LearningNewsCommentListAdapter;
import com.elretec.zhdj.entity.EXPLearningNewsCommentDetail;
import com.elretec.zhdj.entity.EXPLearningNewsCommentList;
import com.elretec.zhdj.entity.EXPLearningNewsDetail;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.NewsDetailBottomView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.StatusBarUtil;
import core.view.BorderScrollView;
import core.webview.TencentWebView;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syderix.ShareUtils;

public class LearningNewsDetailsActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Read from the launching Intent's extras in setView, so each screen keeps its own article.
     */
    String articleUrl;
    String articleId;
    String articleTitle;

    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    @ViewInject(R.id.webview)
    TencentWebView webView;
    /**
     * Holds the last progress value reported by the web view; any value above 80 reveals the
     * comment grid.
     */
    int newProgress = 0;
    @ViewInject(R.id.gridview)
    ExGridView gridview;
    private EXPLearningNewsDetail articleDetailJson;
    private LearningNewsCommentListAdapter adapter;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    /**
     * Set to 0 for portrait and 1 for landscape in onConfigurationChanged; onBackPressed reads it
     * to decide whether back leaves the screen.
     */
    private int screenModel = 0;
    private int oldScorllPos = 0;
    /**
     * Comment page number sent with each list request; it starts at 1 and each load-more raises it
     * before requesting.
     */
    private int currentPage = 1;
    /**
     * Returned to the refresh layout from the load-more callback. It is cleared when a page comes
     * back empty, or on error code 3 while the adapter already has items.
     */
    private boolean isHasMore = true;
    /**
     * While 0, the next comment response replaces the adapter contents. The first load-more sets
     * it to 1 and nothing resets it, so every later page is appended.
     */
    private int flag = 0;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Taken from progressBar's drawable in setView, and stopped when the detail request succeeds
     * or fails.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.comment_title)
    View comment_title;
    @ViewInject(R.id.newsDetailBottomView)
    NewsDetailBottomView newsDetailBottomView;
    @ViewInject(R.id.borderScrollView)
    BorderScrollView borderScrollView;

    /**
     * The article is passed as Intent extras, which setView reads when the screen is created.
     */
    public static void toActivity(Context context, String id, String url, String title) {
        Intent intent = new Intent(context, LearningNewsDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(context, Color.rgb(255, 255, 255), 45);
    }

    @Override
    protected void setView() {
        // A missing extra leaves its field null, and the request maps then send the text "null",
        // because "" + null yields that string.
        articleId = getIntent().getStringExtra("id");
        articleUrl = getIntent().getStringExtra("url");
        articleTitle = getIntent().getStringExtra("title");
        initLoadViewHelper(refreshLayout);
        progressBar.setVisibility(View.INVISIBLE);
        // The cast needs the layout to give progressBar an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        head_title.setText("");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgressM) {
                newProgress = newProgressM;
                if (newProgress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                    newsDetailBottomView.startTimer();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A failing loadUrl is only logged, and the screen keeps the loading view.
        try {
            webView.loadUrl(articleUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Liking a comment posts through saveSupportComment, a tap opens that comment's detail
        // screen, and head-image taps do nothing.
        adapter = new LearningNewsCommentListAdapter(context, new LearningNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLearningNewsCommentList objectM) {
                saveSupportComment(objectM);
            }

            @Override
            public void onClick(EXPLearningNewsCommentList object) {
                LearningNewsCommentDetailActivity.toActivity(context, object.id);
            }

            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList object) {

            }
        });
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // Kept hidden until the page passes 80 percent progress, so comments do not appear above a
        // blank article.
        gridview.setVisibility(View.INVISIBLE);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // Only load-more is used, which is why onBGARefreshLayoutBeginRefreshing is empty.
        refreshLayout.setPullDownRefreshEnable(false);
        helper.showLoading("正在加载");
        newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {
            @Override
            public void onStudyClick() {
                // Checks run in order: logged in, detail loaded, not yet studied. Only then is
                // study called, so study always sees a non-null articleDetailJson.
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
                }
                study();
            }

            @Override
            public void onCollectClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    addCollect();
                }
            }

            @Override
            public void onWriteCommentClick() {
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    // The hint text and the value 2 are handed to the dialog. Submitted text goes
                    // to addComment with no parent comment, so it is posted as a top-level
                    // comment.
                    WriteCommentDialog writeCommentDialog = new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String content) {
                            addComment(content, null);
                        }
                    }, 2);
                    writeCommentDialog.show();
                }
            }

            @Override
            public void onCommentClick() {
                LearningNewsCommentListActivity.toActivity(context, articleId);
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
                // Sharing needs the loaded detail because every share field comes from it; unlike
                // the other actions, it does not require a login.
                if (articleDetailJson == null) {
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }
                ShareUtils.shareOther(context, articleDetailJson.share_title, articleDetailJson.share_content, articleDetailJson.shareUrl, articleDetailJson.photo, null);
            }
        });
    }

    @Event(value = {R.id.head_goback})
    private void click(View v) {
        if (v.getId() == R.id.head_goback) {
            this.finish();
        }
    }

    /**
     * On success it marks the detail as studied and reruns setData, which sets the bottom bar's
     * studied state. setData reads object fields, so it relies on the non-null detail that
     * onStudyClick guarantees.
     */
    private void study() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.saveStudyLearningNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String object) {
                super.pareserAll(obj, object);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                if (articleDetailJson != null) {
                    articleDetailJson.isStudy = true;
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

    /**
     * A non-null itemComment makes this a reply, sent with its commentId. The empty-content check
     * runs after the map is built, so the map is simply dropped when content is empty.
     */
    private void addComment(String content, final EXPLearningNewsCommentList itemComment) {
        Map<String, String> map = new HashMap<>();
        map.put("newsId", "" + articleId);
        if (itemComment != null)
            map.put("commentId", "" + itemComment.id);
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.saveWriteLearningNewsComment, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain obj, EXPLearningNewsCommentList object) {
                super.pareserAll(obj, object);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // The comment count, the reply count and the list are updated only when the detail
                // is loaded. A reply raises the parent's child_count and refreshes that row. A new
                // top-level comment goes to index 0 of both the detail's list and the adapter,
                // then the view scrolls to the grid.
                if (articleDetailJson != null) {
                    articleDetailJson.comment_count = articleDetailJson.comment_count + 1;
                    if (object != null) {
                        if (itemComment != null) {
                            itemComment.child_count++;
                            adapter.onDataChange(itemComment);
                        } else {
                            if (articleDetailJson.comments != null)
                                articleDetailJson.comments.add(0, object);
                            adapter.insert(object, 0);
                        }
                    }
                    borderScrollView.smoothScrollTo(0, gridview.getTop());
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

    /**
     * On success the local support count is raised by one and the label is set from it. The
     * response body is not read, so repeated likes keep counting up locally.
     */
    private void addZan() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.saveSupportLearningNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String object) {
                super.pareserAll(obj, object);
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                if (articleDetailJson != null) {
                    articleDetailJson.support = articleDetailJson.support + 1;
                    newsDetailBottomView.setZan("" + articleDetailJson.support);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

    /**
     * The new collected state comes from the server's reply, converted to a boolean, instead of
     * being flipped locally. So the bar always shows what the server returned.
     */
    private void addCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.saveCollectLearningNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String object) {
                super.pareserAll(obj, object);
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                if (articleDetailJson != null) {
                    articleDetailJson.collected = CommonUtil.null2Boolean(object);
                    newsDetailBottomView.setCollect(articleDetailJson.collected);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });

    }

    /**
     * The comment's like count is raised only when the reply converts to true; otherwise only the
     * message toast is shown.
     */
    private void saveSupportComment(final EXPLearningNewsCommentList itemComment) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + itemComment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String object) {
                super.pareserAll(obj, object);
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                boolean isSuccess = CommonUtil.null2Boolean(object);
                if (isSuccess) {
                    itemComment.comment_support = itemComment.comment_support + 1;
                    adapter.onDataChange(itemComment);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_details;
    }

    @Override
    public void initData() {
        initCommnetListData();
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + articleId);
        HttpUtil.post(map, CUrl.getLearningNewsDetail, new BaseParser<EXPLearningNewsDetail>() {
            @Override
            public void pareserAll(CoreDomain obj, final EXPLearningNewsDetail object) {
                super.pareserAll(obj, object);
                mHeaderChrysanthemumAd.stop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setData(object);
                    }
                }, 100);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                // On failure articleDetailJson stays null, so study and share keep showing the
                // "not ready" toast.
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }
        });
    }

    /**
     * Requests page currentPage for this article. Example: the first call has flag 0, so page 1
     * replaces the grid; the first load-more sets page 2 and flag 1, so page 2 is appended.
     */
    protected void initCommnetListData() {
        String url = CUrl.getLearningNewsCommentList;
        Map<String, String> map = new HashMap<>();
        map.put("newsId", "" + articleId);
        map.put("currentPage", "" + currentPage);
        HttpUtil.post(map, url, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain obj, List<EXPLearningNewsCommentList> Comment) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0)
                    adapter.clear();
                // An empty page marks the end. The empty list is still passed to addAll, which
                // leaves the adapter unchanged.
                if (Comment.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(Comment);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Error code 3 counts as the end of the list only when some comments are already
                // shown. Both refresh indicators end on every error.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0)
                        isHasMore = false;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Called with a non-null detail from both the initial load and study; a null argument would
     * throw on object.support.
     */
    protected void setData(EXPLearningNewsDetail object) {
        this.articleDetailJson = object;
        newsDetailBottomView.setZan("" + object.support);
        comment_title.setVisibility(View.GONE);
        // The comment heading shows only when the detail carries a non-empty comments list; a null
        // or empty list hides it.
        if (object.comments != null) {
            if (object.comments.size() > 0) {
                comment_title.setVisibility(View.VISIBLE);
            } else {
                comment_title.setVisibility(View.GONE);
            }
        } else {
            comment_title.setVisibility(View.GONE);
        }
        // The studied state shows only when the user is both logged in and the detail says
        // studied.
        if (object.isStudy && appContext.isLogin()) {
            newsDetailBottomView.setStudyed(true);
        } else {
            newsDetailBottomView.setStudyed(false);
        }
        newsDetailBottomView.setCollect(object.collected);
    }

    @Override
    protected void onDestroy() {
        // The web view's own teardown runs before the activity's, while it is still attached.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        webView.onStop();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation; // 获取屏幕方向
        // An orientation that is neither portrait nor landscape leaves screenModel unchanged.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = 0;
        } else {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                screenModel = 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves fullscreen and forces portrait instead of closing the screen.
        // This method never resets screenModel; only onConfigurationChanged sets it back to 0.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    /**
     * These public hooks let other screens change the comment rows. The null check guards calls
     * made before setView creates the adapter.
     */
    public void updateComment(EXPLearningNewsCommentList itemComment) {
        if (adapter != null)
            adapter.updateComment(itemComment);
    }

    public void insertComment(EXPLearningNewsCommentList commentList) {
        if (adapter != null)
            adapter.insert(commentList, 0);
    }

    public void updateData(EXPLearningNewsCommentDetail object) {
        if (adapter != null)
            adapter.notifyByEXPLearningNewsCommentDetail(object);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request is asynchronous, so the return value is isHasMore as it was before this page
        // arrives. Example: after page 3 came back empty, the next call still requests page 4 but
        // returns false.
        currentPage = currentPage + 1;
        flag = 1;
        initCommnetListData();
        return isHasMore;
    }
}
