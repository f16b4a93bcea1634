/*
 * Shows a full-page, transparent web view with no title bar that always loads from the network,
 * launched with one or more URLs. setView reads the "url" extra into a stack and registers the
 * listeners, and initData then loads the top entry. Links opened inside the page are pushed, and
 * the hardware back key pops the stack and reloads the new top until one entry remains. In
 * landscape, back returns to portrait instead of closing.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.webview.TencentWebView;

import java.util.Stack;

/**
 * 腾讯的webview
 */
public class WebUrlActivityNoTitleBarTranslucent extends CBaseActivity {

    @ViewInject(R.id.webview)
    private TencentWebView webView;

    private String[] urls;
    /**
     * The bottom entry is the first launch URL; the top is the page that initData and back
     * navigation load.
     */
    private Stack<String> urlStack = new Stack<String>();

    /**
     * The varargs become the String[] extra "url" that setView reads with getStringArray. With no
     * URLs the stack stays empty, and peek in initData throws EmptyStackException.
     */
    public static void toActivity(Context context, String... url) {
        Intent intent = new Intent(context, WebUrlActivityNoTitleBarTranslucent.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        // Uses its own translucent layout, unlike the other no-title-bar screen.
        return R.layout.web_notitlebar_translucent_activity;
    }

    @Override
    protected void setView() {
        initEventBus();
        this.urls = getIntent().getExtras().getStringArray("url");

        // LOAD_NO_CACHE makes the web view ignore the cache and fetch every page from the network.
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Array order is kept, so the last URL given is on top and loads first.
        for (String str : urls) {
            urlStack.add(str);
        }


        // Transparent background color plus background alpha 0 let the content behind the web view
        // show through.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        // Pushing each newly opened URL is what gives the back key somewhere to return to.
        webView.setOnOpenNewUrlListener(new TencentWebView.OnOpenNewUrlListener() {
            @Override
            public void onOpenNewUrl(String url) {
                urlStack.add(url);
            }
        });
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                TextUtils.isEmpty(webView.getTitle());
            }
        });
    }

    @Override
    public void initData() {
        webView.loadUrlNew(urlStack.peek());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops the stack and reloads the new top with loadUrlNew. With one entry left, the
        // superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && urlStack.size() > 1) {
            urlStack.pop();
            webView.loadUrlNew(urlStack.peek());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 0 means portrait and 1 means landscape. It is updated only by onConfigurationChanged.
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
        // In landscape, back drops fullscreen and forces portrait; once portrait is reported, the
        // next back closes the screen.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        // Passes stop and destroy to the web view before the base class.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }
}
