/*
 * Lets a first-time user bind a mobile number inside CSignInOrUpActivity. The user can request a
 * verification code for the phone number, and the sign-in button sends phone and code to the bind
 * endpoint. Both fields are checked by VText validators created in initView, so the click handler
 * relies on initView having run. After a successful bind the host activity is finished;
 * MainSjkgActivity is started first only when it is not already running and the user counts as
 * logged in.
 */
package com.elretec.zhdj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Use the {@link CBindMobileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CBindMobileFragment extends CBaseFragment {
    /**
     * Validators tied to the two EditTexts; their getHasError and getErrorMessage are checked
     * before any request is sent.
     */
    private VText v_phone, v_code;
    private CSignInOrUpActivity activity;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.code)
    EditText code;


    public CBindMobileFragment() {
        // Required empty public constructor
    }

    public static CBindMobileFragment newInstance() {
        CBindMobileFragment fragment = new CBindMobileFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.c_fragment_bind_phone, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity stays null when the host is some other activity, and the back arrow then does
        // nothing.
        if (context instanceof CSignInOrUpActivity) {
            activity = (CSignInOrUpActivity) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("第一次登录请绑定手机号码");
        v_phone = VText.validate(phone, VText.Regex.PHOEN, "手机号码");
        v_code = VText.validate(code, VText.Regex.TEXT, "验证码");
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Event({R.id.btn_getcode,R.id.btn_sign_in, R.id.head_goback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // A code is requested only for a phone number that passes validation; the code
                // field is not checked at this step.
                if (v_phone.getHasError()) {
                    showToastMsg(v_phone.getErrorMessage());
                    return;
                }
                getCode(v_phone.getText());
                break;
            case R.id.head_goback:
                if (activity != null)
                    activity.onBackPressed();
                break;
            case R.id.btn_sign_in:
                checkFormat();
                break;
        }
    }
    private void getCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "3");
        showProgressDialog("正在获取验证码", true);
        HttpUtil.post(map, CUrl.getMobileVerifyCode, new BaseParser<String>() {
            // Success and failure alike only close the dialog and toast the server's message; the
            // form is left as it is.
            @Override
            public void pareserError(CoreDomain coreDomain, String errorMsg) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String s) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
            }
        });
    }
    /**
     * The phone is checked before the code, so only the first error is shown.
     */
    private void checkFormat() {

        if (v_phone.getHasError()) {
            showToastMsg(v_phone.getErrorMessage());
            return;
        }
        if (v_code.getHasError()) {
            showToastMsg(v_code.getErrorMessage());
            return;
        }

        requestSignIn(v_phone.getText(), v_code.getText());
    }
    private void requestSignIn(final String mobile, String code) {
        showProgressDialog("", false);

        Map<String, String> map = new HashMap<>();
        map.put("phone", mobile);
        map.put("code", code);
        HttpUtil.post(map, CUrl.bindMobile, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String errorMsg) {
                closeProgressDialog();
                showToastMsg(errorMsg);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String user) {
                closeProgressDialog();
                // The success payload string is what the user sees in the toast.
                showToastMsg(user);
                // If MainSjkgActivity is already running, finishing this activity returns the user
                // to it. Otherwise it is started only when login state is set; without a login the
                // host still finishes.
                if (!AppContext.getInstance().isActivityRuning(MainSjkgActivity.class) && (CAppContext.getInstance().isLogin() == true)) {
                    Intent intent = new Intent(context, MainSjkgActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
    }
}
