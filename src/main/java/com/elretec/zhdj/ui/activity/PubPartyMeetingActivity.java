/*
 * Builds the screen where a user creates a party meeting or edits an existing one, then posts it
 * to the server. setView wires the meeting-type radio group, which switches between an
 * organisation selector and a member selector and checks the user's organisation info for the
 * organisation types. initData tags the type buttons and requests that organisation info; given a
 * meeting id, it also loads the meeting and fills the form through setData. The host, organisation
 * and member pickers return through onActivityResult. The submit button runs validate, which
 * checks each field in turn and hands the values to saveData; a successful post refreshes any open
 * meeting list screens and closes this one.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elretec.zhdj.entity.EXPMyOrganizationInfo;
import com.elretec.zhdj.entity.PartyMeetingEditJson;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SelectDateTimeDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.MeetingSelectMemberView;
import com.elretec.zhdj.view.MeetingSelectOrgView;
import com.elretec.zhdj.view.SelectArticleAndUrlView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubPartyMeetingActivity extends CBaseActivity {
	/**
	 * Read from the launch intent, so each instance keeps its own id. Null or empty means a new
	 * meeting; otherwise initData loads that meeting for editing and saveData sends it as partyId.
	 */
	private String meetingId;

	/**
	 * The extra key must match the one setView reads; passing null opens an empty form for a new
	 * meeting.
	 */
	public static void toActivity(Context context, String entity_id) {
		Intent intent = new Intent(context, PubPartyMeetingActivity.class);
		intent.putExtra("meetingId", entity_id);
		context.startActivity(intent);
	}

	/**
	 * Request code for the organisation picker, whose result is passed on to meetingSelectOrgView;
	 * the host picker uses 258 instead.
	 */
	public static final int SELECT_GROUP = 1;
	@ViewInject(R.id.title)
	EditText title;
	/**
	 * Handed to the date-time dialog each time it opens; the text the dialog puts in pub_date, not
	 * this calendar, is what gets posted as startTime.
	 */
	Calendar pubDate = Calendar.getInstance();
	@ViewInject(R.id.pub_date)
	EditText pub_date;
	@ViewInject(R.id.host)
	EditText host;
	@ViewInject(R.id.address)
	EditText address;
	@ViewInject(R.id.meetingSelectOrgView)
	MeetingSelectOrgView meetingSelectOrgView;
	@ViewInject(R.id.selectArticleAndUrlView)
	SelectArticleAndUrlView selectArticleAndUrlView;
	@ViewInject(R.id.meetingSelectMemberView)
	MeetingSelectMemberView meetingSelectMemberView;

	@Override
	protected int getContentView() {
		return R.layout.pub_partymeeting_activity;
	}

	@Override
	protected void setView() {
		meetingId = getIntent().getStringExtra("meetingId");
		setHeadText("发起会议");
		hideSoftKeyboard();
		// Types 3 and 5 pick people directly. Types 1, 2 and 4 need the user's branch or group
		// from myOrganizationInfo and fill the organisation selector with it, e.g. tag "2" uses
		// dxzOrg. A rejected type is unchecked and returns early, so whichever selector was
		// showing stays visible.
		classType_contain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// -1 arrives when clearCheck runs, as in the re-check in initMyOrgInfo, and
				// nothing is selected, so nothing changes.
				if (checkedId == -1) {
					return;
				}
				RadioButton findViewById = (RadioButton) classType_contain.findViewById(checkedId);
				if (findViewById == null) {
					return;
				}
				if (findViewById.getTag().equals("3") || findViewById.getTag().equals("5")) {//会议创建方式选择
					meetingSelectMemberView.setVisibility(View.VISIBLE);
					meetingSelectOrgView.setVisibility(View.GONE);
				} else {
					// Organization info is missing. Still loading, its reply checks the type
					// again; arrived empty, the type can't be checked, so the screen closes.
					if (myOrganizationInfo == null) {
						if (myOrganizationInfoLoaded) {
							showToastMsg("数据加载失败，请重试");
							PubPartyMeetingActivity.this.finish();
						}
						return;
					}
					if (findViewById.getTag().equals("1")) {//支部大会判断是否是支部成员
						if (myOrganizationInfo.zbOrg == null) {
							showToastMsg("您不是党支部成员，不允许发布支部大会");
							findViewById.setChecked(false);
							return;
						} else {
							meetingSelectOrgView.setData(myOrganizationInfo.zbOrg);
						}
					}
					if (findViewById.getTag().equals("2")) {
						//党小组会议判断是否存在党小组
						if (myOrganizationInfo.dxzOrg == null) {
							showToastMsg("您不是党小组成员，不允许发布党小组会议");
							findViewById.setChecked(false);
							return;
						} else {
							meetingSelectOrgView.setData(myOrganizationInfo.dxzOrg);
						}
					}
					if (findViewById.getTag().equals("4")) {
						//党课会议判断是，判断改部门是否党支部
						if (myOrganizationInfo.zbOrg == null) {
							showToastMsg("您所在部门不存在党支部，不允许发布党课会议");
							findViewById.setChecked(false);
							return;
						} else {
							meetingSelectOrgView.setData(myOrganizationInfo.zbOrg);
						}
					}
					meetingSelectMemberView.setVisibility(View.GONE);
					meetingSelectOrgView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Until a type is checked, the organisation selector is the one shown.
		meetingSelectMemberView.setVisibility(View.GONE);
		meetingSelectOrgView.setVisibility(View.VISIBLE);
		// Reopens the host picker with request code 258. The current host is preselected only when
		// it came from that picker and so is stored under the R.id.host key; a host loaded by
		// setData has only the plain id tag, so the list stays empty.
		host.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<UserBaseJson> list = new ArrayList<>();
				if (arg0.getTag() != null) {
					if (arg0.getTag(R.id.host) instanceof UserBaseJson) {
						list.add((UserBaseJson) arg0.getTag(R.id.host));
					}
				}
				SelectMeetingMemberListActivity.toActivity(context, list, 258, false);
			}
		});
	}

	/**
	 * Every failure callback closes the screen, since types 1, 2 and 4 cannot be checked without
	 * this info.
	 */
	private void initMyOrgInfo() {
		Map<String, String> params = new HashMap<String, String>();
		HttpUtil.post(params, CUrl.getMyOrganizationInfo, new BaseParser<EXPMyOrganizationInfo>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, EXPMyOrganizationInfo object) {
				// Set even when object is null, so the type listener can tell an empty reply from
				// one still pending.
				myOrganizationInfoLoaded = true;
				myOrganizationInfo = object;
				// The layout checks the first type before this info is here: check it again so the
				// type listener fills the organisation for it.
				int checkedId = classType_contain.getCheckedRadioButtonId();
				classType_contain.clearCheck();
				classType_contain.check(checkedId);
			}

			@Override
			public void pareserNetWorkError(String errorMsg) {
				showToastMsg(errorMsg);
				PubPartyMeetingActivity.this.finish();
			}

			@Override
			public void pareserSystemError(String errorMsg) {
				showToastMsg(errorMsg);
				PubPartyMeetingActivity.this.finish();
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String errorMsg) {
				showToastMsg(errorMsg);
				PubPartyMeetingActivity.this.finish();
			}
		});
	}

	/**
	 * Null until the organisation reply arrives; the type listener reads it for types 1, 2 and 4.
	 */
	EXPMyOrganizationInfo myOrganizationInfo;
	boolean myOrganizationInfoLoaded;

	@Override
	public void initData() {
		// The type listener and validate identify each type by these string tags, and validate
		// posts the tag itself as the type.
		type_1.setTag("1");
		type_2.setTag("2");
		type_3.setTag("3");
		type_4.setTag("4");
		type_5.setTag("5");
		initMyOrgInfo();
		// With no id this is a new meeting, so only the organisation info is fetched.
		if (CommonUtil.isNullOrEmpty(meetingId)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", meetingId);
		showProgressDialog("正在获取数据,请稍等", false);
		HttpUtil.post(params, CUrl.getPartyMeetingEditNew, new BaseParser<PartyMeetingEditJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, PartyMeetingEditJson object) {
				super.pareserAll(coreDomain, object);
				closeProgressDialog();
				setData(object);
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String errorMsg) {
				closeProgressDialog();
				showToastMsg(errorMsg);
			}
		});
	}

	/**
	 * Shows a loaded start time as year-month-day followed by 24-hour time with seconds; that same
	 * text is posted back as startTime unless the dialog replaces it.
	 */
	SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected void setData(PartyMeetingEditJson object) {
		title.setText(object.title);
		host.setText(object.host);
		// The host id goes into the plain tag, which validate requires and posts as hostId.
		host.setTag(object.hostId);
		if (object.startTime != null) {
			pub_date.setText(formate.format(object.startTime));
		}
		address.setText(object.address);
		selectArticleAndUrlView.setUrlStr(object.urls);
		selectArticleAndUrlView.setArticles(object.articles);
		meetingSelectOrgView.intData(object.orgList);
		// Members are only replaced when the reply lists at least one.
		if (object.members != null && object.members.size() > 0) {
			meetingSelectMemberView.setDatas(object.members);
		}
		// Checking a button here runs the group listener. For types 1, 2 and 4 that needs
		// myOrganizationInfo, which checks the type again when it arrives. An unknown type leaves
		// the selection as it was.
		int type = CommonUtil.null2Int(object.type);
		switch (type) {
		case 1:
			type_1.setChecked(true);
			break;
		case 2:
			type_2.setChecked(true);
			break;
		case 3:
			type_3.setChecked(true);
			break;
		case 4:
			type_4.setChecked(true);
			break;
		case 5:
			type_5.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Event({ R.id.pub_date, R.id.btn_sign_in })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.pub_date:
			SelectDateTimeDialog selectDateTimeDialog = new SelectDateTimeDialog(context, pubDate, new SelectDateTimeDialog.OnselectListener() {

				@Override
				public void commplete(String data) {
					pub_date.setText(data);
					MyLogger.d("commplete", pubDate.getTime().toLocaleString());
				}
			});
			selectDateTimeDialog.show();
			break;
		case R.id.btn_sign_in:
			validate();
			break;
		default:
			break;
		}
	}

	@ViewInject(R.id.classType_contain)
	RadioGroup classType_contain;

	@ViewInject(R.id.type_1)
	RadioButton type_1;
	@ViewInject(R.id.type_2)
	RadioButton type_2;
	@ViewInject(R.id.type_3)
	RadioButton type_3;
	@ViewInject(R.id.type_4)
	RadioButton type_4;
	@ViewInject(R.id.type_5)
	RadioButton type_5;

	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Checks run in order and the first failure shows its message and stops, e.g. a filled title
	 * with a blank host gives "请选择主持人" and nothing is posted.
	 */
	private void validate() {
		if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
			showToastMsg("请填写议题");
			return;
		}
		if (CommonUtil.isNullOrEmpty(host.getText().toString())) {
			showToastMsg("请选择主持人");
			return;
		}
		// Text alone is not enough: the host needs an id tag, set by setData or by the host
		// picker.
		if (host.getTag() == null) {
			showToastMsg("请选择主持人");
			return;
		}
		if (CommonUtil.isNullOrEmpty(pub_date.getText().toString())) {
			showToastMsg("请选择会议时间");
			return;
		}
		if (CommonUtil.isNullOrEmpty(address.getText().toString())) {
			showToastMsg("请输入地址");
			return;
		}
		int checkedRadioButtonId = classType_contain.getCheckedRadioButtonId();
		String classType = "" + classType_contain.findViewById(checkedRadioButtonId).getTag();
		// Types 3 and 5 need at least one member id, the others at least one organisation id,
		// matching the selector the type listener shows.
		if (classType.equals("3") || classType.equals("5")) {
			if (meetingSelectMemberView.getIds().length() <= 0) {
				showToastMsg("请至少选择一个人员");
				return;
			}
		} else {
			if (meetingSelectOrgView.getGroupIds().length() <= 0) {
				showToastMsg("请至少选择一个组织");
				return;
			}
		}
		saveData(meetingId, title.getText().toString(), host.getTag() + "", pub_date.getText().toString(), address.getText().toString(), meetingSelectOrgView.getGroupIds(), selectArticleAndUrlView.getArticleIds(), selectArticleAndUrlView.getUrlStr(), classType);
	}

	private void saveData(String id, String title, String hostId, String time, String address1, String organizationIds, String articleIds, String urls, String type) {
		Map<String, String> params = new HashMap<String, String>();
		// partyId is added only for an existing meeting; a new one is posted without it.
		if (id != null) {
			params.put("partyId", id);
		}
		params.put("title", title);
		params.put("type", type);
		params.put("startTime", time);
		params.put("address", address1);
		params.put("hostId", hostId);
		params.put("organizationIds", organizationIds);
		// memberIds and organizationIds are both posted whatever the type, each read from its own
		// selector.
		params.put("memberIds", meetingSelectMemberView.getIds());
		params.put("articleIds", articleIds);
		params.put("urls", urls);
		showProgressDialog("正在发表,请稍等", false);
		HttpUtil.post(params, CUrl.writePartyMeetingNew, new BaseParser<String>() {

			@Override
			public void pareserAll(CoreDomain coreDomain, String object) {
				super.pareserAll(coreDomain, object);
				showToastMsg(coreDomain.getMessage());
				closeProgressDialog();
				// Any meeting list screens still open behind this one are refreshed before this
				// screen closes, so they can show the new or changed meeting.
				PartyMeetingListActivity runingActivity = appContext.getRuningActivity(PartyMeetingListActivity.class);
				if (runingActivity != null) {
					runingActivity.refresh();
				}
				PartyMeetingMyListActivity runingActivity1 = appContext.getRuningActivity(PartyMeetingMyListActivity.class);
				if (runingActivity1 != null) {
					runingActivity1.initData();
				}
				PubPartyMeetingActivity.this.finish();
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String errorMsg) {
				// On failure the screen stays open with the form filled, so the user can submit
				// again.
				closeProgressDialog();
				showToastMsg(errorMsg);
			}

		});
	}

	// 回调方法，从第二个页面回来的时候会执行这个方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Organisation and host results are handled only when the picker returned OK with data; a
		// cancelled picker changes nothing here.
		if (resultCode == RESULT_OK && data != null) {// 是从下一个Activty返回过来，不是按返回键返回
			switch (requestCode) {
			case SELECT_GROUP://选择党组织
				meetingSelectOrgView.onActivityResult(requestCode, resultCode, data);
				break;
			case 258://选择主持人
				try {
					List<UserBaseJson> list = (List<UserBaseJson>) data.getSerializableExtra("data");
					// Only the first selected person becomes host. The keyed tag keeps the whole
					// user for the next picker visit, and the plain tag keeps the id that validate
					// posts.
					if (list.size() > 0) {
						UserBaseJson userBase = list.get(0);
						host.setTag(R.id.host, userBase);
						String string2 = userBase.trueName;
						host.setText(string2 + "");
						host.setTag(userBase.id + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		// The member view receives every result, including cancelled ones and those already
		// handled above, together with the codes that tell them apart.
		if (meetingSelectMemberView != null) {
			meetingSelectMemberView.onActivityResult(requestCode, resultCode, data);
		}
	}

}
