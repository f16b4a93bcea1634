/*
 * Broadcast receiver for Getui push intents that turns payload messages into a system
 * notification. A payload broadcast is acknowledged through PushManager, decoded into
 * PushMessageJson with fastjson and passed to showNotify. showNotify refreshes any live
 * NotificationFragment list and builds the tap action: pushType 0 opens the message list and
 * pushType 1 opens a web page. When the main activity is not running, the tap starts it first, so
 * the target screen sits on top of it. Client-id broadcasts are only logged.
 */
package com.elretec.zhdj.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.PushMessageJson;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.MyMessageListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.fragment.NotificationFragment;
import com.elretec.zhdj_sjkg.R;
import com.igexin.sdk.PushManager;

import core.AppContext;

import java.util.List;

/**
 * 接收个推推送消息的广播接收器
 */
public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Fetched again on every showNotify call.
     */
    private NotificationManager notificationManager;



    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Only the two action codes below are handled; any other action falls to default and is
        // ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                // These ids identify this delivery for the feedback call below.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执接口调用
                boolean result = PushManager.getInstance().sendFeedbackMessage(
                        context, taskid, messageid, 90001);

                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);

                    Log.d("GetuiSdkDemo", "receiver payload : " + data);

                    // Parse and notification errors are caught here and only printed. This
                    // includes a null title, whose hashCode showNotify takes.
                    try {
                        PushMessageJson pushMessageJson = JSON.parseObject(data, PushMessageJson.class);
                        if(pushMessageJson!=null){
                            showNotify(context,pushMessageJson);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                Log.d("GetuiSdkDemo", bundle.toString());
                break;

            default:
                break;
        }
    }

    /**
     * 通知
     * @param context
     * @param pushMessageJson
     */
    private void showNotify(Context context,PushMessageJson pushMessageJson){
        //type:0 站内消息类型
        //type:1 外链页面类型
        if(NotificationFragment.notificationFragment!=null){
            // Refreshes the message list if a NotificationFragment instance is currently held in
            // its static field.
            NotificationFragment.notificationFragment.initListData();
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays null when pushType is neither 0 nor 1, which gives a notification with no tap
        // action.
        PendingIntent intent = null;
        Intent[] intents = new Intent[2];
        // If MainSjkgActivity is running, the tap opens only the target screen. Otherwise a
        // two-entry stack is started, with the main activity (tab 0) below and the target on top,
        // so Back returns to the main screen.
        if (AppContext.getInstance() != null && AppContext.getInstance().isActivityRuning(MainSjkgActivity.class)) {
            if(pushMessageJson.pushType==0){
                Intent new_intent = new Intent(context, MyMessageListActivity.class);
                new_intent.putExtra("messageType_id", "" + pushMessageJson.messageType_id);
                new_intent.putExtra("messageTypeName", "" + pushMessageJson.messageTypeName);
                // The request code is title.hashCode(), so different titles keep separate
                // PendingIntents. A repeated title reuses one, and FLAG_UPDATE_CURRENT replaces
                // its extras with those of the newest message.
                intent = PendingIntent.getActivity(context, pushMessageJson.title.hashCode(),new_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(pushMessageJson.pushType==1){
                Intent new_intent = new Intent(context, WebUrlActivity.class);
                new_intent.putExtra("title", pushMessageJson.title);
                // The url extra is sent as a one-element String array, not a single String.
                new_intent.putExtra("url", new String[]{pushMessageJson.linkUrl});
                intent = PendingIntent.getActivity(context, pushMessageJson.title.hashCode(),new_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            Intent tmpIntent = new Intent(context, MainSjkgActivity.class).putExtra("tabpos", 0);
            intents[0] = tmpIntent;
            if(pushMessageJson.pushType==0){
                intents[1] = new Intent(context, MyMessageListActivity.class);
                intents[1].putExtra("messageType_id", "" + pushMessageJson.messageType_id);
                intents[1].putExtra("messageTypeName", "" + pushMessageJson.messageTypeName);
                intent = PendingIntent.getActivities(context, pushMessageJson.title.hashCode(),intents, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if(pushMessageJson.pushType==1){
                intents[1] = new Intent(context, WebUrlActivity.class);
                intents[1].putExtra("title", pushMessageJson.title);
                intents[1].putExtra("url", new String[]{pushMessageJson.linkUrl});
                intent = PendingIntent.getActivities(context, pushMessageJson.title.hashCode(),intents, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(pushMessageJson.title).setContentText(pushMessageJson.content)
                .setWhen(System.currentTimeMillis()).setTicker(pushMessageJson.title).setAutoCancel(true).setNumber(2)
                .setContentIntent(intent);
        Notification notification = builder.build();
        // The fixed id means each new push replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(121, notification);

    }

    /**
     * 是否在后台运行
     *
     * @param context
     * @return
     */
    protected boolean isInBackground(Context context) {

        // Reports background when the task list is empty or when the top activity of the most
        // recent task belongs to another package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList.size() <= 0 || !context.getPackageName().equals(taskList.get(0).topActivity.getPackageName())) {
            return true;

        }

        return false;

    }



}
