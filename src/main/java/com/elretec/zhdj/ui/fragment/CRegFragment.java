/*
 * Drives the registration form: mobile, SMS code, real name, password twice, an identity, an
 * organization and protocol consent. Identity choices are fetched from the server each time the
 * user picks one, then shown in a list dialog. The organization comes back from
 * CSelectOrganizationActivity through onActivityResult. Both chosen ids are stored as view tags,
 * and checkFormat reads them from there. checkFormat validates the fields in a fixed order, stops
 * at the first failure with a toast, and builds a RegVo. requestSignIn posts that RegVo and then
 * moves to login. The SMS code button shares the 60-second countdown pattern used by the
 * password-reset screen.
 */
package com.elretec.zhdj.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.entity.PartyIdentity;
import com.elretec.zhdj.entity.vo.RegVo;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.CSelectOrganizationActivity;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.dialog.VerifyDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRegFragment extends CBaseFragment
{
	public static CRegFragment newInstance() {
		return new CRegFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.c_fragment_reg, container, false);
	}

	@ViewInject(R.id.mobile)EditText mobile;
	@ViewInject(R.id.code)EditText code;
	@ViewInject(R.id.trueName)EditText trueName;
	@ViewInject(R.id.password)EditText password;
	@ViewInject(R.id.rpassword)EditText rpassword;
	@ViewInject(R.id.organization)TextView organization;
	@ViewInject(R.id.identity)TextView identity;
	@ViewInject(R.id.ck_regProtocol)CheckBox ck_regProtocol;
	@ViewInject(R.id.tv_regProtocol)TextView tv_regProtocol;
	private VText vmobile,vcode,vpassword,vrpassword,vtrueName;


	@Override
	protected void initView() {
		super.initView();
		setHeadText("用户注册");
		// Hides the header's operate control; the base fragment owns that view.
		head_operate.setVisibility(View.INVISIBLE);
		vmobile=VText.validate(mobile, VText.Regex.PHOEN,"手机号码");
		vcode=VText.validate(code, VText.Regex.TEXT,"验证码");
		vpassword=VText.validate(password, VText.Regex.TEXT,"密码");
		vrpassword=VText.validate(rpassword, VText.Regex.TEXT,"确认密码");
		vtrueName=VText.validate(trueName, VText.Regex.TEXT,"姓名");

		// Ticks once a second for 60000 ms and shows whole seconds; for example, 30999 ms left
		// shows "30 s". onFinish restores the button.
		mSendCaptchaCountDownTimer=new CountDownTimer(60000,1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				btn_getcode.setText(millisUntilFinished/1000+" s   ");
			}

			@Override
			public void onFinish() {
				btn_getcode.setEnabled(true);
				btn_getcode.setText("获取验证码");
			}
		};

		// Opens the app protocol page in WebUrlActivity, passing the empty string and "true"
		// through unchanged.
		tv_regProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebUrlActivity.toActivity(context, "",
					new String[]{CUrl.app_protocol}, "true");

			}
		});
	}

	@Override
	public void onVisableChange(boolean isShow) {

	}

	CountDownTimer mSendCaptchaCountDownTimer;
	@ViewInject(R.id.btn_getcode)TextView btn_getcode;

	/**
	 * Replaced by each successful getIdentity response; the dialog maps the tapped index back into
	 * this list.
	 */
	List<PartyIdentity> identitys=new ArrayList<>();
	/**
	 * Builds the title array in list order, so the tapped index picks both the title and the
	 * matching id. The id goes into the view tag that checkFormat reads. An empty list shows a
	 * dialog with no items.
	 */
	private void showIdentityDialog() {
		final int len=identitys.size();
		final String[] strs=new String[len];
		for (int i=0;i<len;i++) {
			strs[i]=identitys.get(i).title ;
		}
		new AlertDialog.Builder(getActivity())
				.setItems(strs, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						identity.setText(strs[item]);
						identity.setTag(identitys.get(item).id);
					}
				}).show();
	}

	/**
	 * Posts an empty map, so the server returns the full identity list; the dialog only opens when
	 * the call succeeds.
	 */
	private void getIdentity() {
		Map<String,String> map = new HashMap<String,String>();
		showProgressDialog("正在提交数据", true);
		HttpUtil.post(map, CUrl.getPartyIdentity, new BaseParser<PartyIdentity>() {

			@Override
			public void pareserError(CoreDomain coreDomain, String msg) {
				closeProgressDialog();
				showToastMsg(msg);
			}

			@Override
			public void pareserAll(CoreDomain coreDomain, List<PartyIdentity> jsonlist) {
				closeProgressDialog();
				super.pareserAll(coreDomain, jsonlist);
				// Stores the list before opening the dialog, because showIdentityDialog reads
				// identitys.
				identitys=jsonlist;
				showIdentityDialog();
			}
		});
	}

	/**
	 * Works like the reset screen's getCode but sends type "1"; only success disables the button
	 * and starts the countdown.
	 */
	private void getCode(String phone, String kaptcha) {
		Map<String,String> map=new HashMap<String,String>();
		map.put("phone", phone);
		map.put("type","1");
		map.put("kaptcha",kaptcha);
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
	private CSignInOrUpActivity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (context instanceof CSignInOrUpActivity) {
			activity = (CSignInOrUpActivity) context;
		}
	}
	@Event({R.id.head_goback,R.id.btn_getcode,
			R.id.choose_identity,R.id.choose_organization,R.id.tv_sign_up,
			R.id.tv_forgot_pwd,R.id.btn_sign_in })
	private void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_getcode:
				//获取验证码

				if (vmobile.getHasError()) {
					showToastMsg(vmobile.getErrorMessage());
					return;
				}

				new VerifyDialog(context, vmobile.getText().toString(),"1", new VerifyDialog.OnCallbackListner() {
					@Override
					public void success(String code) {
						//校验成功  code
						getCode(vmobile.getText(),code);
					}

					@Override
					public void error(String msg) {

					}
				}).show();


				break;
			case R.id.choose_identity:
				//身份
				getIdentity();
				break;
			case R.id.choose_organization:
				//组织
				 Intent data=new Intent(context, CSelectOrganizationActivity.class);
				// Request code 1 is the one onActivityResult matches to read the chosen
				// organization.
				startActivityForResult(data,1);
				break;
			case R.id.btn_sign_in:
				checkFormat();
				break;
			case R.id.tv_forgot_pwd:
				//找回密码
				if (activity != null) {
					activity.onFindPassword();
				}
				break;
			case R.id.tv_sign_up:
				if (activity != null) {
					activity.onSignUp();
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

		// Concatenating to "" turns whatever the tag holds into a String; a tag of 12 gives "12",
		// and no tag leaves "", which is rejected further down.
		String identityId="";
		if (identity.getTag()!=null) { identityId+=identity.getTag(); }
		String organizationId="";
		if (organization.getTag()!=null) { organizationId+=organization.getTag(); }
		RegVo vo=new RegVo();
		vo.setIdentityId(identityId);
		vo.setOrganizationId(organizationId);

		// The checks run top to bottom and the first failure returns, so the user sees one problem
		// at a time.
		if (vmobile.getHasError()) {
			showToastMsg(vmobile.getErrorMessage());
			return;
		}
		vo.setPhone(vmobile.getText());

		if (vcode.getHasError()) {
			showToastMsg(vcode.getErrorMessage());
			return;
		}
		vo.setCode(vcode.getText());

		if (vpassword.getHasError()) {
			showToastMsg(vpassword.getErrorMessage());
			return;
		}
		if (vrpassword.getHasError()) {
			showToastMsg(vrpassword.getErrorMessage());
			return;
		}
		// Compares the trimmed-or-raw texts exactly as VText returns them; any difference blocks
		// submission.
		if (!vpassword.getText().equals(vrpassword.getText())) {
			showToastMsg("两次密码输入不一致");
			return;
		}
		vo.setPassword(vpassword.getText());
		if (vrpassword.getHasError()) {
			showToastMsg(vrpassword.getErrorMessage());
			return;
		}
		if (vtrueName.getHasError()) {
			showToastMsg(vtrueName.getErrorMessage());
			return;
		}
		vo.setTrueName(vtrueName.getText());

		// Identity and organization are checked after the text fields, using the tag-derived ids
		// built at the top.
		if (CommonUtil.isNullOrEmpty(identityId)) {
			showToastMsg("请选择身份");
			return;
		}
		if (CommonUtil.isNullOrEmpty(organizationId)) {
			showToastMsg("请选择所在组织");
			return;
		}

		// Consent is checked last; everything above must already pass.
		if (!ck_regProtocol.isChecked()) {
			showToastMsg("同意隐私协议才能注册");
			return;
		}

		requestSignIn(vo);
	}
	private void requestSignIn(RegVo vo) {
		Map<String,String> map=new HashMap<String,String>();
		// The RegVo fields are converted into the request parameters by CommonUtil.objectToMap.
		map=CommonUtil.objectToMap(vo);

		showProgressDialog("正在注册",true);
		HttpUtil.post(map, CUrl.register, new BaseParser<String>() {
			@Override
			public void pareserError(CoreDomain coreDomain, String msg) {
				closeProgressDialog();
				showToastMsg(msg);
			}

			@Override
			public void pareserAll(CoreDomain coreDomain, String json) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				// Inside the sign-in host, success switches to login; otherwise it closes the host
				// activity.
				if (activity != null) {
					activity.onLogin();
				}else {
					getActivity().finish();
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled picks and results with no extras leave the current organization unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (data == null || data.getExtras() == null) {
			return;
		}

		switch (requestCode) {
			case 1:
				try {
					// The extra "data" is read as an OrganizationListJson; a missing extra or a
					// different type throws, which is caught, so the field keeps its old value. On
					// success the name goes to the text and the id to the tag.
					OrganizationListJson v=(OrganizationListJson) data.getSerializableExtra("data");
					organization.setText(v.name);
					organization.setTag(v.id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
