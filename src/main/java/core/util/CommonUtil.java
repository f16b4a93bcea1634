package core.util;

import com.alibaba.fastjson.JSON;

/**
 * 常用工具
 */
public class CommonUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String ObjectToString(Object object) {
        return JSON.toJSONString(object);
    }
}
