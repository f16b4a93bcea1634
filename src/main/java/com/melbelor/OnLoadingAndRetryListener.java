/*
 * Supplies the loading, retry and empty layouts for LoadViewHelper. Each state can be given as a
 * layout id or as a ready View. The isSetXxx methods report whether either one was overridden.
 * Without overrides every generator returns NO_LAYOUT_ID or null, and every isSetXxx returns
 * false.
 */
package com.melbelor;

import android.view.View;

/**
 * LoadViewHelper 的布局回调。默认什么都不设置，即使用 LoadViewHelper 的全局默认布局；
 * 子类覆盖 generateXxxLayoutId() 返回布局 id，或覆盖 generateXxxLayout() 返回现成的 View。
 */
public abstract class OnLoadingAndRetryListener {

    public View generateLoadingLayout() {
        return null;
    }

    public int generateLoadingLayoutId() {
        return LoadViewHelper.NO_LAYOUT_ID;
    }

    /**
     * Either a real layout id or a non-null View counts as set. Checking calls
     * generateLoadingLayout, which runs any View creation an override performs.
     */
    public boolean isSetLoadingLayout() {
        return generateLoadingLayoutId() != LoadViewHelper.NO_LAYOUT_ID || generateLoadingLayout() != null;
    }

    public View generateRetryLayout() {
        return null;
    }

    public int generateRetryLayoutId() {
        return LoadViewHelper.NO_LAYOUT_ID;
    }

    /**
     * Same rule for the retry state: an id other than NO_LAYOUT_ID or a non-null View.
     */
    public boolean isSetRetryLayout() {
        return generateRetryLayoutId() != LoadViewHelper.NO_LAYOUT_ID || generateRetryLayout() != null;
    }

    public View generateEmptyLayout() {
        return null;
    }

    public int generateEmptyLayoutId() {
        return LoadViewHelper.NO_LAYOUT_ID;
    }

    /**
     * Same rule for the empty state.
     */
    public boolean isSetEmptyLayout() {
        return generateEmptyLayoutId() != LoadViewHelper.NO_LAYOUT_ID || generateEmptyLayout() != null;
    }
}
