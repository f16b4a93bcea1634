// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (not served): holds the
// application context the share components use.
package com.umeng.socialize;

import android.content.Context;

/**
 * 分享组件入口
 */
public class UMShareAPI {

    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }
}
