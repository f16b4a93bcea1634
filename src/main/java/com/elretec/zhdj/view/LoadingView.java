/*
 * A loading indicator that spins endlessly: it makes one full turn around its centre every 1000 ms
 * at constant speed, starting as soon as it is built. show makes it visible and restarts the spin.
 * dismiss stops the animation and hides the view without keeping its space.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingView extends ImageView {

    Animation loadingAnim;

    public LoadingView(Context context) {
        super(context);
        initLoadingAnim();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingAnim();
    }

    private void initLoadingAnim() {
        loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnim.setRepeatCount(Animation.INFINITE);
        loadingAnim.setDuration(1000);
        loadingAnim.setInterpolator(lir);
        startAnimation(loadingAnim);
    }

    public void show() {
        setVisibility(VISIBLE);
        startAnimation(loadingAnim);
    }

    public void dismiss() {
        clearAnimation();
        setVisibility(GONE);
    }
}
