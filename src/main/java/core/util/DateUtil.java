/*
 * Date helpers built on java.util.Calendar in the device's default time zone: reformatting
 * Date.toString text, shifting by days, and reading today's midnight, month and year. Each call
 * makes its own Calendar or formatter, so nothing is shared between calls.
 */
package core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /** Date.toString() 的格式 */
    private static final String DATE_TO_STRING = "EEE MMM dd HH:mm:ss zzz yyyy";

    /**
     * 把 Date.toString() 得到的日期串按 pattern 重新格式化，如 "yyyy-MM-dd"；无法解析时原样返回
     */
    public static String forMateDate(String date, String pattern) {
        try {
            // Parsing uses Locale.US so English day and month names such as Mon and Jan parse
            // whatever the device locale is; the output formatter uses the default locale.
            Date d = new SimpleDateFormat(DATE_TO_STRING, Locale.US).parse(date);
            return new SimpleDateFormat(pattern).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 加 days 天后的日期
     */
    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries over month and year ends, so adding 1 to 31 January gives 1 February;
        // negative days go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 今天 0 点
     */
    public static Date getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 当前月份，1 到 12
     */
    public static int getCurrentMonth() {
        // Calendar months count from 0, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
