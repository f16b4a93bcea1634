/*
 * Application subclass that keeps a process-wide singleton, the login state, the xUtils database
 * and the splash image list. onCreate stores the instance and registers it on the default
 * EventBus, and it opens the database only in the app's main process. Login state lives in the
 * static isLogin flag. loginOut, doLogin, checkLogin1, isLogin and the CheckLoginEvent handler all
 * write that flag. checkLogin1 asks the server first and, if the server answers with an error,
 * falls back to doLogin using the mobile and password held by MessageNotifyTool. Rejected
 * credentials, the uid and the flag are cleared together, both when the server refuses them and on
 * logout.
 */
package com.elretec.zhdj.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.event.LocationEvent;
import com.elretec.zhdj.table.EXPStartUp;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import com.igexin.sdk.PushManager;
import org.xutils.ex.DbException;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.DbManager;
import org.xutils.x;
import com.tencent.bugly.beta.Beta;

import core.AppContext;
import core.event.CheckLoginEvent;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;
import core.util.ShareprefenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAppContext extends AppContext{

    //页面的条数
    public static final int PAGE_SIZE = 20;

    public static String cityId = "";

    /**
     * Assigned as the first step of onCreate, so getInstance and the push client id lookup in
     * doLogin can use it. It stays null until the Application has been created.
     */
    private static CAppContext sAppContext;

    //Bugly官网上注册的应用id
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";

    String dbName = "com.elretec.zhdj_sjkg";//数据库的名称
    /**
     * Raising this number makes the upgrade listener in getDb delete every EXPStartUp row the next
     * time the database is opened.
     */
    int dbVersion = 4;//数据库的版本号

    @Override
    public void onCreate() {

        // Set before super.onCreate, so any code run from the parent's onCreate already sees a
        // non-null getInstance.
        sAppContext = this;
        super.onCreate();
        // Registration is what lets onEventMainThread receive CheckLoginEvent posts, including the
        // one loginOut sends.
        EventBus.getDefault().register(this);
        // getProcessName returns null when the pid is not listed. In that case equals is false and
        // the database is not opened, just as in any secondary process of the app.
        String currentProcessName = getProcessName(this, android.os.Process.myPid());
        if (getApplicationInfo().packageName.equals(currentProcessName)) {
            getDb();
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }


    /**
     * 重启整个APP
     */
    private  void restartApplication() {
        // Relies on the package declaring a launcher activity; otherwise this intent is null.
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so Bugly's Tinker hook is installed before any
        // other application setup.
        super.attachBaseContext(base);
        // 安装tinker
        Beta.installTinker();
    }

    /**
     * Builds a new DaoConfig on each call and hands it to x.getDb. onCreate calls this once to
     * open, and if needed upgrade, the database, and it ignores the returned manager.
     */
    public DbManager getDb() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(dbVersion)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Only a real version increase clears the table. For example, going from 3
                        // to 4 deletes all EXPStartUp rows, and a delete failure is only printed.
                        if (newVersion > oldVersion) {
                            try {
                                db.delete(EXPStartUp.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        DbManager db = x.getDb(daoConfig);
        return db;
    }

    /**
     * Scans the running-process list for the given pid and returns that process's name. Returns
     * null when the system gives no list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 获取CAppContext实例
     * @return
     */
    public static CAppContext getInstance() {

        // Returns null if called before this Application's onCreate has run.
        return sAppContext;
    }
    /**
     * Called from onEventMainThread when a CheckLoginEvent with code 0 arrives.
     */
    @Override
    protected void onLogin() {
        isLogin = true;
    }

    @Override
    protected String getLoginOutUrl() {
        return CUrl.loginout;
    }




    @Override
    public String getReferer() {
        return CUrl.referer;
    }

    /**
     * 用户退出登录
     */
    public void loginOut(){
        // Local state is cleared before the request is sent. The flag is reset, and uid, mobile
        // and password are emptied, so a later checkLogin1 fallback to doLogin finds no stored
        // mobile.
        onLoginOut();
        MessageNotifyTool.setUid("");
        MessageNotifyTool.setLoginMobile("");
        MessageNotifyTool.setLoginPwd("");
        isLogin = false;
        // The caller gets no result from this request. Each of the three overridden callbacks only
        // empties DbCookieStore, so cookies are dropped after success, a network error or a system
        // error alike.
        HttpUtil.post(null, getLoginOutUrl(), new BaseParser<String>() {

            @Override
            public void pareserNetWorkError(String msg) {
                DbCookieStore.INSTANCE.removeAll();
            }

            @Override
            public void pareserSystemError(String msg) {
                DbCookieStore.INSTANCE.removeAll();
            }


            @Override
            public void pareserAll(CoreDomain coreDomain, String returnObject) {
                try {
                DbCookieStore.INSTANCE.removeAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Code -1 also reaches this class's own onEventMainThread, which empties
        // preferencesCookieStore and resets the flag once more, as well as any other subscriber.
        EventBus.getDefault().post(new CheckLoginEvent(-1,"手动退出"));
    }

    public List<String> getFlashImages(){

        int currClientCode = AppContext.getInstance().getClientVersionCode();
        SharedPreferences pre = getSharedPreferences("setting", Context.MODE_PRIVATE);
        int savedClientCode = pre.getInt("VERSION", -1);
        List<String> images = new ArrayList<>();
        // For example, saved 5 with current 6 gives the bundled drawables, while saved 6 with
        // current 6 gives the database entry.
        if (savedClientCode != currClientCode) {
            images.add("drawable://" + R.drawable.flash1);
            images.add("drawable://" + R.drawable.flash2);
            images.add("drawable://" + R.drawable.flash3);
        } else {
            List<EXPStartUp> expStartUps = EXPStartUp.getAll();
            if (expStartUps != null && expStartUps.size() > 0) {
                // 只取第一条启动图
                for (EXPStartUp start : expStartUps) {
                    if (!CommonUtil.isNullOrEmpty(start.logoUrl)) {
                        images.add(start.logoUrl);
                    }
                    break;
                }
            }
        }
        return images;
    }

    /**
     * Shared login flag. Request callbacks, the event handler and onLogin/onLoginOut write it, and
     * isLogin() returns it.
     */
    public static boolean isLogin = false;
    /**
     * 帐号登录结果回调接口
     *
     */
    public interface OnLoginResult {
        void onSuccess();
        void onFail();

    }

    /**
     * Logs in with the mobile and password stored in MessageNotifyTool, also sending the Getui
     * push client id and an app string. checkLogin1 uses it when the server reports that the
     * session is not valid.
     */
    private void doLogin(final OnLoginResult onLoginResult){
        if (CommonUtil.isNullOrEmpty(MessageNotifyTool.getLoginMobile()) && onLoginResult != null){
            onLoginResult.onFail();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userName", MessageNotifyTool.getLoginMobile());
        params.put("password", MessageNotifyTool.getLoginPwd());
        String cid = PushManager.getInstance().getClientid(sAppContext);
        params.put("ClientID", cid);

        // For example, version code 12 yields "android-12".
        final String appInfo = "android-" + CAppContext.getInstance().getClientVersionCode();
        params.put("appinfo", appInfo);
        HttpUtil.post(params, CUrl.login, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String msg) {
                if (onLoginResult != null){
                    onLoginResult.onFail();
                }
            }

            @Override
            public void pareserSystemError(String msg) {
                if (onLoginResult != null){
                    onLoginResult.onFail();
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // A parsed server error (non-null coreDomain) means the credentials were rejected,
                // so they are wiped. A null coreDomain leaves them in place and only reports
                // failure.
                if (coreDomain != null){
                    MessageNotifyTool.setLoginMobile("");
                    MessageNotifyTool.setLoginPwd("");
                    MessageNotifyTool.setUid("");
                    isLogin = false;
                }
                if (onLoginResult != null){
                    onLoginResult.onFail();
                }
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String returnObject) {
                // The flag and the success callback come before the uid is parsed. A body without
                // a parsable userId therefore still counts as logged in, and the parse error is
                // only printed.
                isLogin = true;
                if (onLoginResult != null){
                    onLoginResult.onSuccess();
                }
                try {
                    MessageNotifyTool.setUid(JSON.parseObject(returnObject).getString("userId"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 帐号登录结果回调接口
     *
     */
    public interface CheckLoginResult {
        void onSuccess();
        void onFail();
        void onError();
    }
    /**
     * Checks whether the current session is still valid and maps the outcome onto three callbacks.
     * onSuccess means logged in, either directly or after a silent re-login. onFail means re-login
     * failed and the credentials were wiped. onError covers network and system errors, which also
     * clear the flag.
     */
    public void checkLogin1(final CheckLoginResult checkLoginResult){
        MyLogger.d("LoginMobile", MessageNotifyTool.getLoginMobile());

        HttpUtil.post(new HashMap<String, String>(), CUrl.check_login, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String msg) {
                isLogin = false;
                if (checkLoginResult != null){
                    checkLoginResult.onError();
                }
            }

            @Override
            public void pareserSystemError(String msg) {
                isLogin = false;
                if (checkLoginResult != null){
                    checkLoginResult.onError();
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // A server-side error is treated as an expired session. The method retries with
                // the stored credentials, and if that fails it clears them, so the next check does
                // not try them again.
                doLogin(new OnLoginResult() {
                    @Override
                    public void onSuccess() {
                        isLogin = true;
                        if (checkLoginResult != null){
                            checkLoginResult.onSuccess();
                        }
                    }

                    @Override
                    public void onFail() {
                        MessageNotifyTool.setLoginMobile("");
                        MessageNotifyTool.setLoginPwd("");
                        MessageNotifyTool.setUid("");
                        isLogin = false;
                        if (checkLoginResult != null){
                            checkLoginResult.onFail();
                        }
                    }
                });

            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String returnObject) {
                try {
                    // The response's data field is taken as the user id. If anything here throws,
                    // for example on a null coreDomain, neither callback runs and the flag may
                    // stay unchanged.
                    MessageNotifyTool.setUid(coreDomain.getData());
                    isLogin = true;
                    if (checkLoginResult != null){
                        checkLoginResult.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }






    /**
     * 是否已经登录
     *
     * @return
     */
    @Override
    public boolean isLogin() {
        // Sends the same check as checkLogin1 but without re-login or callbacks. Network and
        // system errors leave the flag and the credentials untouched.
        HttpUtil.post(new HashMap<String, String>(), CUrl.check_login, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String msg) {
            }

            @Override
            public void pareserSystemError(String msg) {
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                if (coreDomain != null){
                    MessageNotifyTool.setLoginMobile("");
                    MessageNotifyTool.setLoginPwd("");
                    MessageNotifyTool.setUid("");
                    isLogin = false;
                }

            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String returnObject) {
                try {
                    MessageNotifyTool.setUid(coreDomain.getData());
                    isLogin = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns the current value of the static flag, which the callbacks above update when they
        // run.
        return isLogin;
    }

    @Override
    protected void onLoginOut() {
        isLogin = false;
    }

    /**
     * EventBus delivers CheckLoginEvent here on the main thread. Code -1 also empties the parent's
     * preferencesCookieStore before resetting the flag; any code other than -1 or 0 is only
     * logged.
     */
    public void onEventMainThread(CheckLoginEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMessage();
        Log.d(getClass().getSimpleName(), msg);
        if (event.getCode() == -1) { //未登录
            preferencesCookieStore.removeAll();
            onLoginOut();
        } else if (event.getCode() == 0) { //登录成功
            onLogin();
        }
    }

    /**
     * 保存定位信息对象
     * @param event
     */
    public void saveLocationEvent(LocationEvent event){
        try {
            event.setGeoLat(event.getGeoLat());
            event.setGeoLng(event.getGeoLng());
            // Stored under the key "LocationEvent", the same key readLocationEvent reads.
            ShareprefenceUtil.saveObject(this, "LocationEvent", event);
        }catch (Exception e){

        }
    }

    /**
     * 读取定位信息对象
     * @return
     */
    public LocationEvent readLocationEvent(){
        // Returns whatever was saved under that key, cast to LocationEvent. A null result passes
        // through, but a different stored type makes the cast throw.
        LocationEvent event = (LocationEvent) ShareprefenceUtil.readObject(this, "LocationEvent");
        return event;
    }
}
