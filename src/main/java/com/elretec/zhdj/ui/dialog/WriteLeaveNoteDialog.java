/*
 * Shows a full-screen dialog for one meeting's leave note. Each time it is shown, it loads the
 * existing note and fills the text and the reason radio buttons. A reviewed note locks the inputs
 * and shows the review result on the submit button; otherwise the button reads "修改". Submitting
 * posts the id, reason type and text, then closes the dialog only on success.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingLeaveEditJosn;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;

/**
 * 请假原因
 */

public class WriteLeaveNoteDialog extends BaseDialog {

	@ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
	Button submmit;

	@ViewInject(com.elretec.zhdj_sjkg.R.id.reasion_public)
	RadioButton reasion_public;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.reasion_selef)
	RadioButton reasion_selef;

	@ViewInject(R.id.content)
	EditText content;

	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
	ImageView head_operate;

	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
	ImageView head_goback;

	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
	TextView head_title;

	/**
	 * Sent as the "id" parameter in both the load and the submit request.
	 */
	private String meetingId;

	public WriteLeaveNoteDialog(Context context, String meetingId) {
		super(context, 1.0, 1.0);
		this.meetingId = meetingId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		head_title.setText("请假原因");
		head_operate.setVisibility(View.INVISIBLE);
	}

	@Override
	protected int getContentViewId() {
		return com.elretec.zhdj_sjkg.R.layout.writeleavenote_dialog;
	}

	@Override
	public void show() {
		super.show();

		// Loading is tied to show(), so the note is fetched again every time the dialog is shown.
		getData();
	}

	private void getData() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("id", meetingId);
		// The progress dialog is closed in both the error and the success callback.
		showProgressDialog("正在加载数据", false);
		HttpUtil.post(maps, CUrl.getMyLeaveNotes,
				new BaseParser<MeetingLeaveEditJosn>() {

					@Override
					public void pareserError(CoreDomain arg0, String arg1) {
						closeProgressDialog();
					}

					@Override
					public void pareserAll(CoreDomain domain,
							MeetingLeaveEditJosn json) {
						closeProgressDialog();
						content.setText(json.content);
						// Type 1 checks the public reason, type 2 the personal one; any other
						// value leaves both radios unchanged.
						if (CommonUtil.null2Int(json.type) == 1) {
							reasion_public.setChecked(true);
						}
						if (CommonUtil.null2Int(json.type) == 2) {
							reasion_selef.setChecked(true);
						}

						// Reviewed notes disable editing and both radios; the button text reflects
						// json.isAllow.
						if (json.isReview) {
							content.setFocusable(false);
							reasion_public.setEnabled(false);
							reasion_selef.setEnabled(false);
							if (json.isAllow) {
								submmit.setText("已审核(同意请假)");
							} else {
								submmit.setText("已审核(不同意请假)");
							}
						} else {
							submmit.setText("修改");
						}
					}
				});
	}

	@Event({ com.elretec.zhdj_sjkg.R.id.submmit, com.elretec.zhdj_sjkg.R.id.head_goback })
	private void onClick(View v) {
		switch (v.getId()) {
		case com.elretec.zhdj_sjkg.R.id.submmit:
			doSubmmit();
			break;
		case com.elretec.zhdj_sjkg.R.id.head_goback:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void doSubmmit() {
		// Only an exactly empty string is rejected; text made of spaces passes.
		if (content.getText().toString().equals("")) {
			showToastMsg("请假内容不能为空");
			return;
		}
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("id", meetingId);
		// Sends "2" whenever the public radio is unchecked, including when neither radio is
		// checked.
		maps.put("type", reasion_public.isChecked() ? "1" : "2");
		maps.put("content", content.getText().toString());
		showProgressDialog("正在提交数据", false);
		HttpUtil.post(maps, CUrl.writeLeaveNote, new BaseParser<String>() {

			@Override
			public void pareserError(CoreDomain arg0, String arg1) {
				closeProgressDialog();
				showToastMsg("" + arg1);
			}

			@Override
			public void pareserAll(CoreDomain domain, String otherData) {
				closeProgressDialog();
				showToastMsg(domain.getMessage());
				// The dialog closes only here, so after an error it stays open with the entered
				// text.
				dismiss();
			}
		});
	}

}
