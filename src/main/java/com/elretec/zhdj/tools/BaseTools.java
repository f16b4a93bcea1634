/*
 * Tracks every progress dialog it opens in a shared static list, so one close call can dismiss
 * them all.
 */
package com.elretec.zhdj.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import core.windget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用来存放公用的方法
 */
public class BaseTools {

    /**
     * Holds each dialog opened by showProgressDialog until closeProgressDialog clears the list.
     */
    protected static List<MyProgressDialog> progressDialogs = new ArrayList<MyProgressDialog>();

    /**
     * The dialog is shown before its message is set and never closes on outside touches; when
     * isCancelable is false it also ignores cancel and consumes the back key by returning true for
     * KEYCODE_BACK.
     */
    protected static void showProgressDialog(Context mCtx, String message, boolean isCancelable) {
            MyProgressDialog progressDialog = new MyProgressDialog(mCtx);
            progressDialog.show();
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            if(!isCancelable){
                progressDialog.setCancelable(false);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK; //屏蔽返回键
                    }
                });
            }
            progressDialogs.add(progressDialog);
    }

    /**
     * Dismisses all tracked dialogs, skipping null entries, then empties the list so none is
     * dismissed twice.
     */
    public static void closeProgressDialog() {
        for (MyProgressDialog dialog : progressDialogs) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        progressDialogs.clear();
    }

}
