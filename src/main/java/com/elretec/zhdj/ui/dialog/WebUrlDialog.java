/*
 * Full-screen dialog showing a titled header and a TencentWebView. Its fields and click handler
 * are wired through xUtils @ViewInject and @Event annotations. onCreate sets the title, hides the
 * operate button and shows a loading overlay until page progress passes 60. show() loads the URL.
 * Both the back key and the header back button step back through web history first and close the
 * dialog only when no history is left.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.activity.BaseDialog;
import core.webview.TencentWebView;

public class WebUrlDialog extends BaseDialog {
    private String url;
    private String title;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.webview)
    private TencentWebView webView;
    @ViewInject(R.id.head_operate)
    protected ImageView head_operate;

    public WebUrlDialog(Context context, String title,String url) {
        super(context, 1.0, 1.0);
        this.title=title;
        this.url = url;
    }
    @Override
    public void show() {
        // Loading after super.show ensures onCreate has run on the first show; the URL is loaded
        // again on every later show.
        super.show();
        webView.loadUrlNew(url);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        head_title.setText(title);
        head_operate.setVisibility(View.INVISIBLE);

        initLoadViewHelper(webView);
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Any value from 61 up restores the content, so the overlay goes away before the
                // page is fully loaded, e.g. at 61 rather than 100.
                if (progress > 60) {
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(WebView webView1, String url) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the key from reaching the dialog's default handling, so back
        // navigates the page instead of closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // back
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * head_operate clicks also arrive here but match no branch, so they do nothing.
     */
    @Event({R.id.head_goback, R.id.head_operate})
    private void onClick(View arg0) {
        if (arg0.getId() == R.id.head_goback) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.web_dialog;
    }
}
