// Stand-in for the pre-2.0 AMap location SDK's com.amap.api.location.AMapLocation (no served
// com.amap.api:location has that API): a platform fix whose extras carry the address as "desc"
// ("province city district street", space separated), when one is known.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * 定位结果
 */
public class AMapLocation extends Location {

    /**
     * @param desc 地址描述，null 时没有 extras
     */
    public AMapLocation(Location location, String desc) {
        super(location);
        Bundle extras = null;
        if (desc != null) {
            extras = new Bundle();
            extras.putString("desc", desc);
        }
        setExtras(extras);
    }
}
