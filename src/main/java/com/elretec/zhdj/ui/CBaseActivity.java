/*
 * Shared behaviour for the app's activities, built on BaseActivity, whose context and helper
 * fields it uses. Every setContentView(int) call also recolours the status bar, so a subclass
 * changes the colour by overriding setStatusBar rather than calling it. Retry and empty views call
 * back into the subclass by reflection, so the method named in showEmpty or showRetry must be a
 * no-argument method declared on the concrete class. Confirm dialogs report the choice through
 * ShowConfirmListener.
 */
package com.elretec.zhdj.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj_sjkg.R;

import core.activity.BaseActivity;
import core.util.StatusBarUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * App 页面的基类：标题栏（head_goback / head_title / head_operate）、下拉刷新、登录跳转、
 * 加载失败和空数据的重试、确认框、状态栏颜色。
 */
public abstract class CBaseActivity extends BaseActivity {

    protected ImageView head_goback;
    protected ImageView head_operate;
    protected TextView head_title;

    /**
     * 布局设好后设置状态栏，子类覆盖 setStatusBar 换颜色。
     */
    @Override
    public void setContentView(int layoutResID) {
        // setStatusBar runs after the layout is in place, on every setContentView(int) call; the
        // View overloads are not overridden here and do not trigger it.
        super.setContentView(layoutResID);
        setStatusBar();
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.app_bar_bg), 0);
    }

    /**
     * 布局里要有 head_goback、head_title、head_operate。操作按钮隐藏但占位；
     * 返回按钮没有点击事件（如 @Event）时，点击等同按返回键。
     */
    protected void setHeadText(String text) {
        // The three views are looked up on each call. If the layout lacks any of them,
        // findViewById returns null and the calls that follow throw NullPointerException.
        head_goback = (ImageView) findViewById(R.id.head_goback);
        head_title = (TextView) findViewById(R.id.head_title);
        head_operate = (ImageView) findViewById(R.id.head_operate);
        head_operate.setVisibility(View.INVISIBLE);
        head_title.setVisibility(View.VISIBLE);
        head_title.setText(text);
        if (!head_goback.hasOnClickListeners()) {
            head_goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**初始化RefreshLayout*/
    protected void initRefreshLayout(BGARefreshLayout refreshLayout) {
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
        refreshViewHolder.setLoadingMoreText("加载更多");
        // Activities that implement the delegate interface get it registered here, so callers need
        // not call setDelegate themselves.
        if (this instanceof BGARefreshLayout.BGARefreshLayoutDelegate) {
            refreshLayout.setDelegate((BGARefreshLayout.BGARefreshLayoutDelegate) this);
        }
    }

    /**
     * 跳转登录
     */
    protected void startLogin() {
        Intent intent = new Intent(context, CSignInOrUpActivity.class);
        startActivity(intent);
    }

    /**
     * event bus 在需要的地方调用即可，onDestroy 时注销
     */
    protected void initEventBus() {
        // greenrobot EventBus throws if the same subscriber registers twice, so this check makes
        // repeated calls do nothing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the method
        // returns without doing anything.
        if (focus == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置窗口透明度，弹出窗口时调暗背景（0 透明 ～ 1 不透明）
     */
    protected void backgroundAlpha(float bgAlpha) {
        backgroundApha(bgAlpha);
    }

    /**
     * 显示空数据视图，点击后调用本类（具体子类）声明的无参方法 methodName；找不到该方法时恢复内容视图。
     */
    public void showEmpty(final String message, final String methodName) {
        if (helper != null) {
            // The method is resolved once, here, and the same Method object is invoked on every
            // tap. For example, showEmpty(msg, "initListData") in a subclass that declares
            // initListData() reloads the list each time the empty view is clicked.
            final Method method = findMethod(methodName);
            if (method == null) {
                helper.restore();
                return;
            }
            helper.showEmpty(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(method);
                }
            });
        }
    }

    /**
     * 显示重试视图，规则同 showEmpty。
     */
    public void showRetry(final String message, final String methodName) {
        if (helper != null) {
            final Method method = findMethod(methodName);
            if (method == null) {
                helper.restore();
                return;
            }
            helper.showRetry(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(method);
                }
            });
        }
    }

    /**
     * getDeclaredMethod with no parameter types finds only a no-argument method declared directly
     * on the runtime class, of any visibility. Inherited methods and methods taking arguments are
     * not found and give null. setAccessible lets private methods be called.
     */
    private Method findMethod(String methodName) {
        try {
            Method method = getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failures are printed and swallowed. An exception thrown inside the called method arrives
     * wrapped in InvocationTargetException and goes no further than the click handler.
     */
    private void invoke(Method method) {
        try {
            method.invoke(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认框：message 为提示，ok / cancle 为两个按钮的文字。
     */
    public void showConfirm(String message, String ok, String cancle, final ShowConfirmListener listener) {
        // listener is used without a null check, so passing null makes either button throw. The
        // dialog keeps AlertDialog's default cancelable setting, so closing it with back or an
        // outside tap calls neither ok nor cancle.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.ok();
                    }
                })
                .setNegativeButton(cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancle();
                    }
                }).show();
    }

    public interface ShowConfirmListener {
        void ok();

        void cancle();
    }
}
