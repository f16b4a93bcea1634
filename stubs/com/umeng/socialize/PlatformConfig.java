// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig (not served): keeps the
// platform keys the app sets.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 各分享平台的 appId / appKey
 */
public class PlatformConfig {

    private static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put(SHARE_MEDIA.WEIXIN.name(), new String[]{appId, appSecret});
        configs.put(SHARE_MEDIA.WEIXIN_CIRCLE.name(), new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("QQ", new String[]{appId, appKey});
    }
}
