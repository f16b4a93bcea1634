/*
 * Wraps an existing view in a LoadingAndRetryLayout that takes its place in the parent, so callers
 * can switch between the content, loading, retry and empty states. The constructor finds the
 * content's position, swaps in the wrapper with the content's layout params, hands the content to
 * the wrapper, then configures the loading, retry and empty views in that order. Every show method
 * delegates to the wrapper, which only the constructor assigns.
 */
package com.melbelor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zxg.common.R;

public class LoadViewHelper {

    private LoadingAndRetryLayout mLoadingAndRetryLayout;
    private ViewGroup contentParent;
    private Context context;
    /**
     * Zero marks "no layout resource", since Android resource ids are never 0.
     */
    public final static int NO_LAYOUT_ID = 0;
    /**
     * These defaults are public and mutable; they are read when each helper is constructed, so
     * changing one affects only helpers created afterwards.
     */
    public static int BASE_LOADING_LAYOUT_ID = R.layout.load_ing;
    public static int BASE_RETRY_LAYOUT_ID = R.layout.load_error;
    public static int BASE_EMPTY_LAYOUT_ID = R.layout.load_empty;

    public LoadViewHelper(View content, OnLoadingAndRetryListener onLoadingAndRetryListener) {
        // The content must already have a ViewGroup parent: a null parent makes getChildCount
        // throw, and a parent of another type fails the cast.
        this.contentParent = (ViewGroup) content.getParent();
        context = content.getContext();
        // Stays 0 if the content is not found among the children, which puts the wrapper first.
        // For example, if the content is the third child, the index is 2, and the wrapper is added
        // back at 2 so sibling order is kept.
        int indexOfContent = 0;
        int childCount = contentParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (contentParent.getChildAt(i) == content) {
                indexOfContent = i;
                break;
            }
        }

        contentParent.removeView(content);

        LoadingAndRetryLayout layout = new LoadingAndRetryLayout(context);
        // The wrapper reuses the content's layout params, so it gets the same size and placement
        // rules in the parent.
        ViewGroup.LayoutParams lp = content.getLayoutParams();

        contentParent.addView(layout, indexOfContent, lp);
        layout.setContentView(content);

        setupLoadingLayout(onLoadingAndRetryListener, layout);
        setupRetryLayout(onLoadingAndRetryListener, layout);
        setupEmptyLayout(onLoadingAndRetryListener, layout);

        mLoadingAndRetryLayout = layout;
    }

    /**
     * If the listener opts in, a non-zero id from the listener is used as a resource, and 0 means
     * the listener's own View is used. Otherwise the static default is used, unless it has been
     * set to NO_LAYOUT_ID, which leaves no empty view.
     */
    private void setupEmptyLayout(
            OnLoadingAndRetryListener onLoadingAndRetryListener,
            LoadingAndRetryLayout layout) {
        if (onLoadingAndRetryListener.isSetEmptyLayout()) {
            int layoutResId = onLoadingAndRetryListener.generateEmptyLayoutId();
            if (layoutResId != NO_LAYOUT_ID) {
                layout.setEmptyView(layoutResId);
            } else {
                layout.setEmptyView(onLoadingAndRetryListener.generateEmptyLayout());
            }
        } else if (LoadViewHelper.BASE_EMPTY_LAYOUT_ID != NO_LAYOUT_ID) {
            layout.setEmptyView(LoadViewHelper.BASE_EMPTY_LAYOUT_ID);
        }
    }

    private void setupLoadingLayout(
            OnLoadingAndRetryListener onLoadingAndRetryListener,
            LoadingAndRetryLayout layout) {
        if (onLoadingAndRetryListener.isSetLoadingLayout()) {
            int layoutResId = onLoadingAndRetryListener.generateLoadingLayoutId();
            if (layoutResId != NO_LAYOUT_ID) {
                layout.setLoadingView(layoutResId);
            } else {
                layout.setLoadingView(onLoadingAndRetryListener.generateLoadingLayout());
            }
        } else if (LoadViewHelper.BASE_LOADING_LAYOUT_ID != NO_LAYOUT_ID) {
            layout.setLoadingView(LoadViewHelper.BASE_LOADING_LAYOUT_ID);
        }
    }

    private void setupRetryLayout(
            OnLoadingAndRetryListener onLoadingAndRetryListener,
            LoadingAndRetryLayout layout) {
        if (onLoadingAndRetryListener.isSetRetryLayout()) {
            int layoutResId = onLoadingAndRetryListener.generateRetryLayoutId();
            if (layoutResId != NO_LAYOUT_ID) {
                layout.setRetryView(layoutResId);
            } else {
                layout.setRetryView(onLoadingAndRetryListener.generateRetryLayout());
            }
        } else if (LoadViewHelper.BASE_RETRY_LAYOUT_ID != NO_LAYOUT_ID) {
            layout.setRetryView(LoadViewHelper.BASE_RETRY_LAYOUT_ID);
        }
    }

    public void showLoading(String message) {
        // A null click listener is passed, so no click action is supplied.
        mLoadingAndRetryLayout.showLoading(message,null);
    }

    public void showRetry(String message ) {
        mLoadingAndRetryLayout.showRetry(message,null);
    }

    public void showContent() {
        mLoadingAndRetryLayout.showContent();
    }

    public void showEmpty(String message) {
        mLoadingAndRetryLayout.showEmpty(message,null);
    }

    public void showLoading(String message, View.OnClickListener onClickListener) {
        mLoadingAndRetryLayout.showLoading(message,onClickListener);
    }

    public void showRetry(String message, View.OnClickListener onClickListener) {
        mLoadingAndRetryLayout.showRetry(message,onClickListener);
    }


    /**
     * 单独设置某一个
     */
    public void showRetry(int RetryViewResid,String message, View.OnClickListener onClickListener) {
        // This replaces the retry view on the wrapper, so later showRetry calls also use the new
        // layout.
        mLoadingAndRetryLayout.setRetryView(RetryViewResid);
        mLoadingAndRetryLayout.showRetry(message,onClickListener);
    }

    public void showEmpty(String message, View.OnClickListener onClickListener) {
        mLoadingAndRetryLayout.showEmpty(message,onClickListener);
    }

    /**
     * Currently the same as showContent.
     */
    public void restore() {
        showContent();
    }
}
