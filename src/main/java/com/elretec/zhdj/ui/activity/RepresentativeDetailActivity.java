/*
 * Loads one record by id from the server and shows the returned page URL in a web view, with the
 * record's comments in a grid below it. toActivity puts the id into the intent, onCreate reads it,
 * setView prepares the loading overlay, web view and grid adapter, and initData posts the request
 * whose success passes the result to setData. The static isRefresh flag lets other screens ask for
 * a full refetch on the next resume; otherwise resuming only reloads the web page.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elretec.zhdj.adapter.RotatingTrainingCommentGridListAdapter;
import com.elretec.zhdj.entity.RotatingTrainingDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.webview.TencentWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one record's page in a web view, with a comment grid underneath. The record id comes
 * in the launch intent that toActivity builds.
 */
public class RepresentativeDetailActivity extends CBaseActivity {
    @ViewInject(com.elretec.zhdj_sjkg.R.id.parentGroup)
    private ViewGroup parentGroup;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.webview)
    private TencentWebView webView;


    @ViewInject(R.id.bottom)
    View bottom;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.comment_title)
    View comment_title;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.gridview)
    GridView gridview;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;
    private RotatingTrainingCommentGridListAdapter adapter;

    private RotatingTrainingDetailJson RotatingTrainingDetailJson;

    /**
     * Read from the launch intent in onCreate, so each instance keeps its own id and it is
     * already set when initData runs.
     */
    private String id;

    /**
     * Shared by every instance of this screen; when set, the next onResume refetches the record
     * through initData and then clears it, so one raise causes one request.
     */
    public static boolean isRefresh;

    @Override
    protected void onResume() {
        super.onResume();
        // Without a pending refresh only the page already in the web view is reloaded; the record
        // and its comments are not fetched again.
        if (isRefresh) {
            initData();
            isRefresh = false;
        } else {
            webView.reload();
        }
    }

    @Override
    public void onStop() {
        webView.onStop();
        super.onStop();
    }

    public static void toActivity(Context context, String id) {
        // The id travels as a string extra under the key "id", which onCreate reads back.
        context.startActivity(new Intent(context, RepresentativeDetailActivity.class).putExtra("id", id));
    }

    static String tag = "NewsDetailsActivity";


    protected void onCreate(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.representative_details;
    }

    @Override
    protected void setView() {
        setHeadText("党代表工作室");

        // The loading overlay covers the scroll container until the web view reports enough
        // progress.
        initLoadViewHelper(scrollLinearLayout);
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                // Strictly above 90: progress 91 hides the overlay, 90 keeps it; every later
                // update passes the check again, so restore can run several times per page.
                if(newProgress>90){
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {

            }
        });
        // 2: load without using the cache
        webView.setCacheMode(2);

        // The adapter starts empty; setData fills it once a response arrives.
        adapter = new RotatingTrainingCommentGridListAdapter(context);

        gridview.setFocusable(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        gridview.setAdapter(adapter);
    }

    @Event({com.elretec.zhdj_sjkg.R.id.head_goback})
    private void click(View v) {
        if (v.getId() == com.elretec.zhdj_sjkg.R.id.head_goback) {
            finish();
            return;
        }
    }

    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // Concatenation turns a null id into the text "null" rather than leaving the parameter
        // out.
        params.put("id", "" + id);
        HttpUtil.post(params, CUrl.getRepresentativeDetail, new BaseParser<RotatingTrainingDetailJson>() {

            public void pareserAll(CoreDomain core, RotatingTrainingDetailJson t) {
                super.pareserAll(core, t);
                // A successful response replaces both the page and the comment list through
                // setData.
                setData(t);
            }



            public void pareserError(CoreDomain core, String err) {
                super.pareserError(core, err);
                // On failure the message is shown and the screen closes instead of staying empty.
                showToastMsg(err);
                finish();
            }
        });

    }


    protected void setData(RotatingTrainingDetailJson RotatingTrainingDetailJson) {
        this.RotatingTrainingDetailJson = RotatingTrainingDetailJson;
        // Old comments are cleared first, so a refetch from onResume does not append to the
        // previous list.
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        webView.loadUrlNew(RotatingTrainingDetailJson.url);

        // The bottom area is hidden on every load, whatever the data holds.
        bottom.setVisibility(View.GONE);
        // A null or empty comment list hides both the heading and the grid; two comments, for
        // example, show the heading and two grid cells.
        if (RotatingTrainingDetailJson.comments != null && RotatingTrainingDetailJson.comments.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.VISIBLE);
            adapter.addAll(RotatingTrainingDetailJson.comments);
        } else {
            comment_title.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's own history; only when it has no earlier page does the
        // key fall through to the default handling and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
