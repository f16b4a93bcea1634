/*
 * Loads one of the user's own records by id and shows the page URL from the response in a web
 * view, without a comment grid. toActivity puts the id into the intent, onCreate reads it, setView
 * sets up the loading overlay and web view, and initData posts the request whose success passes
 * the result to setData. A static isRefresh flag asks for a fresh fetch on the next resume;
 * otherwise resuming reloads the current web page.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.entity.RotatingTrainingDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.webview.TencentWebView;

import java.util.HashMap;
import java.util.Map;

public class RepresentativeMyDetailActivity extends CBaseActivity {
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    @ViewInject(R.id.webview)
    private TencentWebView webView;


    @ViewInject(R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;


    private RotatingTrainingDetailJson RotatingTrainingDetailJson;

    /**
     * Read from the launch intent in onCreate, so each instance keeps its own id.
     */
    private String id;

    /**
     * When set, the next onResume refetches through initData and clears it; being static, any code
     * in the process can set it.
     */
    public static boolean isRefresh;

    @Override
    protected void onResume() {
        super.onResume();
        // Without a pending refresh the web view reloads whatever page it already shows instead of
        // asking the server again.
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
        context.startActivity(new Intent(context, RepresentativeMyDetailActivity.class).putExtra("id", id));
    }

    static String tag = "NewsDetailsActivity";


    protected void onCreate(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getContentView() {
        return R.layout.representative_my_details;
    }

    @Override
    protected void setView() {
        setHeadText("党代表工作室");

        initLoadViewHelper(scrollLinearLayout);
        // The overlay stays up until the web view reports progress above 90; 95 hides it, 90 does
        // not.
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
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
    }

    @Event({R.id.head_goback})
    private void click(View v) {
        if (v.getId() == R.id.head_goback) {
            finish();
            return;
        }
    }

    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // A null id is sent as the text "null" by the concatenation.
        params.put("id", "" + id);
        HttpUtil.post(params, CUrl.getMyRepresentativeDetail, new BaseParser<RotatingTrainingDetailJson>() {

            public void pareserAll(CoreDomain core, RotatingTrainingDetailJson t) {
                super.pareserAll(core, t);
                setData(t);
            }



            public void pareserError(CoreDomain core, String err) {
                // On failure only the base handling runs: no message is shown here and the screen
                // stays open, unlike the public detail screen.
                super.pareserError(core, err);
            }
        });

    }


    protected void setData(RotatingTrainingDetailJson RotatingTrainingDetailJson) {
        this.RotatingTrainingDetailJson = RotatingTrainingDetailJson;
        // Only the URL of the response is used here; the whole object is kept in the field.
        webView.loadUrlNew(RotatingTrainingDetailJson.url);

    }

    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history first and only closes the screen once there is
        // no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
