/*
 * Debug logging wrapper; concatenating with "" turns a null message into the text null.
 */
package core.util;

import android.util.Log;

/**
 * 调试日志
 */
public class MyLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
