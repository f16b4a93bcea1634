/*
 * Full-screen preview of a saved image, with two share targets and a cancel button. toActivity
 * starts it with the image path and a transition flag. The base onCreate then runs setView, which
 * binds views and prepares the shared-element transition, and then initData, which loads the image
 * and wires up the clicks. Share taps are forwarded with the image path to a static listener set
 * through setOnShareResultLinstener; if no listener is set, they do nothing. The window is put
 * back into immersive full-screen mode whenever it gains focus.
 */
package core.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxg.common.R;

public class ScreenShotActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvScreenShot;
    private View mRbWechat_lay;
    private View mRbMoments_lay;
    private String imagePath;
    private Button btn_cancle;
    public static final String TRANSITION = "TRANSITION";
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    /**
     * This method puts the TRANSITION extra as true on every call. The fade animation is applied
     * only when the context is an Activity, because overridePendingTransition belongs to Activity.
     */
    public static void toActivity(Context context, String imagePath, boolean isUseTransition) {
        Intent in = new Intent(context, ScreenShotActivity.class);
        in.putExtra(TRANSITION, true);
        in.putExtra("imagePath", imagePath);
        context.startActivity(in);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    /**
     * Read from the intent in setView, which runs before initData reads the same extra again.
     */
    private boolean isTransition;
    private Transition transition;


    @Override
    protected int getContentView() {
        return R.layout.activity_screen_shot;
    }

    @Override
    protected void setView() {

        mIvScreenShot = (ImageView) findViewById(R.id.iv_screen_shot);
        mRbWechat_lay = findViewById(R.id.wechat_lay);
        mRbMoments_lay = findViewById(R.id.moments_lay);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        initTransition();
    }

    @Override
    protected void initData() {
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        imagePath = getIntent().getStringExtra("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoader.getInstance().displayImage("file://" + imagePath, mIvScreenShot);
        }
        mRbWechat_lay.setOnClickListener(this);
        mRbMoments_lay.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    /**
     * Runs only with the flag set on Lollipop or later. The image gets the IMG_TRANSITION name so
     * it pairs with a shared element of the same name from the launching screen, and the listener
     * is added between postponing and starting the enter transition.
     */
    private void initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(mIvScreenShot, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionResume(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied every time the window gains focus, so the immersive flags are set again once
        // focus returns. KitKat is the first API level with IMMERSIVE_STICKY.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键(导航栏)
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public interface OnShareResultLinstener {
        public void onShareWeixinCircle(String imagePath);

        public void onShareWeixin(String imagePath);
    }

    /**
     * Static, so a single listener is shared by all instances and outlives each activity; setting
     * it again replaces the previous one.
     */
    static OnShareResultLinstener onShareResultLinstener;

    public static void setOnShareResultLinstener(OnShareResultLinstener onShareResultLinstener) {
        ScreenShotActivity.onShareResultLinstener = onShareResultLinstener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wechat_lay) {
            //分享到微信
            if (onShareResultLinstener != null) {
                onShareResultLinstener.onShareWeixin(imagePath);
            }
        } else if (id == R.id.moments_lay) {
            //分享到朋友圈
            if (onShareResultLinstener != null) {
                onShareResultLinstener.onShareWeixinCircle(imagePath);
            }
        } else if (id == R.id.btn_cancle) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
