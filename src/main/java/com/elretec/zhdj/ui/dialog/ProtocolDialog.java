/*
 * Presents a centered agreement prompt that cannot be cancelled, and reports the user's choice
 * through CallBackListener. Agreeing records acceptance with MessageNotifyTool, closes the prompt
 * and calls agree. Declining first asks for confirmation in a second alert, and only that alert's
 * exit button closes the prompt and calls disAgree. The protocol link opens the agreement page in
 * WebUrlActivity while the prompt stays open.
 */
package com.elretec.zhdj.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;

public class ProtocolDialog extends BaseDialog {
    private final Activity activity;
    private final CallBackListener callBackListener;

    @ViewInject(R.id.btn_agree)
    private TextView btn_agree;
    @ViewInject(R.id.btn_dis_agree)
    private TextView btn_dis_agree;
    @ViewInject(R.id.btn_protocol)
    private TextView btn_protocol;

    public ProtocolDialog(Activity activity, CallBackListener callBackListener) {
        super(activity, 0.8, 0.5);
        this.activity = activity;
        this.callBackListener = callBackListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Back presses and outside touches cannot close the prompt, so it ends only through the
        // agree path or a confirmed decline.
        setCancelable(false);
        setView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.protocol_dialog;
    }

    protected void setView() {
        btn_dis_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button dismisses this prompt before notifying the callback. The
                // positive button closes only the confirmation, leaving the prompt up for another
                // choice.
                new AlertDialog.Builder(activity)
                        .setMessage("为保障您的权益，您需同意先锋荟协议方可继续")
                        .setNegativeButton("不同意并退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                if (callBackListener != null) {
                                    callBackListener.disAgree();
                                }
                            }
                        })
                        .setPositiveButton("我知道", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is recorded first, then the prompt closes, then the caller is told.
                // When callBackListener is null, only the record and the dismissal happen.
                MessageNotifyTool.setShowAgreementProtocol(true);
                dismiss();
                if (callBackListener != null) {
                    callBackListener.agree();
                }
            }
        });

        btn_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is not dismissed here, so it is still showing when the user comes
                // back from the agreement page.
                WebUrlActivity.toActivity(activity, "", new String[]{CUrl.app_protocol}, "true");
            }
        });
    }

    /**
     * Supplied by the caller. One of its two methods runs on each closing path, and only when a
     * listener was given.
     */
    public interface CallBackListener {
        void disAgree();

        void agree();
    }
}
