/*
 * Runs a two-step password reset for a phone account inside the sign-in host. First the user
 * requests an SMS code: the phone is validated, a VerifyDialog supplies a kaptcha, and getCode
 * posts it and starts a 60-second lockout on the code button. btn_step1 sends phone and code to
 * getpasswordStep1, and on success swaps the visible layout to the password form. btn_step2 checks
 * that the two passwords match, posts them with the step-one phone and code, and on success asks
 * the host activity to show login. initView must run before any click, because it creates the
 * validators and the timer.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.dialog.VerifyDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class CFindPasswordFragment extends CBaseFragment
{
	/**
	 * Takes no arguments, so the fragment starts with no state and builds everything in initView.
	 */
	public static CFindPasswordFragment newInstance() {
		return new CFindPasswordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.c_fragment_findpassword_phone, container, false);
	}

	/**
	 * This stays null when the host is not CSignInOrUpActivity, and back navigation and the
	 * post-reset return to login then do nothing.
	 */
	private CSignInOrUpActivity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context comes from the base fragment, and the cast only happens when it is the sign-in
		// host.
		if (context instanceof CSignInOrUpActivity) {
			activity = (CSignInOrUpActivity) context;
		}
	}

	/**
	 * Only one of these two layouts is visible at a time; step one is hidden only after
	 * getpasswordStep1 succeeds.
	 */
	@ViewInject(R.id.step1_lay)View step1_lay;
	@ViewInject(R.id.step2_lay)View step2_lay;
	@ViewInject(R.id.btn_getcode)TextView btn_getcode;

	@ViewInject(R.id.phone)EditText phone;
	@ViewInject(R.id.code)EditText code;
	@ViewInject(R.id.password)EditText password;
	@ViewInject(R.id.rpassword)EditText rpassword;

	/**
	 * Bound to their EditTexts in initView; the click handlers read getHasError and
	 * getErrorMessage when the user taps.
	 */
	private VText v_phone,v_code,vtext_password,vtext_rpassword;


	@Override
	protected void initView() {
		super.initView();
		// Hides step two at start, so only the phone and code form is shown.
		step2_lay.setVisibility(View.GONE);
		setHeadText("找回密码");
		v_phone=VText.validate(phone, VText.Regex.PHOEN,"手机号码");
		v_code=VText.validate(code, VText.Regex.TEXT,"验证码");
		vtext_password=VText.validate(password, VText.Regex.TEXT,"密码");
		vtext_rpassword=VText.validate(rpassword, VText.Regex.TEXT,"确认密码");

		// Counts down 60000 ms in 1000 ms ticks; each tick shows whole seconds, so 45300 ms left
		// gives 45300/1000 = 45 and the text "45 s".
		mSendCaptchaCountDownTimer=new CountDownTimer(60000,1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				btn_getcode.setText(millisUntilFinished/1000+" s   ");
			}

			@Override
			public void onFinish() {
				// Re-enables the button that getCode disabled when the send succeeded.
				btn_getcode.setEnabled(true);
				btn_getcode.setText("获取验证码");
			}
		};

	}

	@Override
	public void onVisableChange(boolean isShow) {

	}
	CountDownTimer mSendCaptchaCountDownTimer;

	@Event({R.id.head_goback,R.id.btn_getcode,
			R.id.btn_step1,R.id.btn_step2 })
	private void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_getcode:
				//获取验证码

				if (v_phone.getHasError()) {
					showToastMsg(v_phone.getErrorMessage());
					return;
				}

				// The code from success becomes the kaptcha for getCode; error does nothing, so a
				// failed check leaves the screen unchanged.
				new VerifyDialog(context, v_phone.getText().toString(),"1", new VerifyDialog.OnCallbackListner() {
					@Override
					public void success(String code) {
						//校验成功  code
						getCode(v_phone.getText(),code);
					}

					@Override
					public void error(String msg) {

					}
				}).show();


				break;
			case R.id.btn_step1:
				checkFormat1();
				break;
			case R.id.btn_step2:
				checkFormat2();
				break;
			case R.id.head_goback:
				if (activity != null) {
					activity.onBackPressed();
				}
				break;
		}
	}



	/**
	 * The button is disabled and the timer started only in the success callback, so a failed send
	 * leaves the button usable at once.
	 */
	private void getCode(String phone,String kaptcha) {
		Map<String,String> map=new HashMap<String,String>();
		map.put("phone",phone);
		map.put("type", "2");
		map.put("kaptcha", kaptcha);
		showProgressDialog("正在获取验证码",true);
		HttpUtil.post(map, CUrl.getMobileVerifyCode, new BaseParser<String>() {
			@Override
			public void pareserError(CoreDomain coreDomain, String msg) {
				closeProgressDialog();
				showToastMsg(msg);
			}

			@Override
			public void pareserAll(CoreDomain coreDomain, String json) {
				closeProgressDialog();
				btn_getcode.setEnabled(false);
				mSendCaptchaCountDownTimer.start();
				showToastMsg(coreDomain.getMessage());
			}
		});

	}

	private void checkFormat1() {
		if (v_phone.getHasError()) {
			showToastMsg(v_phone.getErrorMessage());
			return;
		}
		// Step one needs a valid phone and code before anything is sent.
		if (v_code.getHasError()) {
			showToastMsg(v_code.getErrorMessage());
			return;
		}
		showProgressDialog("",false);
		Map<String,String> map=new HashMap<String,String>();
		map.put("phone",v_phone.getText());
		map.put("code", v_code.getText());
		HttpUtil.post(map, CUrl.getpasswordStep1, new BaseParser<String>() {
			@Override
			public void pareserError(CoreDomain coreDomain, String msg) {
				closeProgressDialog();
				showToastMsg(msg);
			}

			@Override
			public void pareserAll(CoreDomain coreDomain, String json) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				step1_lay.setVisibility(View.GONE);
				step2_lay.setVisibility(View.VISIBLE);
			}
		});
	}

	private void checkFormat2() {
		if (vtext_password.getHasError()) {
			showToastMsg(vtext_password.getErrorMessage());
			return;
		}
		if (vtext_rpassword.getHasError()) {
			showToastMsg(vtext_rpassword.getErrorMessage());
			return;
		}
		// Runs only after both fields pass their own validation, so the mismatch toast never hides
		// a format error.
		if (!vtext_password.getText().equals(vtext_rpassword.getText())) {
			showToastMsg("两次密码输入不一致");
			return;
		}
		showProgressDialog("",false);
		Map<String,String> map=new HashMap<String,String>();
		// Step two reuses the step-one phone and code fields, which keep their text because their
		// layout is only hidden.
		map.put("phone",v_phone.getText());
		map.put("code", v_code.getText());
		map.put("newPassword", vtext_password.getText());
		map.put("rePassword", vtext_rpassword.getText());
		HttpUtil.post(map, CUrl.getpassword, new BaseParser<String>() {
			@Override
			public void pareserError(CoreDomain coreDomain, String msg) {
				closeProgressDialog();
				showToastMsg(msg);
			}

			@Override
			public void pareserAll(CoreDomain coreDomain, String json) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				// With no sign-in host, success only shows the toast and the screen stays where it
				// is.
				if (activity != null) {
					activity.onLogin();
				}
			}
		});
	}


}
