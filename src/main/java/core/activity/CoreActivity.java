/*
 * Activity base whose subclasses must supply initData to reload their data.
 */
package core.activity;

import android.app.Activity;

/**
 * 能重新加载数据的页面。网页通过 window.dzuo.refreshNative() 要求刷新时，TencentWebView 调用 initData()。
 */
public abstract class CoreActivity extends Activity {

    public abstract void initData();
}
