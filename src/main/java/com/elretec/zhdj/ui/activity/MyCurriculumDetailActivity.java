/*
 * Shows a web page in a Tencent WebView under a title bar, opened either by a "dangjianapp" deep
 * link or by the extras that toActivity sets. setView reads title, url, cid and sometimes a QR
 * image from whichever source applies. It then puts a text label in the header's right-hand group
 * and shows a loading view that clears once progress passes 60. initData loads the stored url.
 * Back presses, from the header button or the hardware key, step back through web history before
 * closing the activity.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.util.MyLogger;
import core.webview.TencentWebView;

public class MyCurriculumDetailActivity extends CBaseActivity {

    @ViewInject(R.id.webview)
    private TencentWebView webView;

    private String url;
    private String title;
    private String cid;
    private String qrCodeImage;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;


    /**
     * Only title and url are sent, so cid reads as null in setView and a header tap then returns
     * early.
     */
    public static void toActivity(Context context, String title,String url){
        Intent intent = new Intent(context , MyCurriculumDetailActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        Intent intent = getIntent();
        intent.getScheme();
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();

            // A deep link is accepted only when its scheme is "dangjianapp" and CUrl.isServerPage
            // accepts its url parameter; any other link closes the activity, and the return stops
            // the remaining setup from running.
            if ("dangjianapp".equals(scheme) && CUrl.isServerPage(data.getQueryParameter("url"))) {
                title = data.getQueryParameter("title");
                url = data.getQueryParameter("url");
                cid = data.getQueryParameter("cid");
                qrCodeImage = data.getQueryParameter("qrCodeImage");
            }else {
                finish();
                return;
            }
        } else {
            // Without link data the values come from the launching intent's extras; qrCodeImage is
            // not read here, so it stays null.
            title = getIntent().getExtras().getString("title");
            url = getIntent().getExtras().getString("url");
            cid = getIntent().getExtras().getString("cid");
        }

        MyLogger.d(TAG,url);
        setHeadText(title);
        // Replaces whatever the header's right group held with a single white 16sp "二维码" label.
        parentGroup.removeAllViews();
        TextView textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0,0,9,0);
        textView.setText("二维码");
        parentGroup.addView(textView);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR page opens only when both cid and qrCodeImage are non-null.
                if (cid == null ){
                    return;
                }
                if (qrCodeImage != null){
                    SignQrcodeActivity.toActivity(context, qrCodeImage,"");
                }
            }
        });
        initLoadViewHelper(webView);
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                // The loading view is dropped as soon as progress exceeds 60, for example at 61,
                // rather than waiting for onPageFinished.
                if (newProgress > 60) {
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(WebView webview, String url) {

            }
        });
    }




    @Override
    public void initData() {
        webView.loadUrlNew(url);
    }

    @Override
    protected int getContentView() {
        return R.layout.web_dialog;
    }

    /**
     * Both ids are bound, but only head_goback leads to an action here.
     */
    @Event({R.id.head_goback, R.id.main_head_right})
    private void onClick(View view) {
        if (view.getId() == R.id.head_goback) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed to go back in web history while that is possible;
        // otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
