/*
 * A WebView from the X5 library, configured once in its constructor for script-driven pages that
 * use DOM storage, location and local files, laid out at the page's viewport width and zoomed out
 * to fit. The inner chrome client is created from a view instance because it reads that view's
 * context to reach the activity window for full-screen video. onActivityResult is an empty hook
 * for subclasses.
 */
package core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的 WebView，打开页面脚本、DOM 存储、定位和文件访问，页面按屏幕宽度显示。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        // Wide viewport honours the page's viewport meta tag, and overview mode zooms out so the
        // page width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * 由所在 Activity 的 onActivityResult 转过来；子类处理自己发起的选择文件、扫码等请求。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 网页视频全屏：把视频的 View 盖在整个窗口上，退出全屏时拿掉。
     */
    public class X5ChromeClient extends WebChromeClient {
        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // Only one full-screen view is allowed at a time, and only when the context is an
            // activity. Otherwise the callback is told at once that the view is hidden, so the
            // page leaves full screen.
            if (customView != null || !(getContext() instanceof Activity)) {
                callback.onCustomViewHidden();
                return;
            }
            // Adding to the decor view covers the whole window, including any action bar.
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            ((ViewGroup) customView.getParent()).removeView(customView);
            // The field is cleared before the callback is notified, so a repeated hide returns
            // early.
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
