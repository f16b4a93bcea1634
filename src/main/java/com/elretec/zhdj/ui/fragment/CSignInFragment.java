/*
 * Validates the two fields with VText, posts the login with the push client id and app version,
 * and on success stores login state and credentials before choosing the next screen. Screen
 * changes for sign-up, password recovery, phone binding and hobby selection are handed to the host
 * CSignInOrUpActivity, so they happen only when the fragment is attached to that activity. Any
 * failure reported by the server is shown as a toast and leaves the form as it was.
 */
package com.elretec.zhdj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import com.igexin.sdk.PushManager;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号(或用户名)和密码，请求与 CAppContext 自动重新登录的相同(userName、password、ClientID、appinfo)。
 * 成功后保存帐号密码；回复里没有绑定手机号(phone 为空)时转到绑定手机，没有兴趣爱好(hobbyStr 为空)时转到选兴趣爱好，
 * 否则进入主界面。
 */
public class CSignInFragment extends CBaseFragment {

    @ViewInject(R.id.mobile)
    EditText mobile;
    @ViewInject(R.id.password)
    EditText password;

    private VText vmobile, vpassword;
    /**
     * Set only when the hosting context is CSignInOrUpActivity. Otherwise it stays null, and the
     * buttons and redirects that depend on it are skipped.
     */
    private CSignInOrUpActivity activity;

    public static CSignInFragment newInstance() {
        return new CSignInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_fragment_sign_in, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof CSignInOrUpActivity) {
            activity = (CSignInOrUpActivity) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("用户登录");
        vmobile = VText.validate(mobile, VText.Regex.TEXT, "手机号码");
        vpassword = VText.validate(password, VText.Regex.TEXT, "密码");
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Event({R.id.head_goback, R.id.btn_sign_in, R.id.tv_sign_up, R.id.tv_forgot_pwd})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                checkFormat();
                break;
            case R.id.tv_sign_up:
                if (activity != null) {
                    activity.onSignUp();
                }
                break;
            case R.id.tv_forgot_pwd:
                if (activity != null) {
                    activity.onFindPassword();
                }
                break;
            case R.id.head_goback:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
        }
    }

    private void checkFormat() {
        // Mobile is checked first, so when both fields are wrong only the mobile message is shown.
        if (vmobile.getHasError()) {
            showToastMsg(vmobile.getErrorMessage());
            return;
        }
        if (vpassword.getHasError()) {
            showToastMsg(vpassword.getErrorMessage());
            return;
        }
        requestSignIn(vmobile.getText(), vpassword.getText());
    }

    private void requestSignIn(final String userName, final String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", pwd);
        params.put("ClientID", PushManager.getInstance().getClientid(context));
        params.put("appinfo", "android-" + CAppContext.getInstance().getClientVersionCode());
        showProgressDialog("正在登录", false);
        HttpUtil.post(params, CUrl.login, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String returnObject) {
                closeProgressDialog();
                // Login state and the entered credentials are saved before the reply is parsed, so
                // they are kept even when parsing fails.
                CAppContext.isLogin = true;
                MessageNotifyTool.setLoginMobile(userName);
                MessageNotifyTool.setLoginPwd(pwd);
                try {
                    // If the reply cannot be read as a JSON object, the exception is caught and
                    // printed, and the flow falls through to the main screen.
                    JSONObject user = JSON.parseObject(returnObject);
                    MessageNotifyTool.setUid(user.getString("userId"));
                    // 帐号还没有绑定手机号(phone 为空)：第一次登录，先绑定
                    if (user.containsKey("phone") && CommonUtil.isNullOrEmpty(user.getString("phone")) && activity != null) {
                        activity.onBindMobile();
                        return;
                    }
                    // 还没有选兴趣爱好(hobbyStr 为空)：先选
                    if (user.containsKey("hobbyStr") && CommonUtil.isNullOrEmpty(user.getString("hobbyStr")) && activity != null) {
                        activity.onSelecyHobby();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the main screen is already running it is not started again, and only this
                // screen is closed.
                if (!AppContext.getInstance().isActivityRuning(MainSjkgActivity.class)) {
                    startActivity(new Intent(context, MainSjkgActivity.class));
                }
                // Runs on every successful login that is not redirected, whatever activity hosts
                // the fragment.
                getActivity().finish();
            }
        });
    }
}
