/*
 * Abstract dialog base that passes the screen width and height ratios to BaseDialog and adds a
 * helper that wires a BGARefreshLayout to the dialog itself.
 */
package com.elretec.zhdj.ui;

import android.content.Context;
import android.os.Bundle;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import core.activity.BaseDialog;

public abstract class CBaseDialog extends BaseDialog {
    public CBaseDialog(Context context, double screenWidthRatio, double screenHeightRatio) {
        super(context, screenWidthRatio, screenHeightRatio);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**初始化RefreshLayout*/
    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        // The cast requires the concrete subclass to implement BGARefreshLayoutDelegate; otherwise
        // it throws ClassCastException.
        refreshLayout.setDelegate((BGARefreshLayout.BGARefreshLayoutDelegate) this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getContext(), true));
    }




}
