/*
 * Lets the user change their password. The old, new and confirmation fields are checked in order,
 * then the old password and the new one are posted to the changepassword endpoint. On success the
 * server's message is toasted and the screen closes; on failure the error text is toasted. xUtils
 * routes clicks to onClick through the @Event annotation.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class CChangePasswordActivity extends CBaseActivity {
	@ViewInject(R.id.oldpassword)EditText oldpassword;
	@ViewInject(R.id.password)EditText password;
	@ViewInject(R.id.rpassword)EditText rpassword;
	public static void toActivity(Context context){
		context.startActivity(new Intent(context, CChangePasswordActivity.class));
	}

	@Override
	protected void setView() {
		setHeadText("修改密码");
	}

	@Override
	public void initData() {

	}
	/**
	 * Reacts to the back and submit buttons; any other bound id falls through the switch with no
	 * action.
	 */
	@Event({2131296392, 2131297380, 2131296381})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.head_goback:
				finish();
				break;
			case R.id.btn_step2:
				checkFormat2();
				break;
		}
	}

	/**
	 * Validation stops at the first failing check, so the user sees one toast at a time and no
	 * request is sent until all checks pass.
	 */
	private void checkFormat2() {
		if(v(oldpassword).equals("")){
			showToastMsg("请输入旧密码");
			return;
		}
		if(v(password).equals("")){
			showToastMsg("请输入新密码");
			return;
		}
		if(v(rpassword).equals("")){
			showToastMsg("请输入确认新密码");
			return;
		}
		if(!password.getText().toString().equals(rpassword.getText().toString())){
			showToastMsg("两次密码输入不一致");
			return;
		}
		// The progress dialog is closed in both callbacks, so it never outlives the request's
		// answer.
		showProgressDialog("", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldpassword.getText().toString());
		// The new password is read from the confirmation field; the equality check above
		// guarantees it matches the password field.
		params.put("newPassword", rpassword.getText().toString());
		HttpUtil.post(params, CUrl.changepassword, new BaseParser<String>() {
			@Override
			public void pareserError(CoreDomain obj, String comment) {
				closeProgressDialog();
				showToastMsg(comment);
			}
			@Override
			public void pareserAll(CoreDomain obj, String comment) {
				closeProgressDialog();
				showToastMsg(obj.getMessage());
				finish();
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.c_fragment_changepassword_phone;
	}
}
