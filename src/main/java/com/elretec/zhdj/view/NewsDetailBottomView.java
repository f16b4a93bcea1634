/*
 * Bottom bar of a news detail screen that routes taps on the study, collect, like, share,
 * write-comment and comment areas to one NewsDetailBottomViewLinstener. The study action is gated
 * by a ten-second countdown: startTimer runs it, the label shows the seconds left, and until it
 * finishes a tap only shows a toast. setStudyed(true) cancels the countdown, opens the gate and
 * disables the study area, so a later startTimer does nothing. The timer is cancelled when the
 * view leaves the window.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;

//新闻详情底部的点击事件
public class NewsDetailBottomView extends LinearLayout {

    @ViewInject(R.id.study_lay)
    View study_lay;
    @ViewInject(R.id.collect_img)
    ImageView collect_img;

    @ViewInject(R.id.zan)
    TextView zan;

    @ViewInject(R.id.share_p)
    View share_p;

    @ViewInject(R.id.study_tv)
    TextView study_tv;

    /**
     * Seconds left before a study tap is passed on; any value above zero blocks it, and only
     * onFinish or setStudyed(true) set it to zero.
     */
    int delayStudy=10;

    CountDownTimer timer=null;

    public NewsDetailBottomView(Context context) {
        super(context);
        inflate(context, R.layout.news_detail_bottomview, this);
        x.view().inject(this);
        init();
    }


    public NewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.news_detail_bottomview, this);
        x.view().inject(this);
        init();
    }

    com.elretec.zhdj.view.NewsDetailBottomView.NewsDetailBottomViewLinstener newsDetailBottomViewLinstener;

    public void setNewsDetailBottomViewLinstener(com.elretec.zhdj.view.NewsDetailBottomView.NewsDetailBottomViewLinstener newsDetailBottomViewLinstener) {
        this.newsDetailBottomViewLinstener = newsDetailBottomViewLinstener;
    }


    private void init() {

        study_tv.setText("");
        // Built once from the initial delayStudy of 10, so the countdown lasts 10000 ms with a
        // tick each 1000 ms; later changes to delayStudy do not alter this timer.
        timer = new CountDownTimer(delayStudy * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left, truncated, so 4300 ms remaining shows as 4.
                study_tv.setText("学习" + (l / 1000) );
            }

            @Override
            public void onFinish() {
                // Reaching zero opens the gate checked in the study click handler.
                delayStudy = 0;
                study_tv.setText("学习");
            }
        };


        study_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the countdown has finished this branch is taken and the listener is not
                // called; if startTimer is never called, delayStudy stays 10.
                if(delayStudy>0){
                    CommonUtil.showToast(getContext(),"请在看一段时间，才能点击学习哟");
                }else {
                    // Each click handler checks for a listener, so taps before
                    // setNewsDetailBottomViewLinstener are ignored.
                    if (newsDetailBottomViewLinstener != null) {
                        newsDetailBottomViewLinstener.onStudyClick();
                    }
                }
            }
        });

        findViewById(R.id.collect_lay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null) {
                    newsDetailBottomViewLinstener.onCollectClick();
                }
            }
        });

        findViewById(R.id.zan_p).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null) {
                    newsDetailBottomViewLinstener.onAddZan();
                }
            }
        });
        findViewById(R.id.share_p).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null) {
                    newsDetailBottomViewLinstener.onShareClick();
                }
            }
        });
        findViewById(R.id.comment_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null) {
                    newsDetailBottomViewLinstener.onWriteCommentClick();
                }
            }
        });
        findViewById(R.id.comment_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBottomViewLinstener != null) {
                    newsDetailBottomViewLinstener.onCommentClick();
                }
            }
        });
    }

    public void startTimer(){
        if(timer!=null) {
            // A disabled study area means setStudyed(true) has run, so no countdown is started.
            if(study_lay.isEnabled()) {
                timer.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer!=null){
            // Cancelling stops ticks from updating the label of a view that is no longer attached.
            timer.cancel();
        }
    }

    /**
     * The argument is a Boolean, so passing null throws when it is unboxed in the if.
     */
    public void setCollect(Boolean collect) {
        if (collect) {
            collect_img.setImageResource(R.drawable.icon_collect_red);
        } else {
            collect_img.setImageResource(R.drawable.icon_collect);
        }
    }

    /**
     * Clearing the studied state re-enables the area and resets the label but leaves delayStudy
     * and the timer as they are.
     */
    public void setStudyed(boolean studyed) {
        if (studyed) {
            if(timer!=null){
                timer.cancel();
            }
            study_tv.setTextColor(Color.WHITE);
            study_tv.setText("已学");
            delayStudy=0;
            study_lay.setEnabled(false);
        } else {
            study_tv.setTextColor(Color.WHITE);
            study_tv.setText("学习");
            study_lay.setEnabled(true);
        }
    }

    public void hideStudy(){
        findViewById(R.id.study_lay).setVisibility(View.GONE);
    }
    public void hideCollect(){
        // Hides only the collect icon, not the collect_lay area that carries the click handler.
        findViewById(R.id.collect_img).setVisibility(View.GONE);
    }

    public interface NewsDetailBottomViewLinstener {
        void onStudyClick();

        void onShareClick();

        void onAddZan();

        void onWriteCommentClick();

        void onCommentClick();

        void onCollectClick();
    }

    public void setZan(String zanStr) {
        zan.setText(zanStr);
    }

    public void hideAll() {
        // Hides the whole bar so it takes no space.
        setVisibility(View.GONE);
    }
}
