/*
 * Shows a training curriculum web page and lets the user sign in to it by scanning a code. The
 * page address, title and cid come either from intent extras or from a dangjianapp link whose url
 * parameter passes CUrl.isServerPage. setView reads these values and adds a header sign-in button.
 * initData loads the page. A scan result comes back through onActivityResult to sign, which posts
 * it with cid and reloads the page on success.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;
import core.webview.TencentWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 培训课程表
 */
public class CurriculumDetailActivity extends CBaseActivity {


    /**
     * Page address, header title and curriculum id, filled in setView; cid is sent with each
     * sign-in request.
     */
    private String url;
    private String title;
    private String cid;
    @ViewInject(R.id.webview)
    private TencentWebView webView;
    /**
     * Request code that marks scanner results in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Puts no cid extra, so a page opened this way reads cid as null and its scan button does
     * nothing.
     */
    public static void toActivity(Context context, String title,String url) {
        Intent intent=new Intent(context, CurriculumDetailActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected int getContentView() {
        return R.layout.web_dialog;
    }

    /**
     * Must run before initData, because initData loads the url set here.
     */
    protected void setView() {
        Intent intent = getIntent();
        intent.getScheme();
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            // A link needs both the dangjianapp scheme and a url that CUrl.isServerPage accepts;
            // any other link closes the activity before a view is built.
            if ("dangjianapp".equals(scheme) && CUrl.isServerPage(data.getQueryParameter("url"))) {
                title=data.getQueryParameter("title");
                url=data.getQueryParameter("url");
                cid=data.getQueryParameter("cid");
            } else {
                this.finish();
                return;
            }
        } else {
            title = getIntent().getExtras().getString("title");
            url = getIntent().getExtras().getString("url");
            cid=getIntent().getExtras().getString("cid");
        }
        MyLogger.d(TAG,url);
        setHeadText(title);
        // Replaces whatever parentGroup held with a single white "扫描签到" label, and the whole group
        // becomes the scan button.
        parentGroup.removeAllViews();
        TextView textView=new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setPadding(0,0,9,0);
        textView.setText("扫描签到");
        parentGroup.addView(textView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Without a curriculum id there is nothing to sign in to, so the scanner is not
              // opened.
              if(cid==null) return;
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });

        initLoadViewHelper(webView);
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading overlay is dropped once progress passes 60, not when the page
                // finishes. For example, 61 hides it and 60 does not.
                if(newProgress>60) helper.restore();
            }

            @Override
            public void onPageFinished(WebView view, String url) {}
        });
    }

    @Override
    public void initData() {
        webView.loadUrlNew(url);
    }

    @Event({2131297836, 2131297380})
    private void onClick(View view) {

        switch (view.getId()) {

            // The back button in the header steps back through web history first and only closes
            // the activity when there is none.
            case R.id.head_goback:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 签到
     * @param result
     */
    void sign(String result){
        // The scanned text is sent as the key query parameter, while cid goes in the posted form
        // fields.
        String url=CUrl.signTrainingCurriculum+"?key="+result;
        showProgressDialog("正在签到....",false);
        Map<String,String> map=new HashMap<String,String>();
        map.put("cid",""+cid);
        HttpUtil.post(map,url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String data) {
                closeProgressDialog();
                CommonUtil.showToast(context,""+obj.getMessage(),8);
                // Reloads the page after the server answers, so it shows the new sign-in state.
                initData();
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
               showToastMsg(msg);
            }

        });
    }


    /**
     * 扫描二维码
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scanner results are handled, and only when the scan returned OK with a "result"
        // extra.
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("result");
                    sign(result);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same web-history-first behaviour as the header back
        // button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
