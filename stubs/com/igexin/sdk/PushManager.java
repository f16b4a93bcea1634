// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served by any registry): the
// members the app calls. The client id is made on this machine; push messages reach the app as
// broadcasts of the action "com.igexin.sdk.action.<package>" (PushDemoReceiver).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * 个推推送入口
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final String KEY_PUSH_ON = "push_on";
    /** 广播里的 action 值：10002 带 clientid */
    private static final int GET_CLIENTID = 10002;

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Makes the client id on first use and reports it to the app's receiver, as the SDK does once
     * it has registered.
     */
    public void initialize(Context context) {
        String cid = getClientid(context);
        if (cid == null) {
            // Made on the device, unlike Getui, whose servers assign the client id when it
            // registers.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("action", GET_CLIENTID);
        bundle.putString("clientid", cid);
        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public void turnOnPush(Context context) {
        // Only stores the flag, which nothing here reads; Getui turns its push service on or off.
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    /**
     * @return 本机的 clientid；initialize 之前为 null
     */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    /**
     * 第三方回执：记下收到的消息。没有 clientid（未 initialize）时返回 false。
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (getClientid(context) == null) {
            return false;
        }
        // Only logged here; Getui sends the receipt to its servers.
        Log.d(TAG, "feedback " + actionid + " task " + taskid + " message " + messageid);
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
