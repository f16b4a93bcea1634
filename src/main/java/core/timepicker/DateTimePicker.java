/*
 * Extends the date picker with hour and minute wheels that read and write the same shared calendar
 * as the inherited year, month and day wheels. The constructor appends the two wheels and then
 * redraws every wheel from the calendar. onValueChange routes hour and minute changes into that
 * calendar and passes all other wheels to the parent, and getDate formats the calendar with
 * seconds cleared.
 */
package core.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 在 DatePicker 的年、月、日后面再加时、分两个滚轮，getDate 取 "yyyy-MM-dd HH:mm:ss"（秒为 0）。
 */
public class DateTimePicker extends DatePicker {

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hourPicker = addPicker(0, 23);
        minutePicker = addPicker(0, 59);
        showCalendar();
    }

    @Override
    public String getDate() {
        // Seconds are zeroed on the calendar itself, so they stay zero for later reads and the
        // formatted text always ends in :00.
        calendar.set(Calendar.SECOND, 0);
        return format("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected void showCalendar() {
        super.showCalendar();
        // 父类构造时时、分滚轮还没建
        if (hourPicker != null) {
            hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            minutePicker.setValue(calendar.get(Calendar.MINUTE));
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == hourPicker) {
            calendar.set(Calendar.HOUR_OF_DAY, newVal);
        } else if (picker == minutePicker) {
            calendar.set(Calendar.MINUTE, newVal);
        } else {
            super.onValueChange(picker, oldVal, newVal);
        }
    }
}
