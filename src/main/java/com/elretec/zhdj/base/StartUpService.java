/*
 * A started service that runs EXPStartUp.loadAll once per start request and then stops itself. The
 * static start method puts the type extra into the Intent and calls startService.
 */
package com.elretec.zhdj.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elretec.zhdj.table.EXPStartUp;

/**
 * 后台更新启动图：从服务器取启动图设置(getStartUpSettingv1)，存入 EXPStartUp 表并缓存图片，
 * 下次启动时 FlashActivity 显示。type 为启动它的地方(1 欢迎页，2 主界面)。
 */
public class StartUpService extends Service {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, StartUpService.class);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 请求和保存在后台线程里完成，不需要服务一直运行
        EXPStartUp.loadAll();
        // stopSelf with this startId stops the service only if no newer start request arrived in
        // the meantime.
        stopSelf(startId);
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
