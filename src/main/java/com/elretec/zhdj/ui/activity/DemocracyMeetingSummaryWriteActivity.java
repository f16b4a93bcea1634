/*
 * Lets the user write a summary for the meeting named by the "id" extra, attach photos, and post
 * both. Tapping add image opens the camera SDK's photo picker. onActivityResult turns each
 * returned path into a DelImageview thumbnail, adds it to image_contain and starts its upload.
 * doSubmmit then reads the ids of finished uploads back out of those thumbnails through
 * getImageIds and posts them with the text. On success it refreshes any open meeting list or
 * detail screen and closes.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会议总结
 */
public class DemocracyMeetingSummaryWriteActivity extends CBaseActivity {

	@ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
	private Button submmit;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
	protected ImageView head_goback;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
	protected TextView head_title;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
	protected View head_operate;
	@ViewInject(R.id.content)
	private EditText content;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
	ViewGroup image_contain;
	private String id = "";

	public static void toActivity(Context c, String id) {
		Intent it = new Intent(c, DemocracyMeetingSummaryWriteActivity.class);
		it.putExtra("id", id);
		c.startActivity(it);
	}

	@Override
	protected int getContentView() {
		return com.elretec.zhdj_sjkg.R.layout.democracymeetingsummary_write_activity;
	}

	public void initData() {
	}

	@Override
	protected void setView() {
		id = getIntent().getStringExtra("id");
		setHeadText("会议总结");

		View child;
		// Removes DelImageview children from the container, so thumbnails come only from photos
		// picked on this screen.
		for (int i = 0; i < image_contain.getChildCount(); i++) {
			child = image_contain.getChildAt(i);
			if (child instanceof DelImageview) {
				image_contain.removeView(child);
			}
		}
	}

	/**
	 * Scans the container's DelImageview children and keeps only beans that already have an id.
	 * For example, three thumbnails with one upload still pending give two ids.
	 */
	private List<String> getImageIds() {
		List<String> res = new ArrayList<String>();
		View child;
		for (int i = 0; i < image_contain.getChildCount(); i++) {
			child = image_contain.getChildAt(i);
			if (child instanceof DelImageview) {
				UpLoadImageBean b = ((DelImageview) child).getBean();
				if (!CommonUtil.isNullOrEmpty(b.getId())) {
					res.add(b.getId());
				}
			}
		}
		return res;
	}

	private void doSubmmit() {
		// Only an exactly empty field is rejected; whitespace-only text passes.
		if (content.getText().toString().equals("")) {
			showToastMsg("总结内容不能为空");
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("content", content.getText().toString());
		// Ids are sent as one comma-joined string, e.g. "a,b"; with no uploaded images it is an
		// empty string.
		map.put("imageIds", TextUtils.join(",", getImageIds()));
		showProgressDialog("正在提交数据", false);
		HttpUtil.post(map, CUrl.writeDemocracyMeetingSummary,
				new BaseParser<String>() {

					@Override
					public void pareserError(CoreDomain json, String msg) {
						closeProgressDialog();
						showToastMsg("" + msg);
					}

					@Override
					public void pareserAll(CoreDomain json, String t) {
						closeProgressDialog();
						showToastMsg(json.getMessage());

						// Each open screen that lists or shows meetings reloads through initData
						// before this one finishes, so the new summary shows up there.
						if (appContext
								.isActivityRuning(DemocracyMeetingListActivity.class)) {
							((DemocracyMeetingListActivity) appContext
									.getRuningActivity(DemocracyMeetingListActivity.class))
									.initData();
						}
						if (appContext
								.isActivityRuning(DemocracyMeetingListMyActivity.class)) {
							((DemocracyMeetingListMyActivity) appContext
									.getRuningActivity(DemocracyMeetingListMyActivity.class))
									.initData();
						}
						if (appContext
								.isActivityRuning(DemocracyMeetingMyDetailActivity.class)) {// 刷新我的 详情
							((DemocracyMeetingMyDetailActivity) appContext
									.getRuningActivity(DemocracyMeetingMyDetailActivity.class))
									.initData();
						}


						finish();
					}
				});
	}

	@Event({ com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.submmit_btn,
			com.elretec.zhdj_sjkg.R.id.add_image })
	private void onClick(View view) {
		int id = view.getId();
		if (id == com.elretec.zhdj_sjkg.R.id.head_goback) {
			finish();
		} else if (id == com.elretec.zhdj_sjkg.R.id.submmit_btn) {
			doSubmmit();
		} else if (id == com.elretec.zhdj_sjkg.R.id.add_image) {

			Intent i = new Intent();
			i.setClassName(getApplication(),
					"com.muzhi.camerasdk.PhotoPickActivity");
			Bundle bundle = new Bundle();
			CameraSdkParameterInfo info = new CameraSdkParameterInfo();
			bundle.putSerializable("extra_camerasdk_parameter",
					info);
			i.putExtras(bundle);
			startActivityForResult(i, SELECT_IMAGE);
		}
	}

	/**
	 * Request code for the photo picker; onActivityResult handles only results carrying this code.
	 */
	public static final int SELECT_IMAGE = 2;

	/** 选择照片后添加并上传 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null
				&& requestCode == SELECT_IMAGE) {
			Bundle bundle = data.getExtras();
			CameraSdkParameterInfo result_info = (CameraSdkParameterInfo) bundle
					.getSerializable("extra_camerasdk_parameter");
			// The picker returns the chosen images as a list of paths inside the same parameter
			// object that was sent to it.
			List<String> u = result_info.getImage_list();
			if (u != null) {
				for (int i = 0; i < u.size(); i++) {
					UpLoadImageBean b = new UpLoadImageBean();
					DelImageview imageview = new DelImageview(context);
					b.setImageUrl(u.get(i));
					imageview.setBean(b);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
							CommonUtil.dip2px(context, 80),
							CommonUtil.dip2px(context, 80));
					imageview.setLayoutParams(para);
					// Inserts at childCount - 1, so the new thumbnail goes just before the current
					// last child; with 3 children it lands at index 2, and with an empty container
					// at index 0.
					image_contain.addView(imageview, image_contain
							.getChildCount() - 1 >= 0 ? image_contain
							.getChildCount() - 1 : 0);
					// Starts the upload at once; the bean's id, which getImageIds reads at submit
					// time, is available only after it finishes.
					imageview.uploadFile(null);
				}
			}
		}
	}

}
