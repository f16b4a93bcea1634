/*
 * Collects a start date and an end date in a drop-down and hands both to the caller. Tapping
 * either field opens a SelectDateDialog, and the chosen string is written into that field.
 * Pressing submit reads both fields as text, passes them to OnSortLinstener.onCommit and
 * dismisses. The popup closes on an outside touch in the same way as the meeting-type filter.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elretec.zhdj.ui.dialog.SelectDateDialog;
import com.elretec.zhdj_sjkg.R;

import java.util.Calendar;

public class FilterTimeDownPopWindow extends PopupWindow {
    EditText stime_edit;
    EditText etime_edit;
    Button submit_btn;

    public FilterTimeDownPopWindow(final Context context, int w, int h, final OnSortLinstener onSortLinstener) {
        final View view = View.inflate(context, R.layout.filter_drop_popwindow, null);
        setContentView(view);
        etime_edit = (EditText) view.findViewById(R.id.etime_edit);
        stime_edit = (EditText) view.findViewById(R.id.stime_edit);
        submit_btn = (Button) view.findViewById(R.id.submit_btn);
        setOutsideTouchable(true);
        // 设置弹出窗体可点击
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(w);
        setHeight(h);
        // Outside touches are consumed and close the popup. Other touches keep focus, refresh the
        // window and return false so the fields and the button still get them.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setFocusable(false);
                    dismiss();
                    return true;
                } else {
                    setFocusable(true);
                    update();
                }
                return false;
            }
        });

        stime_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar is used each time, so the dialog opens on the current date
                // rather than on the date already in the field.
                new SelectDateDialog(context, Calendar.getInstance(), new SelectDateDialog.OnselectListener() {
                    @Override
                    public void commplete(String dateString) {
                        stime_edit.setText(dateString);
                    }
                }).show();
            }
        });

        etime_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectDateDialog(context, Calendar.getInstance(), new SelectDateDialog.OnselectListener() {
                    @Override
                    public void commplete(String dateString) {
                        etime_edit.setText(dateString);
                    }
                }).show();
            }
        });

        // Both values are sent as the fields' current text, so a date that was never picked
        // arrives as an empty string. The popup closes whether or not a listener was given.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSortLinstener != null) {
                    onSortLinstener.onCommit(stime_edit.getText().toString(), etime_edit.getText().toString());
                }
                dismiss();
            }
        });

    }


    public interface OnSortLinstener {
        void onCommit(String startTime, String endTime);
    }
}
