/*
 * Wraps a content view in a FrameLayout with optional loading, retry and empty views. The content
 * view fills the frame, and each state view is added hidden. Every show call sets the target
 * visible, the content view invisible, and the other state views gone. showLoading, showRetry and
 * showEmpty first write the message into the first TextView found in the state view and set the
 * click listener on the whole state view.
 */
package com.melbelor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 包住内容 View 的 FrameLayout，在内容、加载中、重试、空数据四种状态间切换，同一时刻只显示一种。
 * 状态布局里第一个 TextView 显示传入的提示文字（文字为空时保留布局自带的文字）；
 * 点击监听设在整个状态布局上。
 */
public class LoadingAndRetryLayout extends FrameLayout {

    private View mContentView;
    private View mLoadingView;
    private View mRetryView;
    private View mEmptyView;

    public LoadingAndRetryLayout(Context context) {
        super(context);
    }

    /**
     * 内容 View 的大小和位置规则已经交给了本布局，所以在本布局里铺满。
     */
    public void setContentView(View view) {
        // Only one content view is kept; a new one replaces the old one among the children.
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLoadingView(int layoutId) {
        // Inflated with this layout as the parent so layout params are resolved, but it is not
        // attached here; replace adds it.
        setLoadingView(inflate(layoutId));
    }

    public void setLoadingView(View view) {
        // Passing null removes the loading view and leaves the state with no view.
        mLoadingView = replace(mLoadingView, view);
    }

    public void setRetryView(int layoutId) {
        setRetryView(inflate(layoutId));
    }

    public void setRetryView(View view) {
        mRetryView = replace(mRetryView, view);
    }

    public void setEmptyView(int layoutId) {
        setEmptyView(inflate(layoutId));
    }

    public void setEmptyView(View view) {
        mEmptyView = replace(mEmptyView, view);
    }

    public void showContent() {
        show(mContentView);
    }

    public void showLoading(String message, View.OnClickListener onClickListener) {
        // If no loading view is set, bind returns early and show makes the content invisible with
        // nothing visible in its place.
        bind(mLoadingView, message, onClickListener);
        show(mLoadingView);
    }

    public void showRetry(String message, View.OnClickListener onClickListener) {
        bind(mRetryView, message, onClickListener);
        show(mRetryView);
    }

    public void showEmpty(String message, View.OnClickListener onClickListener) {
        bind(mEmptyView, message, onClickListener);
        show(mEmptyView);
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /**
     * 换掉某个状态的 View：旧的移除，新的加入并先隐藏。
     */
    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            // Hidden on entry, so a new state view never appears until its show call.
            view.setVisibility(View.GONE);
            addView(view);
        }
        return view;
    }

    /**
     * 内容被挡住时只是不可见（INVISIBLE），仍参与测量和布局：其中的 ViewPager 在加载中也会建好各页
     * （如会议详情的各个 tab，回复到达时就往里面填数据）。
     */
    private void show(View target) {
        View[] views = {mContentView, mLoadingView, mRetryView, mEmptyView};
        for (View v : views) {
            if (v != null) {
                // For showEmpty the empty view becomes VISIBLE, the content view INVISIBLE, and
                // the loading and retry views GONE. For showContent only the content view is
                // VISIBLE.
                v.setVisibility(v == target ? View.VISIBLE : v == mContentView ? View.INVISIBLE : View.GONE);
            }
        }
    }

    private void bind(View view, String message, View.OnClickListener onClickListener) {
        if (view == null) {
            return;
        }
        // An empty or null message leaves the TextView's existing text in place.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = findTextView(view);
            if (textView != null) {
                textView.setText(message);
            }
        }
        // Set on every call, so a null listener replaces any listener set earlier.
        view.setOnClickListener(onClickListener);
    }

    /**
     * Searches depth first in child order and returns the first TextView, or the view itself if it
     * is one. The result is null when the view tree has no TextView.
     */
    private TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }
}
