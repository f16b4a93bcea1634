/*
 * Shows one training item: the body is a web page loaded from the detail's url, and its comments
 * are listed in a grid below it. initData posts the id read from the intent and passes the result
 * to setData, which stores the detail, reloads the page and refills the grid. addComment posts a
 * new comment, merges the server's copy into the stored detail and calls setData again. The static
 * isRefresh flag, checked in onResume, decides whether coming back to the screen fetches the
 * detail again or only reloads the page.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elretec.zhdj.adapter.RotatingTrainingCommentGridListAdapter;
import com.elretec.zhdj.entity.RotatingTrainingCommentJson;
import com.elretec.zhdj.entity.RotatingTrainingDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.webview.TencentWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 党员轮训信息详情
 */
public class RotatingTrainingDetailActivity extends CBaseActivity {

    static String tag = "NewsDetailsActivity";
    @ViewInject(com.elretec.zhdj_sjkg.R.id.parentGroup)
    private ViewGroup parentGroup;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.webview)
    private TencentWebView webView;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.gridview)
    GridView gridview;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;
    @ViewInject(R.id.bottom)
    View bottom;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.comment_title)
    View comment_title;

    private RotatingTrainingCommentGridListAdapter adapter;
    private RotatingTrainingDetailJson RotatingTrainingDetailJson;
    /**
     * Static, so it is shared by every instance; when set, the next onResume fetches the detail
     * again and clears it.
     */
    public static boolean isRefresh;
    private String id;

    /**
     * Starts the activity with the id as an extra. Every detail and comment request sends the id
     * this instance read from its intent.
     */
    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, RotatingTrainingDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With isRefresh set, the whole detail is requested again and the flag is cleared;
        // otherwise only the web page is reloaded, so the comment grid stays as last rendered.
        if (isRefresh) {
            initData();
            isRefresh = false;
        } else {
            webView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate so the field is already set when the base class's
        // setup runs.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setView() {
        setHeadText("党员轮训信息");

        // The loading overlay covers the scrolling layout until the page passes 30 percent
        // progress; for example 31 hides it, while 30 keeps it shown.
        initLoadViewHelper(scrollLinearLayout);
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 30) {
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        adapter = new RotatingTrainingCommentGridListAdapter(context);

        // Keeps the grid from taking focus inside the scrolling layout.
        gridview.setFocusable(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
        gridview.setAdapter(adapter);


    }

    @Event({2131296478, 2131296472, 2131297380})
    private void click(View v) {
        // Clicks are routed by view id; only the comment box and the back button have cases.
        switch (v.getId()) {
            case com.elretec.zhdj_sjkg.R.id.comment_edit:
                // A logged-in user gets a dialog that requires at least 10 characters, and the
                // text goes to addComment with no parent, so it becomes a top-level comment;
                // anyone else is sent to log in.
                if (appContext.isLogin()) {
                    new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String text) {
                            addComment(text, null);
                        }
                    }, 10).show();
                } else {
                    startLogin();
                }
                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;

        }
    }

    /**
     * 添加评论
     */
    private void addComment(String content, final RotatingTrainingCommentJson comment) {
        // When comment is non-null the post is a reply and also carries the parent's id as
        // commentId; with null it is a top-level comment.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", id + "");
        if (comment != null) {
            maps.put("commentId", comment.id + "");
        }
        // Null or empty content stops here with a toast, before the progress dialog opens or any
        // request is sent.
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        } else {
            maps.put("content", content + "");
        }
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(maps, CUrl.writeRotatingTrainingCommentList, new BaseParser<RotatingTrainingCommentJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, RotatingTrainingCommentJson object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // The returned comment is merged locally instead of refetching the detail: a reply
                // goes into the parent's childs with childCount raised by one and the adapter told
                // about that parent, while a top-level comment is appended to the detail's list,
                // which is created first if the server sent none.
                if (RotatingTrainingDetailJson != null && object != null) {
                    if (comment != null) {
                        comment.childs.add(object);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    } else {
                        if (RotatingTrainingDetailJson.comments == null) {
                            RotatingTrainingDetailJson.comments = new ArrayList<RotatingTrainingCommentJson>();
                        }
                        RotatingTrainingDetailJson.comments.add(object);
                    }
                }
                // Re-renders the whole screen from the stored detail, which also reloads the web
                // page and rebuilds the grid from scratch.
                setData(RotatingTrainingDetailJson);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorInfo) {
                super.pareserError(coreDomain, errorInfo);
                // On failure the dialog closes and the server's error is shown; the stored detail
                // is left as it was.
                closeProgressDialog();
                showToastMsg(errorInfo);
            }
        });


    }

    @Override
    public void initData() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", id + "");
        HttpUtil.post(maps, CUrl.getRotatingTrainingDetail, new BaseParser<RotatingTrainingDetailJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, RotatingTrainingDetailJson object) {
                super.pareserAll(coreDomain, object);
                setData(object);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorInfo) {
                // A failed load shows the error and closes the screen, since there is nothing to
                // display.
                super.pareserError(coreDomain, errorInfo);
                showToastMsg(errorInfo);
                finish();
            }
        });
    }

    protected void setData(RotatingTrainingDetailJson object) {
        RotatingTrainingDetailJson = object;
        // The grid is cleared and the comment header hidden first, so a re-render never keeps rows
        // from an earlier detail.
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        webView.loadUrlNew(object.url);
        // The bottom view is shown only when status is non-zero: a status of 1 shows it, and 0
        // hides it.
        if (object.status != 0) {
            bottom.setVisibility(View.VISIBLE);

        } else {
            bottom.setVisibility(View.GONE);
        }
        // A null or empty comment list hides both the comment header and the grid.
        if (object.comments != null && object.comments.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.VISIBLE);
            adapter.addAll(object.comments);
        } else {
            comment_title.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.rotating_training_details;
    }


    @Override
    public void onStop() {
        // The web view is stopped, and in onDestroy destroyed, before the base class handles the
        // same lifecycle step.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web page's own history; only when there is none left does
        // it leave the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
