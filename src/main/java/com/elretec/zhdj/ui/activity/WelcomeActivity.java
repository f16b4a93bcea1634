/*
 * Splash screen that decides where the app goes after launch. onCreate finishes at once if the
 * task was only brought to the front; otherwise it sets up a fullscreen layout. When the window is
 * attached, it either shows the agreement dialog first or goes straight to a login check. Agreeing
 * starts the permission check, and every login-check outcome, on either path, posts this activity
 * as a Runnable after 1500 ms. run() then initializes the sharing and push SDKs and opens the
 * flash screen, the main screen or sign-in.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.elretec.zhdj.base.StartUpService;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.dialog.ProtocolDialog;
import com.elretec.zhdj_sjkg.R;
import com.igexin.sdk.PushManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import core.AppContext;
import core.windget.AutoLoadImageView;

public class WelcomeActivity extends AppCompatActivity implements Runnable {

    private AutoLoadImageView logo;
    private String clientVersion;
    private boolean flag = true;
    private Handler handler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            gotoHome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            /**如果是从启动的页面点击图标运行，直接关闭当前页面 这样既显示闪屏的页面，有显示主页**/
            return;
        }
        // requestWindowFeature must come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_activity);

        clientVersion = AppContext.getInstance().getVersionName();

        logo = (AutoLoadImageView) findViewById(R.id.logo);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If getShowAgreementProtocol returns false, the dialog comes first. Disagreeing closes
        // the app entry point. Agreeing sends the user through the permission dispatcher, which
        // calls either getPHONESTATEPermission or onLOCATIONDenied, and both continue to the same
        // login check.
        if (!MessageNotifyTool.getShowAgreementProtocol()) {
            new ProtocolDialog(this, new ProtocolDialog.CallBackListener() {
                @Override
                public void agree() {
                    WelcomeActivityPermissionsDispatcher.getPHONESTATEPermissionWithPermissionCheck(WelcomeActivity.this);
                }

                @Override
                public void disAgree() {
                    finish();
                }
            }).show();
        } else {
            // All three login outcomes schedule the same 1500 ms delay. The login result does not
            // pick the route here; gotoHome decides later through isLogin.
            CAppContext.getInstance().checkLogin1(new CAppContext.CheckLoginResult() {
                @Override
                public void onFail() {
                    handler.postDelayed(WelcomeActivity.this, 1500);
                }

                @Override
                public void onSuccess() {
                    handler.postDelayed(WelcomeActivity.this, 1500);
                }

                @Override
                public void onError() {
                    handler.postDelayed(WelcomeActivity.this, 1500);
                }
            });
        }
    }

    private String imageUrl;

    /**
     * Runs only from run(), after the agreement and login-check path, so the SDKs start only once
     * the user has accepted the agreement. Push is switched on or off to match the stored
     * message-notification setting.
     */
    private void init() {
        UMShareAPI.get(CAppContext.getInstance().getApplicationContext()); //在使用SDK各组件之前初始化context信息
        //友盟分享集成
        UMConfigure.init(CAppContext.getInstance().getApplicationContext(), "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        StartUpService.start(CAppContext.getInstance().getApplicationContext(), 1);

        //个推Push
        PushManager.getInstance().initialize(CAppContext.getInstance().getApplicationContext());

        if (MessageNotifyTool.getMessageState()) {//开启消息通知
            PushManager.getInstance().turnOnPush(this);
        } else {
            PushManager.getInstance().turnOffPush(this);
        }
    }

    @Override
    public void run() {
        try {
            // A non-empty flash image list sends the user to FlashActivity; otherwise the user
            // goes straight home. init runs before navigating in both branches. Any exception,
            // including one thrown part-way through init, falls back to gotoHome.
            if (CAppContext.getInstance().getFlashImages().size() > 0) {
                init();
                startActivity(new Intent(this, FlashActivity.class));
                finish();
            } else {
                init();
                gotoHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
            gotoHome();
        }
    }

    private void gotoHome() {
        // A logged-in user gets MainSjkgActivity only if getRuningActivity reports no running
        // instance, which avoids a second copy. Otherwise sign-in opens. The splash screen
        // finishes in every case.
        if (CAppContext.getInstance().isLogin()) {
            if (AppContext.getInstance().getRuningActivity(MainSjkgActivity.class) == null) {
                MainSjkgActivity.toActivity(this);
            }
        } else {
               CSignInOrUpActivity.toActivity(this);
        }
        finish();
    }

    /**
     * The dispatcher calls this when any requested permission is refused. It continues exactly
     * like the granted path, so a refusal does not block startup.
     */
    void onLOCATIONDenied() {
        CAppContext.getInstance().checkLogin1(new CAppContext.CheckLoginResult() {
            @Override
            public void onFail() {
                handler.postDelayed(WelcomeActivity.this, 1500);
            }

            @Override
            public void onSuccess() {
                handler.postDelayed(WelcomeActivity.this, 1500);
            }

            @Override
            public void onError() {
                handler.postDelayed(WelcomeActivity.this, 1500);
            }
        });
    }

    /**
     * The dispatcher calls this when all three permissions are already held or have just been
     * granted.
     */
    public void getPHONESTATEPermission() {
        CAppContext.getInstance().checkLogin1(new CAppContext.CheckLoginResult() {
            @Override
            public void onFail() {
                handler.postDelayed(WelcomeActivity.this, 1500);
            }

            @Override
            public void onSuccess() {
                handler.postDelayed(WelcomeActivity.this, 1500);
            }

            @Override
            public void onError() {
                handler.postDelayed(WelcomeActivity.this, 1500);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its own request code and route to the
        // granted or denied method.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
