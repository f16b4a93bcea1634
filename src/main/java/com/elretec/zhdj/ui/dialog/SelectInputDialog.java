/*
 * Asks for one line of text, optionally limited to a fixed set of characters, and returns it to a
 * callback. The first constructor takes a default text and keeps the default button labels. The
 * second takes custom button labels and another style, and leaves the default text empty. onCreate
 * sizes the window to 95% of the screen width, and initView fills the EditText, installs the
 * character filter when one is given, and wires both buttons.
 */
package com.elretec.zhdj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elretec.zhdj_sjkg.R;

import core.util.CommonUtil;

import java.util.regex.Pattern;

public class SelectInputDialog extends Dialog {
    private EditText message;
    Button positiveButton, negativeButton;
    Context context;
    WindowManager.LayoutParams params;
    // 可以输入的字符
    private String acceptedChars;
    private OnSelectSuccess listener;
    /**
     * These labels apply unless the second constructor replaces them.
     */
    private String positive = "确定", negative = "取消";
    private String hint;
    private String defaultString = "";

    /**
     * acceptedChars and defaultString must be non-null, because initView calls trim() and length()
     * on them.
     */
    public SelectInputDialog(Context context, String acceptedChars, String hint, String defaultString, OnSelectSuccess listener) {
        super(context, R.style.mydialog2);
        this.context = context;
        this.acceptedChars = acceptedChars;
        this.listener = listener;
        this.hint = hint;
        this.defaultString = defaultString;
    }

    /**
     * defaultString is not assigned here, so it keeps its empty-string initial value and the text
     * field starts blank.
     */
    public SelectInputDialog(Context context, String acceptedChars, String hint, String positive, String negative, OnSelectSuccess listener) {
        super(context, com.zxg.common.R.style.mydialog);
        this.context = context;
        this.positive = positive;
        this.negative = negative;
        this.acceptedChars = acceptedChars;
        this.listener = listener;
        this.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        this.setContentView(R.layout.customer_dialog_layout);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        params = this.getWindow().getAttributes();
        // The width is truncated to an int, for example 1080 px × 0.95 = 1026 px.
        params.width = (int) (screenWidth * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        initView();
    }

    private void initView() {
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        message = (EditText) findViewById(com.zxg.common.R.id.message);
        message.setHint(hint);
        message.setText(defaultString);
        // Places the cursor after the prefilled text, so typing continues from the end.
        message.setSelection(defaultString.length());
        positiveButton.setText(positive);
        negativeButton.setText(negative);
        // A blank or whitespace-only acceptedChars installs no filter, so any character can be
        // typed.
        if (acceptedChars.trim().length() > 0) {
            message.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    // NumberKeyListener accepts only the characters in this array, for example
                    // "0123456789." allows digits and a decimal point.
                    return acceptedChars.toCharArray();
                }

                @Override
                public int getInputType() {
                    // The whole string must consist of digits and dots to get the numeric
                    // keyboard. "0123456789." gives TYPE_CLASS_NUMBER and "abc123" gives
                    // TYPE_CLASS_TEXT.
                    if (Pattern.matches("[0-9.]+", acceptedChars))
                        return InputType.TYPE_CLASS_NUMBER;
                    return InputType.TYPE_CLASS_TEXT;
                }

            });
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When CommonUtil reports the field empty, a toast is shown and the dialog stays
                // open.
                if (CommonUtil.isNullOrEmpty(message)) {
                    CommonUtil.showToast(context, "输入文字不能为空");
                    return;
                }
                if (listener != null) {
                    listener.succress(message.getText().toString());
                }

                // The dialog closes after a non-empty entry whether or not a listener received it.
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public interface OnSelectSuccess {
        void succress(String str);
    }
}
