/*
 * Shows one or more web pages in an in-app web view. The page list arrives either from a deep link
 * with the dangjianapp scheme and towebview host, or as an address array from the toActivity
 * helpers. setView reads the title, the addresses and the close-button flag, wires the header
 * buttons and pushes every address onto urlStack, and initData then loads the top of that stack.
 * Addresses reported by the web view's new-url listener are pushed too, and both back paths pop
 * the stack.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import core.util.MyLogger;
import core.webview.TencentWebView;

import java.util.Stack;

import syderix.ShareUtils;

/**
 * 腾讯的webview
 */
public class WebUrlActivity extends CBaseActivity{

    @ViewInject(R.id.webview)
    private TencentWebView webView;

    @ViewInject(R.id.close_tv)
    TextView close_tv;

    private String[] urls;
    /**
     * Page history shared by setView, both back handlers and the share button. Index 0 keeps the
     * first given address and the top is the page being shown.
     */
    private Stack<String> urlStack = new Stack<String>();
    private String title;
    private String isShowTitle;


    public static void toActivity(Context context, String title, String[] url, String isShowTitle) {
        Intent intent = new Intent(context, WebUrlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url",url);
        intent.putExtra("isShowTitle", isShowTitle);
        context.startActivity(intent);
    }

    /**
     * Wraps the single address in a one-element array, so setView can read both launch paths with
     * getStringArray.
     */
    public static void toActivity(Context context,String title,String url,String isShowTitle){
        Intent intent = new Intent(context,WebUrlActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",new String[]{url});
        intent.putExtra("isShowTitle",isShowTitle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.web_dialog;
    }

    @Override
    protected void setView() {
        Uri data = getIntent().getData();
        // Deep-link launches take their values from query parameters, and all other launches take
        // them from intent extras.
        if(data!=null&&data.getScheme().equals("dangjianapp")&&data.getHost().equals("towebview")){
            this.title = data.getQueryParameter("title");
            // The url parameter is comma separated. For example, "a,b" gives two addresses, and b
            // ends on top, so it is loaded first.
            this.urls = data.getQueryParameter("url").split(",");
            this.isShowTitle = data.getQueryParameter("isShowTitle");
            for (String url : urls) {
                // One address that CUrl.isServerPage rejects is enough to close the screen, and
                // the return leaves urlStack empty.
                if (!CUrl.isServerPage(url)) {
                    finish();
                    return;
                }
            }
        }else{
            this.title = getIntent().getExtras().getString("title");
            this.urls = getIntent().getExtras().getStringArray("url");
            this.isShowTitle = getIntent().getExtras().getString("isShowTitle");
        }
        MyLogger.d(TAG,urls.toString());
        setHeadText(title);
        // Only the exact string "false" hides the close text, while null or any other value shows
        // it. INVISIBLE keeps its layout space.
        if(isShowTitle!=null && isShowTitle.equals("false")) {
            close_tv.setVisibility(View.INVISIBLE);
        }else {
            close_tv.setVisibility(View.VISIBLE);
        }
        // The share button is hidden, and its listener below shares urlStack.get(0), the first
        // address, not the current page.
        head_operate.setVisibility(View.GONE);
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With stack [a, b], this pops b and lets the web view step back itself. A lone
                // entry closes the screen.
                if (urlStack.size() > 1) {
                    urlStack.pop();
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareOther(context, getString(R.string.share_title), title, urlStack.get(0), R.drawable.app_icon, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
            }
        });

        webView.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Addresses are pushed in the given order, so the last one ends on top and is the one
        // initData loads.
        for (String str : urls) {
            urlStack.add(str);
        }

        webView.setOnOpenNewUrlListener(new TencentWebView.OnOpenNewUrlListener() {
            @Override
            public void onOpenNewUrl(String url) {
                urlStack.add(url);
            }
        });
    }

    @Override
    public void initData() {
        // A refused link closed the screen before any page was stacked.
        if (urlStack.isEmpty()) {
            return;
        }
        webView.loadUrlNew(urlStack.peek());
    }

    @Event(R.id.close_tv)
    public void onClick(View view){
        view.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back, unlike the header arrow, reloads the new top with loadUrlNew and consumes
        // the event. With one entry left, the key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && urlStack.size()>1) {
            urlStack.pop();
            webView.loadUrlNew(urlStack.peek());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 0 means portrait and 1 means landscape. The value changes only in onConfigurationChanged,
     * and other orientations keep the last value.
     */
    private int screenModel = 0;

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
        // In landscape, back leaves full screen and forces portrait instead of leaving the screen.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        // Forwards the lifecycle call to the web view before the activity's own handling.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }
}
