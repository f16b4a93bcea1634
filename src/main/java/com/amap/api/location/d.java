/*
 * Registers GPS updates and a GPS status listener with the Android LocationManager and reacts to
 * satellite status. start adds the status listener and two GPS update requests, both delivered on
 * the main looper: one with the caller's interval and distance, one fixed at 5000 ms and 0 m. stop
 * removes all three. Status events reach onGpsStatusChanged through the static accessor, and that
 * handler writes into the shared state object.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;

/**
 * 定位核心类，GPS定位
 */
public class d {
	Context context;
	a state;// 数据
	public LocationManager locationManager = null;
	LocationListener fallbackListener = new e(this);

	LocationListener locationListener = new f(this);

	private final GpsStatus.Listener gpsStatusListener = new g(this);
	a.a_2 callback;

	// Lets the GPS status listener reach the private status handler.
	static void access$4500(d location, int event, GpsStatus status) {
		location.onGpsStatusChanged(event, status);
	}

	void reset() {
	}

	d(Context context, LocationManager locationManager, a.a_2 callback,
			a state) {
		this.context = context;
		this.locationManager = locationManager;
		this.state = state;
		this.callback = callback;
	}

	void start(long minTime, float minDistance) {
		try {
			Looper mainLooper = this.context.getMainLooper();
			// Looper.prepare gives the calling thread a looper if it lacks one; callbacks still
			// run on the main looper passed below.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			this.locationManager.addGpsStatusListener(this.gpsStatusListener);
			this.locationManager.requestLocationUpdates("gps", minTime, minDistance,
					this.locationListener, mainLooper);
			this.locationManager.requestLocationUpdates("gps", 5000L, 0.0F,
					this.fallbackListener, mainLooper);
		} catch (Throwable throwable) {
			// Any failure is printed and swallowed, so registrations made before it stay active
			// until stop is called.
			throwable.printStackTrace();
		}

	}

	void stop() {
		if (this.locationListener != null) {
			this.locationManager.removeUpdates(this.locationListener);
		}

		if (this.gpsStatusListener != null) {
			this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
		}

		if (this.fallbackListener != null) {
			this.locationManager.removeUpdates(this.fallbackListener);
		}

	}

	private void onGpsStatusChanged(int event, GpsStatus status) {
		// Event codes follow GpsStatus: 2 is GPS_EVENT_STOPPED and 4 is
		// GPS_EVENT_SATELLITE_STATUS, while 1 and 3 do nothing here.
		switch (event) {
		case 1:
			break;
		case 2:
			this.state.b(false);
			break;
		case 3:
		default:
			break;
		case 4:
			int maxSatellites = status.getMaxSatellites();
			Iterator iterator = status.getSatellites().iterator();
			int usedCount = 0;

			while (iterator.hasNext() && usedCount <= maxSatellites) {
				if (((GpsSatellite) iterator.next()).usedInFix()) {
					++usedCount;
				}
			}

			// Example: eight satellites with three used in the fix give usedCount 3, so the
			// current elapsedRealtime is stored in state.i; with two used, state.i is left
			// unchanged.
			if (usedCount >= 3) {
				this.state.i = SystemClock.elapsedRealtime();
			}
		}

	}
}
