/*
 * Abstract fragment base with shared setup for the page header and for BGARefreshLayout. It routes
 * CheckLoginEvent codes to the subclass hooks onNoLoginInEvent and onLoginInEvent. It also shows
 * empty or retry views whose click re-runs a subclass method looked up by name through reflection.
 * The header and reflection helpers depend on the fragment's view and the parent's helper field
 * being ready when they are called.
 */
package com.elretec.zhdj.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj_sjkg.R;

import core.event.CheckLoginEvent;
import core.fragment.BaseFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CBaseFragment extends BaseFragment {
    /**
     * Uses the runtime simple name, so each subclass logs under its own class name.
     */
    public final String TAG = this.getClass().getSimpleName();

    protected ImageView head_goback;
    protected ImageView head_operate;
    protected TextView head_title;

    @Override
    public void initData() {

    }

    protected void setHeadText(String text) {
        // getView() must be non-null, so call this only after the view is created. The layout must
        // contain all three header ids or the calls below throw. head_goback is only looked up and
        // keeps its current state.
        head_goback = (ImageView) getView().findViewById(R.id.head_goback);
        head_title = (TextView) getView().findViewById(R.id.head_title);
        head_operate = (ImageView) getView().findViewById(R.id.head_operate);
        head_operate.setVisibility(View.INVISIBLE);
        head_title.setVisibility(View.VISIBLE);
        head_title.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    /**初始化RefreshLayout*/
    protected void initRefreshLayout(BGARefreshLayout refreshLayout) {
        // The holder is built from getActivity(), so the fragment must be attached. The refresh
        // layout also gets its load-more footer switched on.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
        refreshViewHolder.setLoadingMoreText("\u9354\u72ba\u6d47\u93c7\u6751\ue63f");


    }

    /**
     * Codes -1 and 0 go to the subclass hooks; any other code is only logged.
     */
    public void onEventMainThread(CheckLoginEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMessage();
        Log.d(TAG, msg);
        if (event.getCode() == -1) { //未登录
            onNoLoginInEvent();
        } else if (event.getCode() == 0) { //登录成功
            onLoginInEvent();
        }
    }


    /**
     * Shows the helper's empty view, and a click re-invokes a no-argument method by name.
     * getDeclaredMethod searches only the runtime subclass itself, not inherited methods. For
     * example, showEmpty("No data", "loadData") works only if that subclass declares loadData().
     * When no such method exists the helper is restored instead, and nothing happens when helper
     * is null.
     */
    public void showEmpty(final String message, final String methodName) {
        if (helper != null) {
            Method method = null;
            try {
                method = getClass().getDeclaredMethod(methodName);
                // setAccessible lets the click handler call private methods.
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method == null){helper.restore();return;}
            final Method finalMethod = method;
            helper.showEmpty(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Exceptions thrown by the target method arrive wrapped in
                        // InvocationTargetException and are only printed.
                        finalMethod.invoke(CBaseFragment.this);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same name lookup, null-helper guard and restore fallback as showEmpty, but for the retry
     * view.
     */
    public void showRetry(final String message, final String methodName) {
        if (helper != null) {
            Method method = null;
            try {
                method = getClass().getDeclaredMethod(methodName);
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method == null){helper.restore();return;}
            final Method finalMethod = method;
            helper.showRetry("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finalMethod.invoke(CBaseFragment.this);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 跳转登录
     */
    protected void startLogin(){
        // Relies on the parent's context field being set when this is called.
        Intent intent = new Intent(context, CSignInOrUpActivity.class);
        startActivity(intent);
    }

}
