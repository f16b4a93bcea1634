/*
 * Hosts the main five-tab screen. setView builds the fragment list, hands it to a pager adapter
 * and links the pager to a fade tab indicator, while a page-change listener forces login for
 * positions 2 and 3 and uses lastTabPos to return to the previous tab. Each time the window
 * attaches, it posts a version check and a tooltip request. A parsed version reply sets
 * updateShow, which stops the tooltip page from opening. A downloaded APK is held in appFile and
 * opened once install permission exists, either at once or after returning from the settings
 * screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.bingoogolapple.bgabanner.BGAViewPager;

import com.elretec.zhdj.adapter.TabSjkgFragmentPagerAdapter;
import com.elretec.zhdj.base.DownLoadFileDialog;
import com.elretec.zhdj.base.MessageDialog;
import com.elretec.zhdj.base.StartUpService;
import com.elretec.zhdj.base.UpdateDialog;
import com.elretec.zhdj.entity.AppVersion;
import com.elretec.zhdj.entity.TooltipJson;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.IndexFragmentSjkg;
import com.elretec.zhdj.ui.fragment.MeFragmentNew;
import com.elretec.zhdj.ui.fragment.NotificationFragment;
import com.elretec.zhdj.ui.fragment.Tab2Fragment;
import com.elretec.zhdj.ui.fragment.TabNewsFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.util.OpenFileUtils;
import com.elretec.zhdj.util.Tips;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.NotificationUtils;
import core.util.StatusBarUtil;
import core.view.FadeTabIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainSjkgActivity extends CBaseActivity {
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it so it can
     * retry opening the downloaded APK.
     */
    public static int INSTALL_PERMISS_CODE = 0x0500;       //8.0以上安装开启权限

    @ViewInject(R.id.fade_tab_indicator)
    FadeTabIndicator mFadeTabIndicator;

    @ViewInject(R.id.view_pager)
    BGAViewPager mViewPager;

    TabSjkgFragmentPagerAdapter mAdapter;
    /**
     * The list order fixes the tab positions: 0 index, 1 news, 2 Tab2, 3 notification, 4 me. The
     * page listener's switch relies on this order.
     */
    private ArrayList<Fragment> mFragments;

    IndexFragmentSjkg tab1Fragment;
    TabNewsFragment tabNewsFragment;
    private Tab2Fragment tab2Fragment;

    private NotificationFragment notificationFragment;// 悬浮通知模块
    private MeFragmentNew me;

    /**
     * Starts this activity only when CAppContext reports no running instance of it; if one is
     * running nothing happens, so no second copy is stacked. The lock only serializes calls that
     * pass the same context object.
     */
    public static void toActivity(Context context) {
        synchronized (context) {
            MainSjkgActivity runningActivity = (MainSjkgActivity) CAppContext.getInstance().getRuningActivity(MainSjkgActivity.class);
            if (runningActivity != null) {

            } else {
                context.startActivity(new Intent(context, MainSjkgActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When hasSoftKeys finds a navigation bar, the status bar is made translucent on KitKat
        // and later.
        if (hasSoftKeys(getWindowManager())) {
            // 有导航栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Compares the real display size, which includes system decorations, with the size available
     * to the app; any positive difference in width or height counts as soft keys. Example: real
     * height 2340 against usable 2214 leaves 126, which is greater than 0, so the result is true.
     */
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.app_bar_bg), 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sjkg_main;
    }

    @Override
    public void initData() {
        // Starts StartUpService with argument 2, then requests runtime permissions through the
        // dispatcher, whose result comes back via onRequestPermissionsResult.
        StartUpService.start(context, 2);
        MainSjkgActivityPermissionsDispatcher.getPermissionWithPermissionCheck(this);
    }

    /**
     * updateShow turns true once a version reply is parsed, and firstShowTip once the tooltip page
     * has opened. onAttachedToWindow checks both, so a later attach does not repeat a request that
     * already succeeded.
     */
    boolean updateShow = false;
    boolean firstShowTip = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setStatusBar();
        // Both requests are asynchronous and race each other. If the tooltip reply arrives before
        // the version reply, the tooltip page still opens because updateShow is still false.
        if (!updateShow) {
            checkUpdate();
        }
        if (!firstShowTip) {
            initTip();

        }


    }

    @Override
    protected void setView() {
        // Stored for the tooltip size calculation in initTip.
        screenWidth = getResources().getDisplayMetrics().widthPixels;


        me = new MeFragmentNew();
        tab1Fragment = new IndexFragmentSjkg();
        tabNewsFragment = new TabNewsFragment();
        tab2Fragment = new Tab2Fragment();
        notificationFragment = new NotificationFragment();


        mFragments = new ArrayList<>();
        mFragments.add(tab1Fragment);
        mFragments.add(tabNewsFragment);
        mFragments.add(tab2Fragment);
        mFragments.add(notificationFragment);
        mFragments.add(me);




        mAdapter = new TabSjkgFragmentPagerAdapter(getSupportFragmentManager(), mFragments);


        /*
         * 设置ViewPager缓存页面数量，切换时不重新创建Fragment
         */
        mViewPager.setOffscreenPageLimit(60);
        // With swiping off, pages change only through the tab indicator or setCurrentItem, and
        // both still fire onPageSelected.
        mViewPager.setAllowUserScrollable(false);//禁止左右滑

        mViewPager.setAdapter(mAdapter);
        mFadeTabIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every branch reapplies the status bar colour, because a tab's fragment may have
                // changed it.
                switch (position) {
                    case 1:
                        setStatusBar();
                        break;
                    // Tabs 2 and 3 need a login. When logged out, the login screen starts and
                    // after 500 ms the pager goes back to lastTabPos. The early return skips the
                    // update of lastTabPos below, so the earlier tab is kept. Example: tapping tab
                    // 2 from tab 1 while logged out returns to tab 1.
                    case 2: {
                        setStatusBar();

                        // 未登录时跳转登录并退回上一个标签
                        if (!appContext.isLogin()) {
                            startLogin();
                            mViewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mViewPager.setCurrentItem(lastTabPos);
                                }
                            }, 500);
                            return;
                        }
                        break;
                    }
                    case 3: {
                        // 恢复状态栏
                        setStatusBar();

                        if (!appContext.isLogin()) {
                            startLogin();
                            mViewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mViewPager.setCurrentItem(lastTabPos);
                                }
                            }, 500);
                            return;
                        }
                        break;
                    }
                    case 4:
                        setStatusBar();


                        break;
                    default:
                        setStatusBar();
                        break;

                }
                // Reached only after a permitted switch, so lastTabPos always names a tab the user
                // may stay on.
                lastTabPos = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Posts the client version code and platform. Every parsed reply opens the update dialog, with
     * no version comparison in this code. Error callbacks do nothing and leave updateShow false,
     * so the next attach asks again.
     */
    private void checkUpdate() {

        String get_appversion = CUrl.get_appversion;
        Map<String, String> map = new HashMap<>();
        map.put("version_code", appContext.getClientVersionCode() + "");
        map.put("type", "android");
        HttpUtil.post(map, get_appversion, new BaseParser<AppVersion>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final AppVersion list) {
                // Set before the dialog shows, so a tooltip reply that arrives later does not open
                // its page over the dialog.
                updateShow = true;
                new UpdateDialog(context, list.version_name, list.msg, new UpdateDialog.OnClickListener() {
                    @Override
                    public void onCancle() {

                    }

                    @Override
                    public void onUpdate() {
                        // A link ending in "apk", in any letter case, is downloaded inside the
                        // app. Any other link is handed to an ACTION_VIEW intent, for example a
                        // browser.
                        if (list.download_url.toLowerCase().endsWith("apk")) {
                            final String savePath = "";

                            DownLoadFileDialog dialog = new DownLoadFileDialog(context, String.format("正在下载最新%s版本...", list.version_name), list.download_url, savePath, new DownLoadFileDialog.DownloadCommpleteListener() {
                                @Override
                                public void commplete(File file) {
                                    // Kept in a field so openInstallApk can still reach the file
                                    // after the user comes back from the settings screen.
                                    appFile = file;
                                    setInstallPermission();
                                }
                            });

                            dialog.show();
                        } else {
                            //如果下载链接是h5
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(list.download_url);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }
                }).show();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
            }

            @Override
            public void pareserSystemError(String error) {

            }

            @Override
            public void pareserNetWorkError(String error) {

            }
        });
    }

    int screenWidth = 0;

    /**
     * Posts an empty parameter map. On success it opens the returned link in a translucent web
     * page unless the update dialog has already claimed the screen, then checks notification
     * permission.
     */
    void initTip() {
        String get_tooltip = CUrl.get_tooltip;
        HttpUtil.post(new HashMap<String, String>(), get_tooltip, new BaseParser<TooltipJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final TooltipJson addItem) {
                int widthPx = screenWidth * 3 / 4;
                int heightPx = widthPx * 4 / 3;

                int imgSize = CommonUtil.dip2px(MainSjkgActivity.this.context, 40f);
                if (!updateShow) {

                    WebUrlActivityNoTitleBarTranslucent.toActivity(context, addItem.link_url);
                    firstShowTip = true;
                }
                setNotificationPermission();


            }

            // A business error still leads to the notification prompt. System and network errors
            // skip it.
            @Override
            public void pareserError(CoreDomain obj, String msg) {
                setNotificationPermission();

            }

            @Override
            public void pareserSystemError(String error) {

            }

            @Override
            public void pareserNetWorkError(String error) {
            }
        });


    }

    /**
     * On KitKat and later, clears the top padding of the content root's first child and pads the
     * given fragment's view by the status bar height. This keeps that fragment's content below the
     * translucent status bar.
     */
    public void resetFragmentView(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4+
            View content = findViewById(android.R.id.content);
            if (content != null) {
                ViewGroup vg = (ViewGroup) ((ViewGroup) content).getChildAt(0);
                if (vg.getPaddingTop() != 0) {
                    vg.setPadding(0, 0, 0, 0);
                }
            }
            if (null != fragment.getView()) {
                fragment.getView().setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the colour whenever focus returns, for example after a dialog closes or
        // another activity finishes.
        super.onWindowFocusChanged(hasFocus);
        setStatusBar();
    }

    /**
     * Moves one page left without animation, clamped at 0. Example: from tab 3 it goes to 2, and
     * from tab 0 it stays at 0. The index is taken now, but the move is posted to run later on the
     * pager's thread.
     */
    public void back() {
        final int back = mViewPager.getCurrentItem() - 1;
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(back > 0 ? back : 0, false);
            }
        });
    }

    /**
     * 显示红点
     *
     * @param position 位置
     * @param msg      消息
     */
    public void showCircle(int position, String msg) {
        mFadeTabIndicator.showTextBadge(position, msg);
    }


    /**
     * 隐藏红点
     *
     * @param position 位置
     */
    public void hideCircle(int position) {
        mFadeTabIndicator.hiddenBadge(position);
    }

    public void showTab(int postion) {
        // Goes through the indicator, so the pager moves and onPageSelected still applies the
        // login check.
        mFadeTabIndicator.setCurrentItem(postion);
    }

    public FadeTabIndicator getmFadeTabIndicator() {
        return mFadeTabIndicator;
    }

    int lastTabPos = 0;

    @Override
    public void onBackPressed() {
        // On the first tab, Back asks before exiting. On any other tab it returns to the first tab
        // instead.
        if (mViewPager.getCurrentItem() == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(Tips.prompt_exit)

                    .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When AppContext.isHotFix is set, AppExit is called; otherwise all
                            // activities are only finished.
                            if (AppContext.isHotFix) {//为补丁操作

                                AppContext.getInstance().AppExit();
                            } else {

                                AppContext.getInstance().finishAllActivity();
                            }

                        }

                    })

                    .setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }

                    }).show();
        } else {
            mFadeTabIndicator.setCurrentItem(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher, which chooses its callback by request code.
        MainSjkgActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void getPermission() {

    }

    File appFile;

    /**
     * On Android 8.0 and later, installing needs the unknown-sources grant. Without it, a dialog
     * leads to the settings screen, and onActivityResult retries the install. Older versions open
     * the file directly.
     */
    public void setInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                MessageDialog.showAlert(this, "安装权限", "需要打开允许来自此来源，请去设置中开启此权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            toInstallPermissionSettingIntent();
                        }
                    }
                });
            } else {
                openInstallApk();
            }
        } else {
            openInstallApk();
        }
    }

    private void openInstallApk() {
        // Does nothing until a download has completed and set appFile.
        if (appFile != null) {
            OpenFileUtils.openFile(context, appFile.getAbsolutePath());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries only for this screen's request code and only if the grant is now present. If the
        // user declined, nothing happens.
        if (requestCode == INSTALL_PERMISS_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            openInstallApk();
        }
    }

    void onDenied() {

    }

    public void setNotificationPermission() {
            /*加入权限提示*/
            if (!NotificationUtils.isPermissionOpen(context)) {
                MessageDialog.showConfirmAlert(this, "允许", "拒绝", "", "要允许 先锋荟 的定向推送功能吗？", new MessageDialog.MessageDialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        NotificationUtils.openPermissionSetting(context);
                    }

                    @Override
                    public void onCancle(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                });
            }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and clears the static reference, so the fragment is not held after this
        // activity is destroyed.
        if (null != notificationFragment) {
            notificationFragment.stopTimer();
            NotificationFragment.notificationFragment = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Together with onStop, keeps the notification timer running only between resume and stop.
        if (null != notificationFragment) {
            notificationFragment.resuseTimer();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (null != notificationFragment) {
            notificationFragment.pauseTimer();
        }
        super.onStop();
    }
}
