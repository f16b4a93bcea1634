/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, using a
 * new formatter on every call.
 */
package com.elretec.zhdj.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 地图相关的小工具
 */
public class AMapUtil {

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
     */
    public static String convertToTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(time));
    }
}
