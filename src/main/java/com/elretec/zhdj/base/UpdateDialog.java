/*
 * Shows a version name and message in a centered, animated dialog and reports the user's choice
 * through its own OnClickListener. The constructor only stores the values, and onCreate inflates
 * the layout and binds the texts and two buttons. The "next" button calls onCancle and the "sure"
 * button calls onUpdate, each only when a listener was given, and both then dismiss the dialog.
 */
package com.elretec.zhdj.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;

public class UpdateDialog extends Dialog {

    private OnClickListener listener;
    private String msg;
    private String version_name;

    public UpdateDialog(Context context, String version_name, String msg, OnClickListener listener) {
        super(context);
        this.version_name = version_name;
        this.msg = msg;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        setContentView(R.layout.dialog_updateversion);
        // Outside taps are ignored, but setCancelable keeps its default, so the back key can still
        // close the dialog without calling either listener method.
        this.setCanceledOnTouchOutside(false);

        TextView updataversionMsg = (TextView) findViewById(R.id.updataversion_msg);
        TextView version = (TextView) findViewById(R.id.updataversioncode);

        version.setText(version_name);
        updataversionMsg.setText(msg);

        findViewById(R.id.dialog_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancle();
                }
                dismiss();
            }
        });

        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdate();
                }
                dismiss();
            }
        });

    }

    /**
     * Button callback, always called before the dialog is dismissed.
     */
    public interface OnClickListener {
        void onUpdate();

        void onCancle();
    }
}
