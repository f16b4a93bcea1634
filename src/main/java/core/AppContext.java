/*
 * Application subclass that sets up shared services and keeps a stack of open Activities. onCreate
 * must run first: it records the singleton, initialises xUtils and exposes its http object and
 * cookie store, then initialises ImageLoader with default settings. The static helpers depend on
 * that singleton and on ImageLoader. Activities register through addActivity and remove, and the
 * finish methods use that stack to close one class, all Activities, or all but one class. It also
 * measures and clears the cache folders and reads the package version; the login hooks return
 * defaults for subclasses to override.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.HttpManager;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * 应用基类：保存正在运行的 Activity 栈、共用的 xUtils http 对象与 Cookie，
 * 在 onCreate 中初始化 xUtils 与 ImageLoader。登录相关的方法由子类覆盖。
 */
public class AppContext extends Application {

    /** 共用的 http 对象，onCreate 后即可使用 */
    public static HttpManager http;

    /** 是否为补丁（热修复）后的运行，为 true 时退出会结束进程 */
    public static boolean isHotFix = false;

    /**
     * Null until onCreate runs, so getInstance and getCacheDirPath depend on the application
     * having been created.
     */
    private static AppContext instance;

    /** xUtils 的 Cookie 存储，onCreate 后可用 */
    protected DbCookieStore preferencesCookieStore;

    /** 正在运行的 Activity，按启动顺序，最后启动的在栈顶 */
    private final Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        // Assigned after x.Ext.init, because x.http() needs xUtils to be initialised first.
        http = x.http();
        preferencesCookieStore = DbCookieStore.INSTANCE;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        // Duplicates are allowed: adding the same Activity twice leaves two entries, and remove
        // takes out only the first of them.
        activityStack.add(activity);
    }

    /**
     * 从栈中移除 Activity（不结束它）
     */
    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 返回该类最后启动、仍在栈中的实例，没有时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T getRuningActivity(Class<T> cls) {
        // Walks from the top of the stack down, so the most recently added match wins. The match
        // is on the exact class, so instances of a subclass of cls are not found.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return (T) activity;
            }
        }
        return null;
    }

    /**
     * 该类是否有实例在栈中
     */
    public boolean isActivityRuning(Class<? extends Activity> cls) {
        return getRuningActivity(cls) != null;
    }

    /**
     * 结束该类的所有实例
     */
    public void finishActivity(Class<? extends Activity> cls) {
        finish(cls, true);
    }

    /**
     * 结束栈中所有 Activity
     */
    public void finishAllActivity() {
        finish(null, true);
    }

    /**
     * 结束栈中除该类以外的所有 Activity
     */
    public void finishBesideActivity(Class<? extends Activity> cls) {
        finish(cls, false);
    }

    /**
     * 从栈中移除并结束 Activity：cls 为 null 时全部，否则是（ofThatClass）或不是（!ofThatClass）该类的
     */
    private void finish(Class<? extends Activity> cls, boolean ofThatClass) {
        // Matches are collected first and removed in a second loop, because removing from
        // activityStack while iterating over it would throw ConcurrentModificationException.
        List<Activity> found = new ArrayList<>();
        for (Activity activity : activityStack) {
            // A null cls matches every entry. Otherwise the class test is compared with
            // ofThatClass: with ofThatClass false, an Activity of class cls gives true == false,
            // so it is skipped, and any other class gives false == false, so it is finished.
            if (cls == null || activity.getClass().equals(cls) == ofThatClass) {
                found.add(activity);
            }
        }
        for (Activity activity : found) {
            activityStack.remove(activity);
            // Each Activity is taken off the stack before finish, so a later remove for it, for
            // example from its own onDestroy, finds nothing and changes nothing.
            activity.finish();
        }
    }

    /**
     * 结束所有 Activity 并退出进程
     */
    public void AppExit() {
        finishAllActivity();
        // The process is killed right after finish is requested, so the Activities' onDestroy
        // callbacks may not get to run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 缓存目录：外部缓存目录，没有外部存储时用内部缓存目录
     */
    public static String getCacheDirPath() {
        // getExternalCacheDir returns null when external storage is not available; the internal
        // cache directory is used then.
        File dir = instance.getExternalCacheDir();
        if (dir == null) {
            dir = instance.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * ImageLoader 磁盘缓存中该图片的文件路径，未缓存时文件不存在
     */
    public static String getDiscCacheImage(String url) {
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 缓存大小（内部与外部缓存目录，含图片缓存），单位 MB，保留两位小数
     */
    public String getCacheSize() {
        // sizeOf counts a null external directory as 0. Example: 3,145,728 bytes / 1024 / 1024
        // gives "3.00"; Locale.US keeps the dot as the decimal separator.
        long size = sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir());
        return String.format(Locale.US, "%.2f", size / 1024f / 1024f);
    }

    /**
     * 清除图片的内存与磁盘缓存和缓存目录中的文件
     */
    public void clearCache() {
        // The ImageLoader caches are cleared through its own API before the directories are
        // emptied. The cache directories themselves are kept; only what is inside them is deleted.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        deleteChildren(getCacheDir());
        deleteChildren(getExternalCacheDir());
    }

    /**
     * Recursive byte count: a file gives its length and a directory the sum of its children. A
     * null or missing path counts as 0, and so does a directory whose listFiles returns null.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        // Works depth-first: each child directory is emptied before it is deleted, because
        // File.delete fails on a directory that still has contents. A plain file has no listing,
        // so the recursion stops there, and failed deletes are ignored.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }

    /**
     * 应用的 versionName
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用的 versionCode
     */
    public int getClientVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 是否已经登录，由子类实现
     */
    public boolean isLogin() {
        // The default reports the user as logged out.
        return false;
    }

    /**
     * 登录成功时调用
     */
    protected void onLogin() {
    }

    /**
     * 退出登录时调用
     */
    protected void onLoginOut() {
    }

    /**
     * 退出登录的地址
     */
    protected String getLoginOutUrl() {
        return null;
    }

    /**
     * 网页请求带的 Referer
     */
    public String getReferer() {
        return null;
    }
}
