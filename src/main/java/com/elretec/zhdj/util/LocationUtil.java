/*
 * Wraps the AMap location proxy behind a shared instance and passes each fix on both as an
 * EventBus LocationEvent and to an optional callback. getInstance creates the instance once; start
 * asks for updates and stop releases the proxy. onLocationChanged turns each fix into time,
 * coordinates, accuracy and an address taken from the extras description.
 */
package com.elretec.zhdj.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.elretec.zhdj.event.LocationEvent;

import core.AppContext;
import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class LocationUtil implements AMapLocationListener {
	private LocationManagerProxy locationManager;
	private static LocationUtil locationUtil;
	private OnLocationSuccess listener;
	private Context context;
	public AMapLocation location;

	public LocationUtil(Context context) {
		locationManager = LocationManagerProxy.getInstance(context);
		this.context = context;
	}

	/**
	 * Lazily creates the single shared instance, falling back to the application context when none
	 * is given; the context passed on later calls is ignored.
	 */
	public static LocationUtil getInstance(Context context) {
		if (locationUtil == null) {
			if (context == null) {
				locationUtil = new LocationUtil(AppContext.getInstance());
			} else {
				locationUtil = new LocationUtil(context);
			}
		}
		return locationUtil;
	}

	public LocationUtil start() {
		// Fetches the proxy again because stop sets it to null, so start still works after stop;
		// updates come from the "lbs" provider with a 2000 ms interval and a 10 m distance.
		locationManager = LocationManagerProxy.getInstance(context);
		locationManager.requestLocationData("lbs",
				2000, 10, this);
		return locationUtil;
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	public void setListener(OnLocationSuccess l) {
		listener = l;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			MyLogger.d("LocationUtil", location + "");
			this.location = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			float accuracy = location.getAccuracy();
			MyLogger.d("LocationUtil", "定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n定位时间:"
					+ AMapUtil.convertToTime(location.getTime()));
			Date date = new Date(location.getTime());
			String desc = "暂时获取不到地址";
			Bundle bundle = location.getExtras();
			String[] locs = null;
			if (bundle != null) {
				// The description from the extras replaces the placeholder text when it is
				// present, and it is split on runs of whitespace.
				desc = bundle.getString("desc", desc);
				locs = desc.split("\\s+");
			}
			// The address is the second token, taken only when there are at least three tokens: "A
			// B C" gives "B", while fewer tokens or no extras give an empty address.
			String address = locs != null && locs.length > 2 ? locs[1] : "";
			MyLogger.d("LocationUtil", locs + "");
			LocationEvent event = new LocationEvent(date, geoLat, geoLng,
					accuracy, desc, address);
			// Subscribers receive the event before the direct listener is called.
			EventBus.getDefault().post(event);
			if (listener != null) {
				listener.success(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public interface OnLocationSuccess {
		void success(AMapLocation location);
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}
}
