/*
 * Hosts web pages in the X5 web view with a thin progress bar, loading each URL only after copying
 * the app's stored HTTP cookies into the web view's cookie manager and adding a Referer header.
 * Links are routed by shouldOverrideUrlLoading: "dzuo:" links open app screens or post an event,
 * payment-host links load in place, other http(s) links reload through loadUrlNew, and any other
 * scheme goes to an ACTION_VIEW intent. Page scripts reach native code through two bridges, "dzuo"
 * (BaseObject) and "App" (this view). File upload, camera capture, barcode scan and location
 * permission start in the chrome client. They finish only when the host activity forwards
 * onActivityResult and onRequestPermissionsResult here, through the shared mFilePathCallback,
 * photoOutputUri and mGeolocationCallback.
 */
package core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import org.xutils.http.cookie.DbCookieStore;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zxg.common.R;

import core.AppContext;
import core.activity.CoreActivity;
import core.activity.SeePhotoDialog;
import core.event.DZRefreshCarEvent;
import core.util.CommonUtil;
import core.util.FileProvider7;
import core.util.MyLogger;
import core.util.PermissionUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentWebView extends X5WebView {
    /**
     * Set only when the constructor's context is an Activity; ClickImage, resize, the file
     * choosers and closeNative all rely on it.
     */
    private Activity activity;
    OnOpenNewUrlListener onOpenNewUrlListener;
    private ProgressBar progressbar;
    private ViewGroup fullView;
    private View loadingView;
    OnProgressListener onProgressListener;
    /**
     * Request code for chooser and camera results; onActivityResult treats every other request
     * code as a possible barcode scan result.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Left raw because it holds either a single-Uri callback from openFileChooser or a Uri[]
     * callback from onShowFileChooser; mSingleUriCallback records which, so
     * deliverFileChooserResult passes the matching type.
     */
    private ValueCallback mFilePathCallback;
    private boolean mSingleUriCallback;
    private GeolocationPermissionsCallback mGeolocationCallback;
    private String locationPermissionUrl;
    private WebChromeClient webChromeClient;
    /**
     * Set when shouldOverrideUrlLoading reloads an http(s) link and cleared in onPageStarted;
     * while set, onPageFinished neither hides the bar nor notifies the listener.
     */
    private boolean mIsRedirect = false;
    private int screenHeight;
    /**
     * Points at the file the camera writes to; onActivityResult prefers it over returned intent
     * data whenever no clip data comes back.
     */
    private Uri photoOutputUri;

    public TencentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Any exception from the extension call is printed and ignored, so the view is still built
        // without these video settings.
        Bundle params = new Bundle();
        params.putBoolean("standardFullScreen", false);
        params.putBoolean("supportLiteWnd", false);
        params.putInt("DefaultVideoScreen", 1);
        try {
            getX5WebViewExtension().invokeMiscMethod("setVideoParams", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A 4-pixel-high bar spanning the full width, placed at the top-left corner of this view
        // as a child so it overlays the page.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4, Gravity.NO_GRAVITY);
        progressbar.setLayoutParams(layoutParams);
        progressbar.setMax(100);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
        addView(progressbar);

        // Kept in a field because setFullView swaps in a fresh client later.
        webChromeClient = new WebChromeClient();

        setWebChromeClient(webChromeClient);
        setWebViewClient(new InsideWebViewClient());
        // Both bridges are registered before any page loads: "dzuo" serves BaseObject methods and
        // "App" exposes this view's annotated methods ClickImage and resize.
        addJavascriptInterface(new BaseObject(), "dzuo");
        addJavascriptInterface(this, "App");

    }

    public void setOnOpenNewUrlListener(OnOpenNewUrlListener onOpenNewUrlListener) {
        this.onOpenNewUrlListener = onOpenNewUrlListener;
    }

    public void setCacheMode(int cacheModel) {
        getSettings().setCacheMode(cacheModel);
    }

    /**
     * 点击图片
     *
     * @param images
     * @param image
     */
    @JavascriptInterface
    public void ClickImage(final String[] images, final String image) {
        // Bridge calls arrive off the UI thread, so the dialog is posted to the activity's UI
        // thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The viewer gets the full list of image URLs plus the tapped one.
                new SeePhotoDialog(activity, Arrays.asList(images), image).show();
            }
        });
    }

    /**
     * Resizes a wrap-content view to the given height in dp, called from page scripts.
     *
     * @param height
     */
    @JavascriptInterface
    public void resize(final float height) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only a view whose height is WRAP_CONTENT is resized; for example, 200 dp at
                // density 2.0 gives 400 px, and the width is forced to the screen width.
                if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    int density = (int) (height * getResources().getDisplayMetrics().density);
                    getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
                    getLayoutParams().height = density;

                    requestLayout();
                }
            }
        });
    }

    /**
     * Activity对应的onStop
     */
    public void onStop() {
        stopLoading();
    }

    /**
     * Activity对应的onDestroy
     */
    public void onDestroy() {
        destroy();
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The file is created in the app cache directory before the camera starts, because the
        // FileProvider URI passed to the camera is built from it.
        File storageDir = new File(AppContext.getCacheDirPath());

        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is the chooser; everything else goes to the barcode integrator, and
        // scanned text is loaded as a URL through loadUrlNew.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (resultCode == Activity.RESULT_OK && mFilePathCallback != null) {
                // Multiple selections arrive as clip data, and each item's URI is collected in
                // selection order.
                if (data != null && data.getClipData() != null) {
                    int number = data.getClipData().getItemCount();
                    Uri[] uris = new Uri[number];
                    for (int i = 0; i < number; i++) {
                        uris[i] = data.getClipData().getItemAt(i).getUri();
                    }
                    deliverFileChooserResult(uris);
                } else {
                    Uri result = null;
                    // Without clip data, a pending camera file URI wins over data.getData(); when
                    // neither exists, a one-element array holding null is delivered.
                    if (photoOutputUri != null) {
                        result = photoOutputUri;
                        Uri[] uris = new Uri[]{result};
                        deliverFileChooserResult(uris);
                    } else {
                        result = data == null ? null : data.getData();
                        deliverFileChooserResult(new Uri[]{result});
                    }
                }
                // Cleared after delivery so a later result cannot answer the same page request a
                // second time.
                mFilePathCallback = null;
            } else if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }

        } else {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                    resultCode, data);
            if (result != null) {
                if (result.getContents() != null) {
                    loadUrlNew(result.getContents());
                }
            }
        }
    }

    private void deliverFileChooserResult(Uri[] uris) {
        // Single-Uri callbacks get the first URI, or null for an empty array; array callbacks get
        // the whole array, which may hold a null entry.
        if (mSingleUriCallback) {
            mFilePathCallback.onReceiveValue(uris.length > 0 ? uris[0] : null);
        } else {
            mFilePathCallback.onReceiveValue(uris);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 answers the pending location prompt: empty grantResults counts as denied,
        // the stored origin is granted or refused without retaining the decision, and both fields
        // are cleared.
        if (mGeolocationCallback != null && requestCode == 2) {
            boolean enable = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
            mGeolocationCallback.invoke(locationPermissionUrl, enable, false);
            mGeolocationCallback = null;
            locationPermissionUrl = "";
        }
    }

    // Asks the page for its content size on every draw
    @Override
    protected void onDraw(Canvas canvas) {
        // After each draw, two script URLs read the html element's scrollWidth and scrollHeight
        // and hand them to the dzuo bridge, where the height can grow a wrap-content view.
        super.onDraw(canvas);
        loadUrl("javascript:window.dzuo.getHtmlContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
        loadUrl("javascript:window.dzuo.getHtmlContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
    }

    public void loadUrlNew(String url) {
        // Before every load, the xUtils DbCookieStore cookies replace all cookies in the web view,
        // so pages receive the cookies held by the app's HTTP store.
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();

        CookieSyncManager.createInstance(getContext());  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
        cookieManager.setAcceptCookie(true); // Sets whether the application's WebView should accept cookies.
        for (HttpCookie cookie : cookies) {

            // Each cookie is registered under its own domain, with HttpCookie.toString() as the
            // cookie string.
            cookieManager.setCookie(cookie.getDomain(), cookie.toString());
        }

        // Android 5.0以下
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            // Android 5.0及以上
            CookieManager.getInstance().flush();
        }

        // The Referer value comes from AppContext; on 4.4.3 and 4.4.4 the map carries it under
        // both the trailing-space key and the plain key, and elsewhere under the plain key only.
        Map<String, String> additionalHttpHeaders = new HashMap<>();

        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            additionalHttpHeaders.put("Referer ", AppContext.getInstance().getReferer());
        } else {
            additionalHttpHeaders.put("Referer", AppContext.getInstance().getReferer());
        }
        additionalHttpHeaders.put("Referer", AppContext.getInstance().getReferer());
        super.loadUrl(url, additionalHttpHeaders);
        MyLogger.d("tencentwebview", this.getUrl() + "");
    }


    public boolean canGoBack() {
        return super.canGoBack();
    }

    public void goBack() {
        super.goBack();
    }


    public interface OnOpenNewUrlListener {
        void onOpenNewUrl(String url);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        void onProgressChanged(WebView view, int newProgress);

        void onPageFinished(WebView view, String url);
    }

    public void setFullView(ViewGroup fullView, View loadingView) {
        this.fullView = fullView;
        this.loadingView = loadingView;
        webChromeClient = new WebChromeClient();
        setWebChromeClient(webChromeClient);
    }

    private class InsideWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {

                Uri.parse(url).getScheme();
                // For "dzuo:" links the host picks an activity class loaded by name, and the
                // intent carries the whole link as its data; exceptions are printed, and true is
                // returned in every case so the web view never loads the link itself.
                if (url.startsWith("dzuo:")) {
                    try {
                        Class clazzJump = null;
                        switch (Uri.parse(url).getHost() + "") {
                            case "toLogin":
                                clazzJump = Class.forName("com.rongyi.store.activity.StoreSignInOrUpActivity");
                                break;
                            case "toPay":
                                clazzJump = Class.forName("com.rongyi.store.activity.PayOrderActivity");
                                break;
                            case "toMap":
                                clazzJump = Class.forName("com.rongyi.store.activity.CShowMapActivity");
                                break;
                            case "dz_refreshCar":
                                // This host posts a refresh event with value 1 on the default
                                // EventBus instead of naming a screen.
                                EventBus.getDefault().post(new DZRefreshCarEvent(1));
                                break;
                            case "toMyOrder":
                                clazzJump = Class.forName("com.rongyi.store.activity.MyOrderStatusListActivity");
                                break;

                            case "toWaimai":
                                clazzJump = Class.forName("com.rongyi.store.activity.WaimaiDetailWebActivity");
                                break;
                            case "toJfzfok_tg":
                                clazzJump = Class.forName("com.rongyi.store.activity.TuanOrderListActivity");
                                break;
                            case "toJfzfok_wm":
                                clazzJump = Class.forName("com.rongyi.store.activity.WaimaiOrderListActivity");
                                break;
                        }
                        Intent intent = new Intent(getContext(), clazzJump);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.toLowerCase().contains("tenpay.com") || url.toLowerCase().contains("alipay.com")) {
                    return false;
                } else if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https")) {
                    // Other web links are reloaded through loadUrlNew, so they also get cookies
                    // and a Referer, and the listener is told the new URL.
                    mIsRedirect = true;
                    Map<String, String> additionalHttpHeaders = new HashMap<>();
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        additionalHttpHeaders.put("Referer ", AppContext.getInstance().getReferer());
                    } else {
                        additionalHttpHeaders.put("Referer", AppContext.getInstance().getReferer());
                    }
                    additionalHttpHeaders.put("Referer", AppContext.getInstance().getReferer());
                    TencentWebView.this.loadUrlNew(url);
                    if (onOpenNewUrlListener != null) {
                        onOpenNewUrlListener.onOpenNewUrl(url);
                    }
                    return true;
                } else {
                    // Any other scheme, such as tel:, goes to the system; if no app can handle it,
                    // the exception is caught below and the link is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clearing here ends the redirect window that shouldOverrideUrlLoading opened.
            mIsRedirect = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finish reported between an override and the next onPageStarted is ignored, so the
            // bar stays up and the listener hears only about the page that actually finishes.
            if (mIsRedirect) {
                return;
            }
            progressbar.setVisibility(View.GONE);
            if (onProgressListener != null) {
                onProgressListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler handler, String host, String realm) {
            // Answers HTTP authentication with credentials already stored in the web view.
            handler.useHttpAuthUsernamePassword(); // 调用当前WebView的密码
        }


    }

    /**
     * Methods exposed to page scripts as window.dzuo
     */
    public class BaseObject {

        @JavascriptInterface
        public void closeNative() {
            // Finishes the host activity one second later on the main thread; nothing happens if
            // the view was not built with an Activity.
            if (activity != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 1000);
            }
        }

        @JavascriptInterface
        public void refreshNative() {
            // Reloads data only when the host activity is a CoreActivity, after 500 ms on the main
            // thread.
            if (activity != null && CoreActivity.class.isAssignableFrom(activity.getClass())) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((CoreActivity) activity).initData();
                    }
                }, 500);
            }
        }

        @JavascriptInterface
        public void getHtmlContentWidth(String value) {
            if (value != null) {
                Integer.parseInt(value);
            }
        }

        @JavascriptInterface
        public void getHtmlContentHeight(String value) {
            if (value != null) {
                // Only a WRAP_CONTENT height grows: the reported scrollHeight is scaled by
                // getScale() and raised to at least the scaled getContentHeight(). For example,
                // value "800" at scale 1.5 gives 1200 px, but a content height of 900 gives 1350,
                // so 1350 px is used.
                if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    int density = (int) (CommonUtil.null2Int(value) * getScale());
                    int contentHeight = (int) (getContentHeight() * getScale());
                    if (density < contentHeight) {
                        density = contentHeight;
                    }

                    getLayoutParams().height = density;

                    // The layout request is posted to the UI thread only when the context is an
                    // Activity.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                requestLayout();


                            }
                        });
                    }
                }
            }
        }
    }

    public class WebChromeClient extends X5WebView.X5ChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; below 100 it is shown again and updated, so a new load after a
            // finished one brings it back. The listener hears every change.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            if (onProgressListener != null) {
                onProgressListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Older single-file entry points: any pending callback is answered with null first so an
         * earlier page request is not left waiting, then a GET_CONTENT chooser opens.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = uploadMsg;
            mSingleUriCallback = true;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = uploadMsg;
            mSingleUriCallback = true;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // An empty accept type falls back to all MIME types.
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = uploadMsg;
            mSingleUriCallback = true;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        /**
         * Unlike openFileChooser, this entry point launches the camera and expects a Uri[] result.
         */
        @Override
        public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback,
                com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            mSingleUriCallback = false;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File imageFile = null;
            try {
                // If the file cannot be created, nothing is launched and the stored callback stays
                // pending until a later chooser request answers it with null.
                imageFile = createImageFile();
            } catch (IOException ignored) {

            }
            if (imageFile != null) {
                // The grant flags let the camera app read and write the FileProvider URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                photoOutputUri = FileProvider7.getUriForFile(activity, imageFile);
                intent.putExtra("return-data", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

            // Returning true tells the web view this client has taken over the request.
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // If location permission is already held, the origin is granted at once without
            // retaining; otherwise the origin and callback wait for onRequestPermissionsResult.
            if (PermissionUtil.verifyLocationPermissions(activity)) {
                callback.invoke(origin, true, false);
            } else {
                locationPermissionUrl = origin;
                mGeolocationCallback = callback;
            }
        }
    }

    public void hideProgressbar() {
        if (progressbar != null) {
            // INVISIBLE keeps the bar's space, unlike the GONE used elsewhere in this class.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }
}
