/*
 * Collects a feedback message with an anonymous flag and posts both to the writeFeedBackMailbox
 * endpoint. The anonymous image acts as a toggle whose icon follows isanonymous, and the submit
 * button starts doSubmmit. A progress dialog covers the request and is closed in both callbacks.
 * On success a running FeedBackMailboxListActivity is asked to reload its list before this screen
 * finishes; on error the message is shown and the screen stays open.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class WriteFeedBackMailboxActivity extends CBaseActivity {
	public static void toActivity(Context context) {
		Intent it = new Intent(context, WriteFeedBackMailboxActivity.class);
		context.startActivity(it);
	}

	@ViewInject(R.id.anonymous)
	ImageView anonymous;

	@ViewInject(R.id.btn_sign_in)
	Button btn_sign_in;
	@ViewInject(com.zxg.common.R.id.content)
	EditText mContentEt;
	Boolean isanonymous = false;

	@Override
	protected int getContentView() {
		return R.layout.writesfeedbackmailbox_activity;
	}

	@Override
	protected void setView() {
		setHeadText("意见反馈");
		this.anonymous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the flag, then picks the open icon for true and the close icon for false.
				WriteFeedBackMailboxActivity.this.isanonymous = Boolean
						.valueOf(!WriteFeedBackMailboxActivity.this.isanonymous
								.booleanValue());
				WriteFeedBackMailboxActivity.this.anonymous
						.setImageResource(WriteFeedBackMailboxActivity.this.isanonymous
								.booleanValue() ? R.drawable.check_btn_open
								: R.drawable.check_btn_close);
			}
		});
		this.btn_sign_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WriteFeedBackMailboxActivity.this.doSubmmit();
			}
		});
	}

	public void initData() {
	}
private void doSubmmit() {
	Map<String,String> map=new HashMap<String,String>();
	// String concatenation sends the flag as the text true or false.
	map.put("anonymous", ""+this.isanonymous);
	// Content is sent as typed; an empty box is not blocked here.
	map.put("content", mContentEt.getText().toString());
	
	showProgressDialog("正在提交数据",false);
	HttpUtil.post(map, CUrl.writeFeedBackMailbox, new BaseParser<String>() {

		@Override
		public void pareserError(CoreDomain domain, String msg) {
			closeProgressDialog();
			showToastMsg(""+msg);
		}

		@Override
		public void pareserAll(CoreDomain domain, String obj) {
			closeProgressDialog();
			// The list screen is asked to reload through initListData only when it is running;
			// otherwise nothing is refreshed.
			if(appContext.isActivityRuning(FeedBackMailboxListActivity.class)) {
				appContext.getRuningActivity(FeedBackMailboxListActivity.class).initListData();
			}
			finish();
		}
	});
}
}
