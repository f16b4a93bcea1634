// Stand-in for the pre-2.0 AMap location SDK's com.amap.api.location.AMapLocationListener (no
// served com.amap.api:location has that API): a platform LocationListener that also takes fixes
// as AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 定位回调
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
