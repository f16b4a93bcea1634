/*
 * Form for creating or editing a meeting: title, start time, address, description and members. It
 * opens through toActivity with an "id" extra, or from a URI with scheme dangjianapp whose id and
 * title query parameters override the extra; a URI with any other scheme closes the screen. When
 * an id is present, initData loads the existing meeting and setData fills the form. The submit
 * button runs validate, which stops at the first missing field, and then saveData posts the form.
 * On success it refreshes any open meeting list screens and finishes.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.elretec.zhdj.entity.DemocracyMeetingEditJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SelectDateTimeDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DemocracyMeetingSelectMemberView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 发表会议
 */
public class DemocracyMeetingWriteActivity extends CBaseActivity {
	@ViewInject(com.zxg.common.R.id.content)
	EditText content;

	@ViewInject(com.umeng.cconfig.R.id.title)
	EditText title;

	@ViewInject(R.id.pub_date)
	EditText pub_date;

	@ViewInject(R.id.address)
	EditText address;

	@ViewInject(R.id.meetingSelectMemberView)
	DemocracyMeetingSelectMemberView meetingSelectMemberView;



	private static final int SELECT_ADDRSS = 0;
	public static final int SELECT_IMAGE = 2;
	SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The date dialog uses this calendar and writes the picked time into it; the field shows the
	 * dialog's formatted text.
	 */
	Calendar pubDate = Calendar.getInstance();
	android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


	private String titleStr;
	/**
	 * From the launch intent: the "id" extra set by toActivity, or a deep link's id.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so id is already set when the base class runs its creation
		// steps.
		id = getIntent().getStringExtra("id");
		super.onCreate(savedInstanceState);

		// Pans the window rather than resizing it when the keyboard opens, which keeps the focused
		// field in view.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * The meeting id is passed as the "id" intent extra.
	 */
	public static void toActivity(Context c, String id) {
		Intent it = new Intent(c, DemocracyMeetingWriteActivity.class);
		it.putExtra("id", id);
		c.startActivity(it);
	}

	@Override
	protected int getContentView() {
		return R.layout.democracymeeting_whrite_activity;
	}

	@Override
	protected void setView() {
		setHeadText("发起会议");
		hideSoftKeyboard();
		Intent intent = getIntent();
		String scheme = intent.getScheme();
		Uri uri = intent.getData();
		System.out.println("scheme:" + scheme);
		// A URI replaces the extra's id with its own id query parameter, and that value may be
		// null.
		if(uri != null ){
			if(!"dangjianapp".equals(uri.getScheme())){
				finish();
				return ;
			}else{
				id = uri.getQueryParameter("id");
				titleStr = uri.getQueryParameter("title");
			}
		}

		// A title from the link overrides the header text set above.
		if(titleStr!=null){
			head_title.setText(titleStr);
		}

	}

	/**
	 * @ID 页面请求的ID
	 */
	@Override
	public void initData() {
		// Without an id the form starts blank and no request is made.
		if (!CommonUtil.isNullOrEmpty(id)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			showProgressDialog("正在获取数据,请稍等", false);
			HttpUtil.post(map, CUrl.getDemocracyMeetingEdit,
					new BaseParser<DemocracyMeetingEditJosn>() {
						@Override
						public void pareserAll(CoreDomain json,
											   DemocracyMeetingEditJosn t) {
							super.pareserAll(json, t);
							closeProgressDialog();
							setData(t);
						}

						@Override
						public void pareserError(CoreDomain json, String msg) {
							closeProgressDialog();
							showToastMsg(msg);
						}

					});
		}
	}

	protected void setData(DemocracyMeetingEditJosn data) {
		title.setText(data.title);
		if (data.startTime != null)
			pub_date.setText(data.startTime);
		address.setText(""+data.address);
		content.setText(""+data.description);


		// Members are applied only when the list is non-empty, so an empty list leaves the
		// selector as it is.
		if(data.members!=null&&data.members.size()>0){
			meetingSelectMemberView.setDatas(data.members);
		}
	}

	/** 数据验证 **********/
	private void validate() {
		if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
			showToastMsg("请填写标题");
			return;
		}
		if (CommonUtil.isNullOrEmpty(pub_date.getText().toString())) {
			showToastMsg("请选择时间");
			return;
		}
		if (CommonUtil.isNullOrEmpty(address.getText().toString())) {
			showToastMsg("请选择地址");
			return;
		}


		if (content.getText().toString().equals("")) {
			showToastMsg("内容不能为空");
			return;
		}

		if (content.getText().toString().equals("")) {
			showToastMsg("内容不能为空");
			return;
		}
		// getIds returns a string, and an empty string means no member is selected.
		if (meetingSelectMemberView.getIds().length() <= 0) {
			showToastMsg("请至少选择一个人员");
			return;
		}

		saveData(title.getText().toString(),
				pub_date.getText().toString(),
				address.getText().toString(), content.getText().toString());

	}

	private void saveData(String title, String startTime,
						  String address, String description) {

		Map map = new HashMap();
		// The id key is sent only when an id is present, so a form opened without one posts no id.
		if (id != null) {
			map.put("id", id);
		}
		map.put("title", title);
		map.put("startTime", startTime);
		map.put("address", address);
		map.put("description", description+"");
		map.put("memberIds", meetingSelectMemberView.getIds());

		showProgressDialog("正在发表,请稍等", false);
		HttpUtil.post(map, CUrl.writeDemocracyMeeting,
				new BaseParser<String>() {
					@Override
					public void pareserAll(CoreDomain json, String t) {
						super.pareserAll(json, t);
						showToastMsg(json.getMessage());
						closeProgressDialog();
						// getRuningActivity gives null for a screen that is not running, hence the
						// null checks before each refresh.
						DemocracyMeetingListMyActivity listMay = appContext.getRuningActivity(DemocracyMeetingListMyActivity.class);
						DemocracyMeetingListActivity listActivity  =  appContext.getRuningActivity(DemocracyMeetingListActivity.class);
						if (listMay != null) {
							listMay.initData();
						}
						if(listActivity != null){
							listActivity.initData();
						}
						finish();
					}

					@Override
					public void pareserError(CoreDomain json, String msg) {
						closeProgressDialog();
						showToastMsg(msg);
					}

				});
	}

	@Event({ R.id.head_goback, R.id.pub_date, R.id.btn_sign_in })
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_sign_in:
				validate();
				break;

			case R.id.head_goback:
				finish();
				break;
			case R.id.pub_date:
				// The dialog is given pubDate, so the time it starts from is the last time picked;
				// it reports the chosen value as display text for pub_date.
				new SelectDateTimeDialog(context, pubDate,
						new SelectDateTimeDialog.OnselectListener() {

							@Override
							public void commplete(String dateDesc) {
								pub_date.setText(dateDesc);

								MyLogger.d("commplete", ""
										+ pubDate.getTime().toLocaleString());
							}
						}).show();
				break;

			default:
				break;
		}
	}

}
