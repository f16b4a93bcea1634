/*
 * Shows one article: its web page, like and comment counters, a preview grid of comments, and
 * actions to like, collect, comment, share and open the full comment list. The launch values come
 * from intent extras. setView starts the page load at once, while initData fetches the detail
 * record (counts and comments) behind a header spinner and hands it to setData. Like, collect and
 * comment post to their own endpoints and, on success, change the cached record locally and redraw
 * through setData instead of fetching again. In landscape, back returns to portrait instead of
 * leaving.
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

import com.elretec.zhdj.adapter.ArticleCommentGridListAdapter;
import com.elretec.zhdj.entity.ArticleCommentListJson;
import com.elretec.zhdj.entity.ArticleDetail2Json;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import syderix.ShareUtils;

public class NewsDetails2Activity extends CBaseActivity {
    static String tag = "NewsDetails2Activity";


    /**
     * These are read from the launch intent in onCreate. Loading, comments, likes, collecting
     * and sharing all read them; each instance keeps its own.
     */
    String articleId;
    private String classId;
    String articleUrl;
    String articleTitle;

    /**
     * The four values go in as extras under the same keys onCreate reads, so a key spelled
     * differently on either side would leave that field null.
     */
    public static void toActivity(Context context, String articleId,
                                  String classId, String articleUrl, String articleTitle) {
        context.startActivity(new Intent(context, NewsDetails2Activity.class).putExtra("articleId", articleId)
                .putExtra("classId", classId).putExtra("articleUrl", articleUrl).putExtra("articleTitle", articleTitle));
    }

    @ViewInject(R.id.head_goback)
    ImageView head_goback;//返回
    @ViewInject(R.id.head_title)
    TextView head_title;//标题
    /**
     * An ImageView whose drawable setView casts to AnimationDrawable. It is shown and animated
     * while initData's request runs.
     */
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    @ViewInject(R.id.zan)
    TextView zan;
    @ViewInject(R.id.commment)
    TextView commment;

    /**
     * Taken from progressBar's drawable in setView. initData starts it together with making the
     * bar visible and stops it on both success and error.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;


    @ViewInject(R.id.webview)
    private TencentWebView webView;
    @ViewInject(R.id.gridview)
    GridView gridview;
    private ArticleCommentGridListAdapter adapter;
    @ViewInject(R.id.comment_title)
    View comment_title;
    @ViewInject(R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;

    int delayStudy = 10;
    /**
     * Holds the latest page progress reported by the web view listener.
     */
    int newProgress = 0;
    @ViewInject(R.id.fullview)
    ViewGroup fullview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate runs. Android keeps the launch intent when the
        // activity is recreated, so these need no instance-state saving.
        articleId = getIntent().getStringExtra("articleId");
        classId = getIntent().getStringExtra("classId");
        articleUrl = getIntent().getStringExtra("articleUrl");
        articleTitle = getIntent().getStringExtra("articleTitle");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setView() {
        // The spinner stays hidden until initData shows it. The animation is grabbed here so
        // initData can start and stop it.
        progressBar.setVisibility(View.INVISIBLE);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        head_title.setText("");

        // The overlay lifts once page progress passes 60.
        initLoadViewHelper(scrollLinearLayout);
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The parameter shadows the field, so the assignment is qualified with the outer
                // instance.
                NewsDetails2Activity.this.newProgress = newProgress;
                if (newProgress > 60) {
                    helper.restore();

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // The page load runs apart from the detail request, so the two can finish in either order.
        webView.loadUrlNew(articleUrl);
        initShare();
        // Tapping a commenter's head image opens that user's score screen with their nickName and
        // uid.
        adapter = new ArticleCommentGridListAdapter(context, new ArticleCommentGridListAdapter.OnCommentListener() {

            @Override
            public void onHeadImageClick(ArticleCommentListJson data) {
                OtherPartScoreActivity.toActivity(context, data.nickName, data.uid);

            }

            @Override
            public void onComment(final ArticleCommentListJson childComment) {
            }

        }, false);
        gridview.setFocusable(false);

        // Any item, whatever its position, opens the full comment list for this article and class.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ArticleCommentListActivity2.toActivity(context, articleId, classId);
            }

        });
        gridview.setAdapter(adapter);
    }

    @Event({R.id.commment_p, R.id.zan_p, R.id.head_goback, R.id.comment_edit, R.id.share_image, R.id.collect_img})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.collect_img:
                // Collect, like and comment need login; share and the comment list do not.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addCollect();
                break;
            case R.id.share_image:
                // The title is passed as both the share title and the share text, with the article
                // url as the link and the app icon as the image.
                ShareUtils.shareOther(context, articleTitle, articleTitle, articleUrl, R.drawable.app_icon, null);
                break;
            case R.id.commment_p:
                ArticleCommentListActivity2.toActivity(context, articleId, classId);
                break;
            case R.id.zan_p:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addZan();
                break;
            case R.id.head_goback:
                finish();
                break;

            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String text) {
                        addComment(text, null);
                    }
                }, 10).show();
                break;
        }
    }

    private void initShare() {
    }

    /**
     * Sends articleId, classId, content and, for a reply, the parent's id as commentId. Empty
     * content is rejected before any dialog or request.
     */
    private void addComment(String content, final ArticleCommentListJson comment) {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", "" + articleId);
        map.put("classId", "" + classId);
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }

        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.writeArticleCommentList2,
                new BaseParser<ArticleCommentListJson>() {

                    @Override
                    public void pareserAll(CoreDomain coreDomain,
                                           ArticleCommentListJson object) {
                        super.pareserAll(coreDomain, object);
                        showToastMsg(coreDomain.getMessage());
                        closeProgressDialog();
                        // The comment count rises whenever the record is loaded, even if the
                        // server returned no comment object; for example, 4 becomes 5. A missing
                        // top-level list is created before the new comment is appended.
                        if (ArticleDetail2Json != null) {
                            ArticleDetail2Json.comment += 1;
                            if (object != null) {
                                if (comment != null) {
                                    comment.childs.add(object);
                                    comment.childCount++;
                                    adapter.onDataChange(comment);
                                } else {
                                    if (ArticleDetail2Json.commentList == null) {
                                        ArticleDetail2Json.commentList = new ArrayList<>();
                                    }
                                    ArticleDetail2Json.commentList.add(object);
                                }
                            }
                        }
                        // Called even while the record is null; setData then returns without
                        // drawing.
                        setData(ArticleDetail2Json);
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain,
                                             String message) {
                        super.pareserError(coreDomain, message);
                        closeProgressDialog();
                        showToastMsg(message);
                    }

                });
    }

    /**
     * On success the like count rises by one locally, for example from 7 to 8, without fetching
     * the details again.
     */
    private void addZan() {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", "" + articleId);

        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.supportArticle2,
                new BaseParser<String>() {

                    @Override
                    public void pareserAll(CoreDomain coreDomain,
                                           String object) {
                        super.pareserAll(coreDomain, object);
                        closeProgressDialog();
                        showToastMsg(coreDomain.getMessage());
                        if (ArticleDetail2Json != null) {
                            ArticleDetail2Json.support += 1;
                        }
                        setData(ArticleDetail2Json);
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain,
                                             String message) {
                        super.pareserError(coreDomain, message);
                        closeProgressDialog();
                        showToastMsg(message);
                    }

                });
    }

    private void addCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", "" + articleId);

        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.collectArticle2,
                new BaseParser<String>() {

                    @Override
                    public void pareserAll(CoreDomain coreDomain,
                                           String object) {
                        super.pareserAll(coreDomain, object);
                        closeProgressDialog();
                        showToastMsg(coreDomain.getMessage());
                        if (ArticleDetail2Json != null) {
                            // The returned string is turned into the collected flag through
                            // null2Boolean, and the record is then redrawn.
                            ArticleDetail2Json.isCollect = CommonUtil.null2Boolean(object);
                        }
                        setData(ArticleDetail2Json);
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain,
                                             String message) {
                        super.pareserError(coreDomain, message);
                        closeProgressDialog();
                        showToastMsg(message);
                    }

                });
    }

    /**
     * This field is named after its type, so inside this class the name means the field. It is
     * null until initData succeeds, and setData redraws nothing for an add handler until then.
     */
    private ArticleDetail2Json ArticleDetail2Json;

    /**
     * Posts articleId to the detail endpoint, with the spinner visible and animated until either
     * callback hides and stops it. On success the record goes to setData.
     */
    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", "" + articleId);
        progressBar.setVisibility(View.VISIBLE);
        mHeaderChrysanthemumAd.start();

        HttpUtil.post(map, CUrl.getArticleDetail2, new BaseParser<ArticleDetail2Json>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, ArticleDetail2Json object) {
                super.pareserAll(coreDomain, object);
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
                setData(object);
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
     * The counters and comment list are redrawn entirely from object. A null one, while the
     * details have not arrived, redraws nothing.
     */
    protected void setData(ArticleDetail2Json object) {
        ArticleDetail2Json = object;
        if (object == null) {
            return;
        }
        // Counts are turned into text with "" +, because setText with an int would be taken as a
        // string resource id.
        zan.setText("" + object.support);
        commment.setText("" + object.comment);
        // Clearing first keeps repeated redraws from duplicating comments.
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        if (object.commentList != null && object.commentList.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(object.commentList);
        } else {
            comment_title.setVisibility(View.GONE);
        }

    }

    /**
     * Changes only when the system calls onConfigurationChanged here instead of recreating the
     * activity.
     */
    private int screenModel = 0;//0 正常 1 全屏

    @Override
    public void onStop() {
        // Stops the web view before the activity's own onStop.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the activity's own onDestroy.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than portrait and landscape leave screenModel unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {    // 竖屏
            screenModel = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            screenModel = 1;
        }
    }


    @Override
    public void onBackPressed() {
        // In landscape, back clears fullscreen, forces portrait and stays on this screen. A second
        // back, now in portrait, leaves through the normal path.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_details2;
    }
}
