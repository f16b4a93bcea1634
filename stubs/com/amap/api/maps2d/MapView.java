// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.MapView (the served map2d jar loads its
// tiles from AMap's servers): a plain view with the map's light background that holds one AMap,
// which keeps the camera, markers and listeners the code sets. It draws no map.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends View {

    private static final String CAMERA = "com.amap.api.maps2d.MapView.camera";

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return map;
    }

    /** Takes back the camera that onSaveInstanceState kept. */
    public final void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA);
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4]);
        }
    }

    /** The SDK resumes loading and drawing tiles here; this map has none. */
    public final void onResume() {
    }

    /** The SDK pauses loading and drawing tiles here; this map has none. */
    public final void onPause() {
    }

    /** Drops the markers and listeners; camera changes not yet reported are not reported. */
    public final void onDestroy() {
        map.destroy();
    }

    public final void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.camera;
        outState.putDoubleArray(CAMERA, new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }
}
