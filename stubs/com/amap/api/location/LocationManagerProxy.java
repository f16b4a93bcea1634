// Stand-in for the pre-2.0 AMap location SDK's com.amap.api.location.LocationManagerProxy (no
// served com.amap.api:location has that API): requests fixes from the platform LocationManager
// and reports each to the AMapLocationListener as an AMapLocation, with the address the platform
// Geocoder finds for it.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位管理
 */
public class LocationManagerProxy {

    private static final String TAG = "LocationManagerProxy";

    private final Context context;
    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * @param provider "lbs"（网络定位）或 "gps"
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        String platformProvider = "gps".equals(provider) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location, describe(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        try {
            locationManager.requestLocationUpdates(platformProvider, minTime, minDistance, platformListener, Looper.getMainLooper());
            listeners.put(listener, platformListener);
        } catch (SecurityException | IllegalArgumentException e) {
            // 没有定位权限或没有这个定位源：收不到定位
            Log.w(TAG, "no location updates from " + platformProvider, e);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    public void destroy() {
        for (LocationListener platformListener : listeners.values()) {
            locationManager.removeUpdates(platformListener);
        }
        listeners.clear();
    }

    /**
     * @return "省 市 区 街道"，Geocoder 找不到时为 null
     */
    private String describe(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address a = addresses.get(0);
            StringBuilder desc = new StringBuilder();
            for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare()}) {
                if (part != null && part.length() > 0) {
                    if (desc.length() > 0) {
                        desc.append(' ');
                    }
                    desc.append(part);
                }
            }
            return desc.length() > 0 ? desc.toString() : null;
        } catch (IOException e) {
            Log.w(TAG, "no address for the fix", e);
            return null;
        }
    }
}
