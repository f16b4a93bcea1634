/*
 * Date chooser made of three NumberPickers: year 1900–2100, month 1–12 and day. calendar is the
 * single source of truth. showCalendar copies it into the wheels, and onValueChange writes each
 * wheel change back into it. getDate and format render its time with SimpleDateFormat.
 */
package core.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 年、月、日三个滚轮。setCalendar 传入的 Calendar 会随滚动直接被改写，getDate 取 "yyyy-MM-dd"。
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Starts at the current date, so the wheels show today until setCalendar is called.
     */
    protected Calendar calendar = Calendar.getInstance();
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker(1900, 2100);
        monthPicker = addPicker(1, 12);
        dayPicker = addPicker(1, 31);
        showCalendar();
    }

    protected NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocks focus on the picker's inner text field, so the value is chosen by scrolling
        // rather than by typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        // A width of 0 with weight 1 splits the row equally among the three wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        showCalendar();
    }

    public String getDate() {
        return format("yyyy-MM-dd");
    }

    protected String format(String pattern) {
        // Builds a new formatter on each call and uses the default locale with the calendar's
        // current time.
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * 把 calendar 的值显示到滚轮上。
     */
    protected void showCalendar() {
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day range is set before the value: in February 2023 the wheel becomes 1–28 first, so
        // the value 28 fits.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == yearPicker || picker == monthPicker) {
            // 换月时日子超出当月天数就取当月最后一天，比如 3 月 31 日改到 2 月得 2 月 28/29 日
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The day is set to 1 before the year and month change, so the lenient Calendar cannot
            // roll over: 31 March switched to February would otherwise land in early March.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, yearPicker.getValue());
            calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // Shows the calendar again, so the day wheel gets the new month's length and the
            // clamped day.
            showCalendar();
        } else if (picker == dayPicker) {
            // The day wheel's maximum already matches the current month, so newVal is always a
            // valid day.
            calendar.set(Calendar.DAY_OF_MONTH, newVal);
        }
    }
}
