/*
 * Form for creating or editing an offer-love activity record: title, class, area, start time, map
 * address with coordinates, maximum participants and content. When an id arrives by intent extra
 * or by a dangjianapp deep link, initData loads the existing record and setData fills the fields;
 * otherwise the form starts empty. Class and area choices come from server lists shown in item
 * dialogs, the address and its coordinates come back from CMapActivity through onActivityResult,
 * and the date comes from SelectDateTimeDialog. The submit button runs validate, which calls
 * saveData only when every check passes; saveData posts the fields, flags the list screen for
 * refresh and finishes.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.elretec.zhdj.entity.OfferLoveActivitiesEditJson;
import com.elretec.zhdj.entity.OfferLoveClassJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SelectDateTimeDialog;
import com.elretec.zhdj.util.CUrl;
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
import java.util.List;
import java.util.Map;

public class WriteOfferLoveActivity extends CBaseActivity {
	public static final int SELECT_IMAGE = 2;
	/**
	 * Request code for the map picker; onActivityResult matches on it to read lng, lat and addr.
	 */
	private static final int SELECT_ADDRSS = 0;
	@ViewInject(com.umeng.cconfig.R.id.title)
	EditText title;
	@ViewInject(R.id.pub_class)
	EditText pub_class;
	@ViewInject(R.id.pub_area)
	EditText pub_area;
	@ViewInject(R.id.pub_date)
	EditText pub_date;
	@ViewInject(R.id.address)
	EditText address;
	@ViewInject(R.id.maximum)
	EditText maximum;
	@ViewInject(com.zxg.common.R.id.content)
	EditText content;

	private String addr;
	private String lng;
	private String lat;
	/**
	 * Pattern for showing a loaded startTime in pub_date as year-month-day with 24-hour time and
	 * seconds.
	 */
	SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Passed by toActivity in the launch intent and read in onCreate. A deep link's "id" query
	 * parameter overwrites it in setView.
	 */
	private String id;
	private String titleStr;

	public static void toActivity(Context context, String id) {
		Intent it = new Intent(context, WriteOfferLoveActivity.class).putExtra("id", id);
		context.startActivity(it);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate so any hook the base onCreate invokes already sees
		// it.
		id = getIntent().getStringExtra("id");
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Handed to SelectDateTimeDialog each time the date field is tapped, so every dialog works on
	 * the same calendar.
	 */
	Calendar pubDate = Calendar.getInstance();
	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);

	protected void setView() {
		setHeadText("新建");
		hideSoftKeyboard();
		Intent intent = getIntent();
		String action = intent.getScheme();
		Uri uri = intent.getData();
		System.out.println("scheme:" + action);
		// Intent data must use the dangjianapp scheme or the screen closes. A matching link
		// replaces id and title with its query values; a link without an id query leaves id null,
		// so initData loads nothing.
		if (uri != null) {
			if (!("dangjianapp".equals(uri.getScheme()))) {
				finish();
				return;
			}
			id = uri.getQueryParameter("id");
			titleStr = uri.getQueryParameter("title");
		}
		// titleStr is only set by a deep link, so without one the header keeps the text from
		// setHeadText.
		if (titleStr != null) {
			head_title.setText(titleStr);
		}
	}

	public void initData() {
		// Loading runs only when an id exists; without one the form starts with empty fields.
		if (!CommonUtil.isNullOrEmpty(id)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			showProgressDialog("正在获取数据,请稍等", false);
			HttpUtil.post(params, CUrl.getOfferLoveActivitiesEdit,
					new BaseParser<OfferLoveActivitiesEditJson>() {
						@Override
						public void pareserAll(CoreDomain domain,
								OfferLoveActivitiesEditJson obj) {
							super.pareserAll(domain, obj);
							closeProgressDialog();
							setData(obj);
						}

						@Override
						public void pareserError(CoreDomain domain, String msg) {
							closeProgressDialog();
							showToastMsg(msg);
						}

					});
		}
	}

	protected void setData(OfferLoveActivitiesEditJson obj) {
		title.setText(obj.title);
		if (obj.startTime != null) {
			pub_date.setText(formate.format(obj.startTime));
		}
		// Concatenating with an empty string turns a null address into the text null; the same
		// holds for content, maximum, areaName and cname below.
		address.setText("" + obj.address);
		// Coordinates are kept as strings because saveData sends them as they are and validate
		// requires both to be non-empty.
		lng = CommonUtil.null2String(obj.longitude);
		lat = CommonUtil.null2String(obj.latitude);
		content.setText("" + obj.content);
		maximum.setText("" + obj.maximum);
		pub_area.setText("" + obj.areaName);
		pub_class.setText("" + obj.cname);
		// The class id is kept on the view's tag; saveData reads it back as cid.
		pub_class.setTag(obj.cid);
	}

	private void getClassList() {
		HashMap<String, String> params = new HashMap<String, String>();
		showProgressDialog("正在加载数据", true);
		HttpUtil.post(params, CUrl.getOfferLoveClass,
				new BaseParser<OfferLoveClassJson>() {
					@Override
					public void pareserError(CoreDomain domain, String msg) {
						closeProgressDialog();
						showToastMsg(msg);
					}

					@Override
					public void pareserAll(CoreDomain domain,
							List<OfferLoveClassJson> objList) {
						closeProgressDialog();
						super.pareserAll(domain, objList);
						showClassDialog(objList);
					}
				});
	}

	private void getAreaList() {
		HashMap<String, String> params = new HashMap<String, String>();
		showProgressDialog("正在加载数据", true);
		HttpUtil.post(params, CUrl.getOfferLoveArea,
				new BaseParser<String>() {
					@Override
					public void pareserError(CoreDomain domain, String msg) {
						closeProgressDialog();
						showToastMsg(msg);
					}

					@Override
					public void pareserAll(CoreDomain domain,
							List<String> objList) {
						closeProgressDialog();
						super.pareserAll(domain, objList);
						showAreaDialog(objList);
					}
				});
	}

	private void showAreaDialog(List<String> objList) {
		int len = objList.size();
		// setItems takes an array, so the list is copied; which in the click handler indexes this
		// same array.
		final String[] strs = new String[len];
		for (int i = 0; i < len; i++) {
			strs[i] = objList.get(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(strs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				pub_area.setText(strs[which]);
			}
		});
		builder.show();
	}

	private void showClassDialog(final List<OfferLoveClassJson> objList) {
		int len = objList.size();
		final String[] strs = new String[len];
		for (int i = 0; i < len; i++) {
			strs[i] = objList.get(i).className;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(strs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				pub_class.setText(strs[which]);
				// The text shows only the class name, so the chosen id is kept on the tag for
				// saveData to send.
				pub_class.setTag(objList.get(which).id);
			}
		});
		builder.show();
	}

	/**
	 * Checks run in order and the first failure shows its message and stops; for example, a filled
	 * title with an empty date reports the date and never checks the class.
	 */
	private void validate() {
		if (CommonUtil.isNullOrEmpty(this.title.getText().toString())) {
			showToastMsg("请填写标题");
			return;
		}
		if (CommonUtil.isNullOrEmpty(this.pub_date.getText().toString())) {
			showToastMsg("请选择时间");
			return;
		}
		if (CommonUtil.isNullOrEmpty(this.pub_class.getText().toString())) {
			showToastMsg("请选择类型");
			return;
		}
		if (CommonUtil.isNullOrEmpty(this.address.getText().toString())) {
			showToastMsg("请选择地址");
			return;
		}
		if (CommonUtil.isNullOrEmpty(this.pub_area.getText().toString())) {
			showToastMsg("请选择区域");
			return;
		}
		// lng and lat are filled only by the map result or a loaded record, so text in the address
		// field alone does not pass.
		if (CommonUtil.isNullOrEmpty(lng)) {
			showToastMsg("请选择地址");
			return;
		}
		if (CommonUtil.isNullOrEmpty(lat)) {
			showToastMsg("请选择地址");
			return;
		}
		if (this.content.getText().toString().equals("")) {
			showToastMsg("内容不能为空");
			return;
		} else if (this.content.getText().toString().equals("")) {
			showToastMsg("内容不能为空");
			return;
		} else if (this.maximum.getText().toString().equals("")) {
			showToastMsg("请填写活动人数");
			return;
		}
		// Maximum is converted to int through CommonUtil.null2Int and turned back into text in
		// saveData.
		saveData(title.getText().toString(), content.getText().toString(),
				pub_date.getText().toString(), CommonUtil
						.null2Int(this.maximum.getText().toString()), pub_area
						.getText().toString());
	}

	private void saveData(String title, String description, String startTime,
			int maximum, String areaName) {
		Map<String, String> params = new HashMap<String, String>();
		// id is included only when present, as when the form was opened for an existing record.
		if (id != null) {
			params.put("id", id);
		}
		params.put("title", title);
		params.put("content", description);
		params.put("startTime", startTime);
		params.put("longitude", lng);
		params.put("latitude", lat);
		params.put("areaName", areaName);
		// cid is left out when no class was chosen or loaded.
		if (pub_class.getTag() != null) {
			params.put("cid", "" + pub_class.getTag());
		}
		params.put("address", address.getText().toString());
		params.put("maximum", "" + maximum);
		showProgressDialog("正在发表,请稍等", false);
		HttpUtil.post(params, CUrl.writeOfferLoveActivities,
				new BaseParser<String>() {
					public void pareserAll(CoreDomain domain, String obj) {
						super.pareserAll(domain, obj);
						showToastMsg(domain.getMessage());
						closeProgressDialog();
						// Sets the list screen's static isRefresh flag before this screen
						// finishes.
						OfferLoveMyLsitActivity.isRefresh = true;
						finish();
					}

					public void pareserError(CoreDomain domain, String msg) {
						closeProgressDialog();
						showToastMsg(msg);
					}
				});
	}

	/**
	 * Bound by the xUtils Event annotation to the listed ids; each case starts one picker, the
	 * server lists or submission.
	 */
	@Event({ R.id.pub_date, R.id.pub_class, R.id.pub_area, R.id.btn_sign_in,
			R.id.head_goback, R.id.address })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_goback:
			finish();
			break;
		case R.id.pub_class:// 类型
			getClassList();
			break;
		case R.id.pub_area:// 区域
			getAreaList();
			break;
		case R.id.btn_sign_in:// 发表
			validate();
			break;
		case R.id.pub_date:// 时间
			// The dialog gets the shared pubDate calendar and writes its chosen text into pub_date
			// through commplete.
			new SelectDateTimeDialog(context, pubDate,
					new SelectDateTimeDialog.OnselectListener() {
						public void commplete(String d) {
							pub_date.setText(d);
							MyLogger.d("commplete", pubDate.getTime()
									.toLocaleString());
						}
					}).show();
			break;
		case R.id.address:// 地址
			Intent it = new Intent();
			it.setClass(context, CMapActivity.class);
			// The coordinates are passed to the map only when both are set.
			if (lng != null && lat != null) {
				it.putExtra("lng", lng);
				it.putExtra("lat", lat);
			}
			startActivityForResult(it, SELECT_ADDRSS);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results are ignored, so the previous lng, lat and address stay.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case SELECT_ADDRSS:
				lng = data.getExtras().getString("lng");
				lat = data.getExtras().getString("lat");
				addr = data.getExtras().getString("addr");
				address.setText(addr);
				break;
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.write_offerlove_activity;
	}

}
