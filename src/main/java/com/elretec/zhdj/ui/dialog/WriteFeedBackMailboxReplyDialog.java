/*
 * Shows a reply dialog at the bottom of the screen. It collects text, requires a minimum trimmed
 * length (10 unless the four-argument constructor gives another), and passes the text to a
 * callback before closing. initView runs right after super.onCreate. It sets a default hint, wires
 * both buttons and a watcher that keeps a character count and the send button's look in step with
 * the same length rule. A caller's hint then replaces the default. show() opens the soft keyboard
 * a moment after the dialog appears.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WriteFeedBackMailboxReplyDialog extends BaseDialog {


	public interface OnSelectSuccess {
		public void succress(String where);
	}

	@ViewInject(R.id.send_btn)
	Button send_btn;
	@ViewInject(R.id.cancle_btn)
	Button cancle_btn;
	@ViewInject(com.zxg.common.R.id.message)
	EditText message;
	@ViewInject(R.id.size_tv)
	TextView size_tv;

	private OnSelectSuccess listener;
	private String hint;
	/**
	 * Both the send check and the watcher compare against this value, so the button colour and the
	 * send check always agree.
	 */
	private int minLength = 10;

	public WriteFeedBackMailboxReplyDialog(Context context, String hint,
			OnSelectSuccess listener) {
		super(context, 0.95, 0.80);
		this.listener = listener;
		this.hint = hint;
	}

	public WriteFeedBackMailboxReplyDialog(Context context, String hint,
			OnSelectSuccess listener, int minLength) {
		super(context, 0.95, 0.80);
		this.listener = listener;
		this.hint = hint;
		this.minLength = minLength;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		// Pins the window to the bottom edge, horizontally centred, and lets its height follow its
		// content.
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(layoutParams);

		// Runs after initView has set the default hint, so a non-null caller hint wins; null keeps
		// the default.
		if (hint != null) {
			message.setHint(hint);
		}
	}

	private void initView() {

		message.setHint("说点什么吧");

		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Length is measured after trim: "  abc  " counts as 3, below 10, so a toast
				// appears and the dialog stays open.
				if (message.getText().toString().trim().length() < minLength) {
					showToastMsg("字数不能少于" + minLength + "个字符");
					return;
				}
				if (listener != null) {
					// The callback receives the untrimmed text, not the trimmed string used for
					// the length check.
					listener.succress(message.getText().toString());
				}
				dismiss();
			}
		});

		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The counter shows the trimmed length, the same figure the send check uses.
				size_tv.setText(arg0.toString().trim().length() + "");
				if (arg0.toString().trim().length() >= minLength) {
					send_btn.setBackgroundResource(R.drawable.btn_red_selector);
				} else {
					send_btn.setBackgroundResource(R.color.darkgray);
				}
			}
		};

		message.addTextChangedListener(textWatcher);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.writecomment_dialog_layout;
	}

	// 延迟300毫秒弹出软件盘
	@Override
	public void show() {
		super.show();
		// TimerTask runs on the Timer's own thread, 300 ms after super.show() returns.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}

}
