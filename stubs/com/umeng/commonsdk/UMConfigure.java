// Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure: every served
// com.umeng.umsdk:common jar (1.5.4 ... 9.8.9) fails JVM bytecode verification, so none can load.
// Keeps the configuration the app passes in.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * 友盟基础组件配置
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context context;
    private static String appkey;
    private static String channel;
    private static int deviceType;

    /**
     * pushSecret is ignored here, unlike Umeng, which uses it for its push SDK.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
    }
}
