/*
 * Shows an image from a TooltipJson's photo URL with a close button, and treats a touch on the
 * image as a click only inside a hot zone. ACTION_DOWN computes that zone from the view's screen
 * position and stores the result in imageClick; ACTION_UP reads the flag and resets it. A click
 * from a logged-in user opens the tooltip's link in WebUrlActivity, unless the link is empty or
 * "#". A user who is not logged in is sent to CSignInOrUpActivity instead.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elretec.zhdj.entity.TooltipJson;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.CBaseDialog;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj_sjkg.R;

import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

public class ShowToolTipDialog extends CBaseDialog {

    ImageView close_image;
    WindowManager.LayoutParams p;
    private AutoLoadImageView exam_image;
    private final TooltipJson tooltipJson;

    /**
     * The size fractions pass straight to the base dialog; tooltipJson must be non-null because
     * initView reads its photo_url.
     */
    public ShowToolTipDialog(Context activity, double widthPersent, double heightPersent,final TooltipJson tooltipJson) {
        super(activity, widthPersent, heightPersent);
        this.tooltipJson=tooltipJson;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
    }

    private void initView() {
        close_image = (ImageView) findViewById(R.id.close_image);
        exam_image = (AutoLoadImageView) findViewById(R.id.exam_image);

        exam_image.load(tooltipJson.photo_url);

        close_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // Returning true for every event claims the gesture at ACTION_DOWN, which is what makes
        // the view receive the matching ACTION_UP.
        exam_image.setOnTouchListener(new View.OnTouchListener() {
            private int lastX;
            private int lastY;

            //只响应图片下半部分中间区域的点击
            Boolean imageClick=false;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    //手指按下的坐标作为参考坐标
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        int[] location = new int[2];
                        view.getLocationOnScreen(location);

                        // The zone is the middle half horizontally and the lower half vertically;
                        // e.g. a view at screen (0,100) sized 400x600 gives left 100, right 300,
                        // bottom 400, so a press at (200,450) counts and (200,300) does not.
                        int left=location[0]+(view.getMeasuredWidth()/4);
                        int top=location[1];
                        int right=left+(view.getMeasuredWidth()/2);
                        int bottom=top+(view.getMeasuredHeight()/2);
                        // No lower bound on y is checked because ACTION_DOWN only arrives for
                        // presses that land on the view.
                        if(lastY>=bottom&&lastX>=left&&lastX<=right){
                            imageClick=true;
                        }else{
                            imageClick=false;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if(imageClick){
                            if(CAppContext.getInstance().isLogin()){
                                // Both "#" and an empty or missing link mean "no target", so a
                                // logged-in click does nothing.
                                if(!CommonUtil.null2String(tooltipJson.link_url).equals("#")&&!CommonUtil.isNullOrEmpty(tooltipJson.link_url)){
                                    WebUrlActivity.toActivity(getContext(),tooltipJson.title,new String[]{tooltipJson.link_url},"true");
                                }
                            }else{
                                startLogin();
                            }
                        }
                        // Cleared after every release so a later gesture can only act if its own
                        // ACTION_DOWN sets the flag again.
                        imageClick=false;
                        break;
                }
                return true;
            }
        });

    }

    void startLogin() {
        getContext().startActivity(new Intent(getContext(),CSignInOrUpActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.checksign_dialog_layout;
    }

}
