/*
 * Shows the current user's own item in a web view. The Intent id is posted to the personal detail
 * endpoint, and the url from the reply is loaded. setView shows a loading view that clears once
 * page progress passes 90. Errors go only to the base parser, and the screen stays open. In
 * onResume, the static isRefresh flag decides whether to fetch the detail again or only reload the
 * page.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.entity.OfferLoveActivitiesDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.webview.TencentWebView;

import java.util.HashMap;
import java.util.Map;

public class OfferLoveActivitiesMyDetailActivity extends CBaseActivity{
	static String tag = "NewsDetailsActivity";
	
	@ViewInject(R.id.scrollLinearLayout)
	ViewGroup scrollLinearLayout;

	@ViewInject(R.id.webview)
	private TencentWebView webView;

	@ViewInject(R.id.parentGroup)
	private ViewGroup parentGroup;

	/**
	 * Each instance reads its own id from the Intent.
	 */
	private static final String EXTRA_ID = "id";
	private String itemId;
	private OfferLoveActivitiesDetailJson OfferLoveActivitiesDetailJson;
    /**
     * Set it true to make the next onResume fetch the detail again; onResume then resets it.
     */
    public static boolean isRefresh = false;

	public static void toActivity(Context context, String id) {
		context.startActivity(new Intent(context, OfferLoveActivitiesMyDetailActivity.class).putExtra(EXTRA_ID, id));
	}

	@Override
	protected int getContentView() {
		return R.layout.offlovew_details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the id is already set for any setup the base class runs
		// there.
		itemId = getIntent().getStringExtra(EXTRA_ID);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setView() {
		setHeadText("爱立方");
		initLoadViewHelper(scrollLinearLayout);
		helper.showLoading("正在加载");
		webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
			@Override
			public void onPageFinished(WebView webview, String arg1) {

			}

			@Override
			public void onProgressChanged(WebView webview, int progress) {
				// Progress of 91 or more removes the loading view.
				if (progress > 90) {
					helper.restore();
				}
			}
		});
		// 默认缓存模式
		webView.setCacheMode(-1);

	}

	@Event(value = { R.id.head_goback})
	private void click(View v) {
		switch (v.getId()) {
			case R.id.head_goback:
				 finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void initData() {
		Map<String,String> params=new HashMap<>();
		params.put("id",""+itemId);
		// Uses the personal detail endpoint, unlike the other two detail screens.
		HttpUtil.post(params, CUrl.getMyOfferLoveDetail,new BaseParser<OfferLoveActivitiesDetailJson>(){
			@Override
			public void pareserAll(CoreDomain mInfo, OfferLoveActivitiesDetailJson obj) {
				super.pareserAll(mInfo, obj);
				setData(obj);
			}

			@Override
			public void pareserError(CoreDomain mInfo, String msg) {
				super.pareserError(mInfo,msg);
			}
		});
	}

	protected void setData(OfferLoveActivitiesDetailJson obj) {
		this.OfferLoveActivitiesDetailJson=obj;
		webView.loadUrlNew(obj.url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A set flag fetches the detail again. Otherwise the loaded page is reloaded, so each
		// return shows fresh content.
		if(isRefresh) {
			initData();
			isRefresh = false;
		}else {
			webView.reload();
		}
	}

	@Override
	public void onStop() {
		// Stops the web view before the activity's own onStop.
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
		// Back steps through the web view's history first; default handling runs only when there
		// is no history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
