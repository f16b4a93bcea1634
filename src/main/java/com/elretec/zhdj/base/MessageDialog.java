/*
 * Static helpers that build and show AlertDialogs on a given Activity. One has a single fixed
 * confirm button that passes taps to a standard listener. The other has two buttons with
 * caller-chosen labels, routed to a MessageDialogCallback. Both return at once, and results arrive
 * later through the listeners.
 */
package com.elretec.zhdj.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 常用的提示框
 */
public class MessageDialog {

    /**
     * 只有一个“确定”按钮的提示框
     */
    public static void showAlert(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        // A null listener still lets the button close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .show();
    }

    /**
     * 确认框：确认和取消按钮的文字由调用方给出，结果交给 callback
     */
    public static void showConfirmAlert(Activity activity, String confirmText, String cancelText, String title, String message, final MessageDialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm(dialog);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancle(dialog);
                    }
                })
                .show();
    }

    public interface MessageDialogCallback {
        void onConfirm(DialogInterface dialog);

        void onCancle(DialogInterface dialog);
    }
}
