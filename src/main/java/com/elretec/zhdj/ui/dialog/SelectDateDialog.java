/*
 * Centered date picker dialog. It opens on the given Calendar, or on the current date when none is
 * passed. On confirm it passes the picker's date string to the listener and closes.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.timepicker.DatePicker;

import java.util.Calendar;

public class SelectDateDialog extends BaseDialog {
    @ViewInject(R.id.dateTimePicker)
    private DatePicker dateTimePicker;
    @ViewInject(R.id.positiveButton)
    private Button positiveButton;

    private OnselectListener listener;

    private Calendar date;

    public SelectDateDialog(Context context, Calendar date, OnselectListener listener) {
        // Passes a width factor of 0.97 and a height of WRAP_CONTENT to BaseDialog.
        super(context, 0.97, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.date = date;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        if (date == null) {
            dateTimePicker.setCalendar(Calendar.getInstance());
        } else {
            dateTimePicker.setCalendar(date);
        }
    }

    /**
     * xUtils binds this handler to the confirm button by its id. A null listener still lets the
     * button close the dialog.
     */
    @Event(R.id.positiveButton)
    private void onClick(View view) {
        if (view.getId() == R.id.positiveButton) {
            if (listener != null) {
                listener.commplete(dateTimePicker.getDate());
            }
            dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.select_datepicker_dialog;
    }

    /**
     * Receives the date as the string returned by the picker's getDate().
     */
    public interface OnselectListener {
        void commplete(String sss);
    }
}
