/*
 * Shows one pioneer news article in a Tencent WebView, with a bottom bar for studying, collecting,
 * liking, commenting and sharing it. setView reads the article id and url from the Intent and
 * starts the page load. It also wires the bottom bar, whose handlers post small requests keyed by
 * articleId. initData fetches the article detail, and setData stores it in newsDetail and pushes
 * its counts and flags into the bar. Until that detail arrives, newsDetail is null, so study and
 * share only show a wait message. When the screen is destroyed it asks list screens and any
 * running PioneerDetailActivity to reload.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.entity.EXPPioneerNewsDetail;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.ui.fragment.PioneerAttentionFragment;
import com.elretec.zhdj.ui.fragment.RecommendNewsFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.NewsDetailBottomView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.StatusBarUtil;
import core.view.BorderScrollView;
import core.webview.TencentWebView;

import java.util.HashMap;
import java.util.Map;

import syderix.ShareUtils;

public class PioneerNewsDetailsActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.newsDetailBottomView)
    NewsDetailBottomView newsDetailBottomView;

    @ViewInject(R.id.webview)
    TencentWebView webView;

    String articleId;
    String articleUrl;

    @ViewInject(R.id.borderScrollView)
    BorderScrollView borderScrollView;
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    /**
     * Taken from progressBar's drawable in setView; initData stops it when the detail request ends
     * either way.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;// 加载动画

    /** 存储progress */
    int newProgress = 0;
    /**
     * Set by onConfigurationChanged: 0 for portrait, 1 for landscape. onBackPressed reads it.
     */
    private int screenModel = 0;
    private int oldScorllPos = 0;

    /**
     * Null until initData's response is handed to setData; the study and share handlers check it
     * before using it.
     */
    private EXPPioneerNewsDetail newsDetail;

    /**
     * The id and url travel as Intent extras, which setView reads when the screen starts, so each
     * open instance keeps its own article.
     */
    public  static void toActivity(Context context,String aId,String aUrl,String aTitle){
        context.startActivity(new Intent(context,PioneerNewsDetailsActivity.class).putExtra("id",aId).putExtra("url",aUrl));
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(context, Color.rgb(255, 255, 255), 45);
    }

    @Override
    protected int getContentView() {
        return R.layout.pioneernews_details;
    }

    @Override
    protected void setView() {
        // These keys must match the extras written by toActivity; a missing extra leaves the field
        // null.
        articleId = getIntent().getStringExtra("id");
        articleUrl = getIntent().getStringExtra("url");
        initLoadViewHelper(refreshLayout);
        // 加载动画
        progressBar.setVisibility(View.INVISIBLE);
        // The cast needs the progressBar image to be an AnimationDrawable, or it throws
        // ClassCastException.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        head_title.setText("");

        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int m) {
                newProgress = m;
                // The loading overlay is lifted once the page passes 80 percent, not at 100.
                // Progress can report several values above 80 for one page (say 85 and then 100),
                // so restore and startTimer can run more than once per load.
                if(m>80){
                    helper.restore();
                    newsDetailBottomView.startTimer();//开始计时
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }
        });

        // LOAD_DEFAULT lets the WebView use its cache under the normal HTTP cache rules.
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        try {
            // An exception from starting the load is only printed, so the screen stays open with
            // the loading overlay shown below.
            webView.loadUrlNew(articleUrl);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // Only pull-up load-more stays enabled; the delegate is this activity.
        refreshLayout.setPullDownRefreshEnable(false);//关闭下拉刷新
        // Shown after the load has started, and hidden by the progress listener above once
        // progress passes 80.
        helper.showLoading("正在加载");

        newsDetailBottomView.setNewsDetailBottomViewLinstener(new NewsDetailBottomView.NewsDetailBottomViewLinstener() {
            @Override
            public void onStudyClick() {
                // Each guard returns early, in this order: not logged in opens login, no detail
                // yet shows a wait toast, and an article already studied shows a toast. Only if
                // all three pass is study() called.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                if(newsDetail==null){
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }
                if(newsDetail.isStudy){
                    showToastMsg("您已经学过");
                    return;
                }
                study();
            }

            @Override
            public void onCollectClick() {
                if(!appContext.isLogin()){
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
                // The dialog passes the entered text to addComment, which rejects empty text once
                // more before posting.
                WriteCommentDialog dialog = new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String sign) {
                        addComment(sign);
                    }
                }, 2);
                dialog.show();
            }

            // Unlike the other actions, listing all comments needs no login.
            @Override
            public void onCommentClick() {
                //全部评论
                LearningNewsCommentListActivity.toActivity(context,articleId);
            }

            @Override
            public void onAddZan() {
                //点赞
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addZan();
            }

            @Override
            public void onShareClick() {
                // The share title, text, url and photo all come from newsDetail, so sharing must
                // wait for initData's response; no login is checked here.
                if(newsDetail==null){
                    showToastMsg("暂时没准备好，请稍等一下");
                    return;
                }
                ShareUtils.shareOther(context,newsDetail.share_title,newsDetail.share_content,newsDetail.shareUrl,newsDetail.photo,null);
            }
        });
    }

    @Event({R.id.head_goback})
    private void click(View view){
        switch (view.getId()){
            case R.id.head_goback:
                finish();
                break;
            default:
                break;
        }
    }

    private void study() {
        Map<String,String> map = new HashMap<>();
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // throwing.
        map.put("id",articleId+"");
        showProgressDialog("正在提交",false);
        HttpUtil.post(map, CUrl.saveStudyPioneerNews,new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain cd, String returnlist) {
                super.pareserAll(cd, returnlist);
                showToastMsg(cd.getMessage());
                closeProgressDialog();
                // After success the local flag is set and setData redraws the bar, so the studied
                // state shows without fetching the detail again.
                if(newsDetail!=null)
                    newsDetail.isStudy = true;
                setData(newsDetail);
            }
            @Override
            public void pareserError(CoreDomain cd, String msg) {
                super.pareserError(cd, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    private void addComment(String content) {
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        Map<String,String> map = new HashMap<>();
        // The comment is posted under the key newsId, while the other actions send the article as
        // id.
        map.put("newsId",articleId+"");
        map.put("content",content+"");
        showProgressDialog("正在提交评论",false);
        HttpUtil.post(map, CUrl.saveWriteLearningNewsComment,new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain cd, String returnlist) {
                super.pareserAll(cd, returnlist);
                closeProgressDialog();
                // Success only shows the server message; nothing on this screen is refreshed.
                showToastMsg(cd.getMessage());
            }
            @Override
            public void pareserError(CoreDomain cd, String msg) {
                super.pareserError(cd, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    private void addZan() {
        Map<String,String> map = new HashMap<>();
        map.put("id",articleId+"");
        showProgressDialog("正在提交",false);
        HttpUtil.post(map, CUrl.saveSupportPioneerNews,new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain cd, String returnlist) {
                super.pareserAll(cd, returnlist);
                closeProgressDialog();
                showToastMsg(cd.getMessage());
                if(newsDetail!=null){
                    // The like count is raised locally rather than fetched again, so 5 becomes 6
                    // after one successful request.
                    newsDetail.support++;
                    newsDetailBottomView.setZan(newsDetail.support+"");
                }
            }
            @Override
            public void pareserError(CoreDomain cd, String msg) {
                super.pareserError(cd, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    private void addCollect() {
        Map<String,String> map = new HashMap<>();
        map.put("id",articleId+"");
        showProgressDialog("正在提交",false);
        HttpUtil.post(map, CUrl.saveCollectPioneerNews,new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain cd, String returnlist) {
                super.pareserAll(cd, returnlist);
                closeProgressDialog();
                showToastMsg(cd.getMessage());
                if(newsDetail!=null){
                    // The collected state comes from the server's reply string, converted to a
                    // boolean, and not from flipping the old value.
                    newsDetail.collected = CommonUtil.null2Boolean(returnlist);
                    newsDetailBottomView.setCollect(newsDetail.collected);
                }
            }
            @Override
            public void pareserError(CoreDomain cd, String msg) {
                super.pareserError(cd, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", articleId + "");
        HttpUtil.post(map, CUrl.getPioneerNewsDetail, new BaseParser<EXPPioneerNewsDetail>() {
            @Override
            public void pareserAll(CoreDomain cd, final EXPPioneerNewsDetail newsDetail) {
                super.pareserAll(cd, newsDetail);
                mHeaderChrysanthemumAd.stop();
                Handler handler = new Handler();
                // setData runs 100 ms after the response, through a Handler made on the thread
                // that runs this callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setData(newsDetail);
                    }
                }, 100);
            }
            @Override
            public void pareserError(CoreDomain cd, String msg) {
                super.pareserError(cd, msg);
                // On failure newsDetail stays null, so study and share keep showing the wait
                // toast.
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }
        });
    }

    protected void setData(EXPPioneerNewsDetail newsDetail) {
        this.newsDetail = newsDetail;
        newsDetailBottomView.setZan(newsDetail.support+"");
        // The studied mark needs both the flag from the server and a logged-in user; otherwise it
        // is cleared.
        if(newsDetail.isStudy && appContext.isLogin()){
            newsDetailBottomView.setStudyed(true);
        }else {
            newsDetailBottomView.setStudyed(false);
        }
        newsDetailBottomView.setCollect(newsDetail.collected);
    }

    @Override
    protected void onStop() {
        // The WebView is stopped before the activity's own onStop.
        webView.onStop();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation; //获取屏幕方向

        // Orientations other than portrait and landscape leave screenModel as it was.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            this.screenModel = 0;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenModel = 1;
        }
    }

    /**
     * 处理全屏状态下，返回按钮不能退出
     */
    @Override
    public void onBackPressed() {
        // In landscape, back first leaves fullscreen and forces portrait instead of closing. Once
        // onConfigurationChanged reports portrait, screenModel is 0 and the next back press closes
        // the screen.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private int currentPage = 1;
    private boolean isHasMore = true;//加载更多时的标志位

    private int flag = 0;//0刷新，1加载更多

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Only records a load-more, as page plus one with flag 1; no request is sent from here.
        // The return value tells the layout whether more can load.
        currentPage++;
        flag = 1;
        return isHasMore;
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        // Each refresh target is reached only when its static instance or running activity exists;
        // any that are absent are skipped.
        if(PioneerAttentionFragment.fragment!=null){
            PioneerAttentionFragment.fragment.initData();
        }
        if(RecommendNewsFragment.fragment!=null){
            RecommendNewsFragment.fragment.initRecommendPioneerList(null);
        }
        PioneerDetailActivity pioneerDetailActivity = appContext.getRuningActivity(PioneerDetailActivity.class);
        if(pioneerDetailActivity!=null)
            pioneerDetailActivity.intDetailData(null);
        super.onDestroy();
    }
}
