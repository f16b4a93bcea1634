/*
 * Bottom comment editor that only accepts text whose trimmed length reaches minLength, 10 unless
 * the four-argument constructor sets another value. A TextWatcher updates a live length counter
 * and turns the send button red once the threshold is met. Send rejects shorter text with a toast;
 * otherwise it passes the untrimmed text to OnSelectSuccess and dismisses. show() toggles the soft
 * keyboard 300 ms later from a Timer thread. The default hint is set in initView, and onCreate
 * then replaces it with the constructor's hint when that is non-null.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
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

public class WriteCommentDialog extends BaseDialog {

    @ViewInject(R.id.send_btn)
    Button send_btn;
    @ViewInject(R.id.cancle_btn)
    Button cancle_btn;
    @ViewInject(com.zxg.common.R.id.message)
    EditText message;

    /**
     * Compared against the trimmed length both in the counter and on send, so spaces alone never
     * count.
     */
    private int minLength=10;

    private OnSelectSuccess listener;
    @ViewInject(R.id.size_tv)
    TextView size_tv;
    private String hint;

    public WriteCommentDialog(Context activity, String hint,OnSelectSuccess listener) {
        super(activity, 0.95, 0.8);
        this.listener = listener;
        this.hint=hint;
    }

    /**
     * With minLength 0 or less any input, even empty, can be sent.
     */
    public WriteCommentDialog(Context activity, String hint,OnSelectSuccess listener,int minLength) {
        super(activity, 0.95, 0.8);
        this.listener = listener;
        this.hint=hint;
        this.minLength=minLength;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initView must run before the hint check below, or its default hint would overwrite the
        // caller's.
        initView();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        p.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);

        if(hint!=null){
            message.setHint(hint);
        }
        // A first back press cancels the dialog; returning false still lets the event through to
        // default handling.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    cancel();
                }
                return false;
            }
        });
    }





    private void initView() {
        message.setHint("说点什么吧");
        send_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // E.g. "  abcdefghi  " trims to 9 characters, so with the default of 10 it is
                // rejected.
                if(message.getText().toString().trim().length()<minLength){
                    showToastMsg("字数不能少于"+minLength+"个字符");
                }else{
                    if(listener!=null){
                        listener.succress(message.getText().toString());
                    }
                    // The dialog closes on valid text even when no listener was given.
                    dismiss();
                }
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With minLength 10, nine trimmed characters keep the button gray and ten turn it
                // red.
                size_tv.setText(s.toString().trim().length() + "");
                if (s.toString().trim().length() >= minLength) {
                    send_btn.setBackgroundResource(R.drawable.btn_red_selector);
                } else {
                    send_btn.setBackgroundResource(R.color.darkgray);
                }
            }
        };
        message.addTextChangedListener(watcher);
    }


    @Override
    public void show() {
        super.show();
        // A new Timer is created on each show; the delay gives the window time to appear, and
        // toggleSoftInput flips the keyboard, so it hides one that is already visible.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.writecomment_dialog_layout;
    }


    /**
     * succress receives the full entered text, not trimmed.
     */
    public interface OnSelectSuccess{
        public void succress(String message);
    }
}
