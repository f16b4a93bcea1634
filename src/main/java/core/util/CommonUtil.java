/*
 * Static helpers that turn loosely typed values into strings, numbers and booleans, falling back
 * to a default instead of throwing, plus small Android chores: toasts, dp to px, package checks
 * and JPEG saving. The null2 converters take a Number directly and otherwise parse the trimmed
 * toString text. objectToMap and ObjectToString go through fastjson's serialization of the
 * object's properties.
 */
package core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用工具
 */
public class CommonUtil {

    public static boolean isNullOrEmpty(String str) {
        // Trimming first means text such as "  " counts as empty, not only null and "".
        return str == null || str.trim().length() == 0;
    }

    /**
     * 输入框内容为空（只有空白也算空）
     */
    public static boolean isNullOrEmpty(EditText editText) {
        return editText == null || isNullOrEmpty(editText.getText().toString());
    }

    /**
     * null 或 toString() 为空白
     */
    public static boolean isNullOrEmpty(Object object) {
        return object == null || isNullOrEmpty(object.toString());
    }

    public static String ObjectToString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 转为 int，null 或无法转换时为 0
     */
    public static int null2Int(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        try {
            // The integer parse is tried first. Text like "3.7" fails it and falls through to the
            // double parse, whose cast truncates toward zero to 3 ("-3.7" gives -3).
            return Integer.parseInt(object.toString().trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(object.toString().trim());
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * 转为 Double，null 或无法转换时为 0
     */
    public static Double null2Double(Object object) {
        if (object == null) {
            return 0d;
        }
        if (object instanceof Number) {
            return ((Number) object).doubleValue();
        }
        try {
            return Double.parseDouble(object.toString().trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * 转为 float，null 或无法转换时为 0
     */
    public static float null2Float(Object object) {
        // Goes through the double converter, so null and unparsable text give 0f as well.
        return null2Double(object).floatValue();
    }

    /**
     * 转为 Boolean：Boolean 原样返回，其他按字符串 "true" 判断，null 为 false
     */
    public static Boolean null2Boolean(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        // Only the text true, in any letter case, gives true; "1" or "yes" give false.
        return Boolean.parseBoolean(object.toString().trim());
    }

    /**
     * null 转为 ""
     */
    public static String null2String(Object object) {
        return object == null ? "" : object.toString();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 路径中最后一个分隔符起的部分（含分隔符），如 "/a/b.jpg" 得 "/b.jpg"
     */
    public static String getPathName(String path, String separator) {
        int index = path.lastIndexOf(separator);
        // With no separator the whole path is returned with the separator prefixed, so "b.jpg"
        // with "/" gives "/b.jpg", the same shape as the found case.
        return index < 0 ? separator + path : path.substring(index);
    }

    /**
     * 是否安装了该包名的应用
     */
    public static boolean isInstallSoft(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 对象的字段转为请求参数（值为 null 的字段不放入）
     */
    public static Map<String, String> objectToMap(Object object) {
        Map<String, String> map = new HashMap<>();
        // The cast assumes the object serialises to a JSON object; every non-null value, nested
        // ones included, is stored as its toString text.
        JSONObject json = (JSONObject) JSON.toJSON(object);
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return map;
    }

    /**
     * 以 JPEG 保存图片到该路径
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        // A path that cannot be opened surfaces as the thrown IOException before anything is
        // written.
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Quality 100 is the highest JPEG setting; the stream is closed in finally even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
