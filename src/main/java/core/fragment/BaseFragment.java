/*
 * Abstract base fragment that calls the subclass's initData lazily, once the fragment is both
 * visible to the user and has its view created. Calls run in this order: onCreate stores the
 * application and activity, onViewCreated marks the view as loaded, injects xUtils views and calls
 * initView, and onActivityCreated gets the InputMethodManager. Data can be loaded from two places.
 * onActivityCreated covers a visibility hint that arrived before the view existed, and
 * setUserVisibleHint covers a hint that arrives afterwards. The class also tracks progress
 * dialogs, optional EventBus registration, which ends in onDestroyView, and soft-keyboard helpers.
 */
package core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.x;
import com.melbelor.LoadViewHelper;
import com.melbelor.OnLoadingAndRetryListener;

import core.AppContext;
import core.util.CommonUtil;
import core.util.MyLogger;
import core.windget.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:基础 fragment
 */
public abstract class BaseFragment extends Fragment {
    public AppContext appContext;
    private static final String TAG = "BaseFragment";
    /**
     * Flags for the lazy-load check. isDataLoad is set to true right before initData runs and is
     * never reset in this class.
     */
    protected Boolean isViewLoad = false;
    protected Boolean isDataLoad = false;
    protected Boolean isUserVisibleHint = false;
    protected LoadViewHelper helper;
    protected Fragment instance;
    /**
     * Filled by showProgressDialog and walked by closeProgressDialog.
     */
    protected List<MyProgressDialog> progressDialogs = new ArrayList<MyProgressDialog>();
    /**
     * Set in onCreate, so showProgressDialog and showToastMsg depend on onCreate having run.
     */
    protected Activity context;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.d(TAG, "onViewCreated");
        // Once this is true, later setUserVisibleHint calls can load data and report visibility
        // changes.
        isViewLoad = true;
        super.onViewCreated(view, savedInstanceState);
        // Injects annotated fields from the fragment's root view before initView runs, so initView
        // can use them.
        x.view().inject(this, getView());
        instance = this;
        initView();
    }

    protected void initView() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.d(TAG, "onActivityCreated");
        // The keyboard helpers do nothing while this field is still null, that is, before this
        // point.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This handles a setUserVisibleHint(true) that came before the view existed and therefore
        // could not load. Posting to the view delays initData until the view's message queue runs
        // it.
        if (isUserVisibleHint && isViewLoad && !isDataLoad) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    isDataLoad = true;
                    initData();
                }
            });
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored first so that onActivityCreated sees the latest hint.
        isUserVisibleHint = isVisibleToUser;
        MyLogger.d(getClass().getSimpleName(), "setUserVisibleHint" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // This loads at once when the hint arrives after the view exists.
        if (isUserVisibleHint && isViewLoad && !isDataLoad) {
            isDataLoad = true;
            initData();
        }
        // Visibility changes reach subclasses only after the view exists; earlier hints are only
        // recorded.
        if (isViewLoad) onVisableChange(isVisibleToUser);
    }


    public void initLoadViewHelper(View contentView, final OnLoadingAndRetryListener onLoadingAndRetryListener) {
        helper = new LoadViewHelper(contentView, onLoadingAndRetryListener);
    }

    public void initLoadViewHelper(View contentView) {
        // The anonymous listener overrides nothing, so LoadViewHelper gets the listener's default
        // behaviour.
        helper = new LoadViewHelper(contentView, new OnLoadingAndRetryListener() {
        });
    }

    protected View findViewByName(String name) {
        // The id is looked up by resource name in the activity's package, and the search covers
        // the whole activity hierarchy, not just this fragment's view.
        int view_n = getResources().getIdentifier(name, "id", getActivity().getPackageName());
        return getActivity().findViewById(view_n);
    }


    /**
     * @param TargetFragment fragement
     * @param RedId          view
     */
    protected void replaceFragment(Fragment TargetFragment, int RedId) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment that is not yet added replaces whatever is in container RedId, and any
        // exception from replace or commit is caught and ignored. A fragment that is already added
        // is only shown.
        if (!TargetFragment.isAdded()) {
            try {
                getFragmentManager().beginTransaction();
                transaction.replace(RedId, TargetFragment);
                transaction.commit();
            } catch (Exception e) {
            }
        } else {
            transaction.show(TargetFragment);
            transaction.commit();
        }
    }

    /**
     * @param msg  dialog 内容
     * @param back 是否允许取消
     */
    protected void showProgressDialog(String msg, boolean back) {
        // Each call creates and records a new dialog, so several can be open at once. The dialog
        // is built on the activity stored in onCreate.
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.show();
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        // When back is false, the dialog cannot be cancelled, and back-key events are consumed by
        // returning true; all other keys pass through.
        if (!back) {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        progressDialogs.add(dialog);
    }

    /**
     * 关闭所有 dialog
     */
    public void closeProgressDialog() {
        // Dismisses every dialog recorded by showProgressDialog. The list keeps its entries after
        // this.
        for (MyProgressDialog dialog : progressDialogs) {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    public void showToastMsg(String content) {
        CommonUtil.showToast(context, content);
    }

    protected abstract void initData();


    /**
     * 软键盘一直不弹出
     */
    protected void hideSoftInput() {
        // The mode is set on the whole activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * @param view
     * @return 通用文本获取
     */
    public String v(View view) {
        // Returns "" for any view that is not a TextView. EditText is a TextView subclass, so for
        // an EditText both checks pass and both give the same text.
        String ret = "";
        if (view instanceof TextView) {
            ret = ((TextView) view).getText().toString();
        }
        if (view instanceof EditText) {
            ret = ((EditText) view).getText().toString();
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be AppContext.
        appContext = (AppContext) getActivity().getApplication();
        context = this.getActivity();
    }


    /**
     * event bus 在需要的地方调用即可
     */
    protected void initEventBus() {
        // The isRegistered check comes first because EventBus rejects registering the same
        // subscriber twice. Subclasses opt in by calling this method.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means a fragment stops getting events when its view is torn down. A
        // recreated view must call initEventBus again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * 跳转回调
     */
    protected void onLoginInEvent() {
    }

    /**
     * 强制登陆回调
     */
    protected void onNoLoginInEvent() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public abstract void onVisableChange(boolean isVisableToUser);

    private InputMethodManager inputMethodManager;

    protected void hideSoftKeyboard() {
        // Nothing happens when the window's softInputMode is SOFT_INPUT_STATE_HIDDEN or when no
        // view has focus, because the window token comes from the focused view.
        if (inputMethodManager != null && getActivity().getWindow().
                getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (getActivity().getCurrentFocus() == null) return;
            inputMethodManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * @param view 展示键盘时焦点的view
     */
    protected void showSoftKeyboard(View view) {
        // This is a no-op before onActivityCreated has set the manager.
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

}
