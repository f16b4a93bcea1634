/*
 * Inflates the menu layout as a full-screen popup and reports the share and save buttons through
 * OnselectResult as codes 1 and 2. The cancel button and a tap above the menu are the only paths
 * here that dismiss the window.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elretec.zhdj_sjkg.R;

/**
 * 底部弹出的菜单：分享(1)、保存图片(2)、取消。选了哪项由 OnselectResult 告诉调用方，调用方自己关闭。
 */
public class BottomPopupWindow extends PopupWindow {

    private View mMenuView;

    public BottomPopupWindow(Context context, final OnselectResult onselectResult) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.bottom_popup_window, null);
        mMenuView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onselectResult.onResult(1);
            }
        });
        mMenuView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onselectResult.onResult(2);
            }
        });
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mMenuView);
        // The full-screen size lets the translucent background cover the whole window, with the
        // menu laid out inside it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key events, so the back key dismisses it.
        setFocusable(true);
        setAnimationStyle(com.zxg.common.R.style.AnimBottom);
        // 菜单外是半透明的黑色，点一下就关闭
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are measured against the top of pop_layout. With its top at 1200 px, a
                // release at y 800 dismisses the window, while a release at y 1300, inside the
                // menu, does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    dismiss();
                }
                // Returning true consumes every touch on the background.
                return true;
            }
        });
    }

    public interface OnselectResult {
        void onResult(int position);
    }
}
