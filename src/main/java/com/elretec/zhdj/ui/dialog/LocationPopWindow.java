/*
 * A popup window with content and size supplied by the caller, which floats without taking focus.
 * Its touch interceptor consumes outside touches so they do not dismiss it. Other touches keep it
 * unfocusable, apply that with update(), and pass through to the content.
 */
package com.elretec.zhdj.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Module:   　　LocationPopWindow.java
 * <p>
 * Description: 选择地址 popwinow在地图上浮动
 */
public class LocationPopWindow extends PopupWindow {

    public LocationPopWindow(View contentView, int width, int height) {

        setContentView(contentView);

        setOutsideTouchable(true);
        setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // The background is fully transparent, so only the content view is visible.
        setBackgroundDrawable(dw);
        setWidth(width);
        setHeight(height);

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setFocusable(false);
                    return true;
                }
                setFocusable(false);
                update();
                return false;
            }
        });
    }
}
