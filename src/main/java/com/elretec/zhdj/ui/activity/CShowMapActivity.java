package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elretec.zhdj.event.LocationEvent;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.LocationUtil;
import com.elretec.zhdj.view.SelectPicPopupWindow;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

import de.greenrobot.event.EventBus;

/**
 * Registers itself as the marker, info-window, camera and geocode listener in setUpMap, so every
 * callback below lands on this instance.
 */
public class CShowMapActivity extends CBaseActivity implements
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    SelectPicPopupWindow selectPicPopupWindow;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    @ViewInject(R.id.map)
    private MapView mapView;
    private Marker markerAddr;
    /**
     * Set only from the link's query values; they stay null when the link is absent or a value
     * does not parse, and the navigation click then does nothing.
     */
    private Double lng, lat;
    /**
     * Formatted address from the most recent reverse-geocode of the camera centre, passed to the
     * popup as the destination name.
     */
    String dName;
    /**
     * Latest location fix, supplying the route's start coordinates and address.
     */
    LocationEvent location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a repeated onCreate from registering the same subscriber
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        setHeadText("地址显示");
        // The MapView has to be created with the saved state before initMap asks it for its AMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initMap();

        // Replaces whatever the header group held with a single label; the click listener sits on
        // the group, so the whole area responds.
        parentGroup.removeAllViews();
        final TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, 0, 9, 0);
        textView.setText("导航");
        parentGroup.addView(textView);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three must be present: the link coordinates parsed and at least one location
                // fix received.
                if (lng != null && lat != null && location != null) {
                    // LatLng takes latitude first, so the fix's getGeoLat comes before getGeoLng.
                    LatLng s = new LatLng(location.getGeoLat(), location.getGeoLng());
                    LatLng e = new LatLng(lat, lng);
                    // Closes any popup still showing before a new one replaces the reference, so
                    // popups do not stack.
                    if (selectPicPopupWindow != null && selectPicPopupWindow.isShowing()) {
                        selectPicPopupWindow.dismiss();
                    }
                    selectPicPopupWindow = new SelectPicPopupWindow(context, s, e, location.getAddress(), dName);
                    selectPicPopupWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);
                }
            }
        });


    }

    private void initMap() {
        // The null check makes the listener wiring, location start and link parsing run only once
        // per activity.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        if (context != null) {
            // Starts location updates; onEventMainThread stops them again when the first
            // LocationEvent arrives.
            LocationUtil.getInstance(context).start();
        }

        Intent intent = getIntent();
        intent.getScheme();
        Uri uri = intent.getData();
        if (uri != null) {
            // Only this scheme and host are read; any other link leaves lng and lat null.
            if (uri.getScheme().equals("dangjianapp") && uri.getHost().equals("toShowMap")) {
                lng = CommonUtil.null2Double(uri.getQueryParameter("lng"));
                lat = CommonUtil.null2Double(uri.getQueryParameter("lat"));
                // Without both values the camera stays at its default position and navigation
                // stays disabled.
                if (lng == null || lat == null) {
                    return;
                }
                // Zoom 14, tilt 30 degrees, bearing 0; onCameraChangeFinish then reverse-geocodes
                // this target.
                CameraPosition cp = new CameraPosition(new LatLng(lat, lng), 14f, 30.0f, 0.0f);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. Stopping
     * location here means one fix normally arrives, and each fix adds a "我的位置" marker.
     */
    public void onEventMainThread(LocationEvent location) {
        if (context != null) {
            LocationUtil.getInstance(context).stop();
        }

        if (location != null) {
            this.location = location;
            addMarkersToMap(location.getGeoLng(), location.getGeoLat(), "我的位置");
            hideSoftKeyboard();
        }
    }

    private void addMarkersToMap(double lng, double lat, String address) {
        // Each call adds a new marker, and markerAddr keeps only the latest. The marker is
        // anchored at its centre (0.5, 0.5) and its info window opens at once.
        markerAddr = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lng)).title(address));
        markerAddr.showInfoWindow();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a non-null view from getInfoWindow replaces the whole info window, so
        // getInfoContents returning null has no effect.
        View view = getLayoutInflater().inflate(R.layout.c_view_info_window, null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // Whatever null2String makes of a null title is shown, so a marker without a title still
        // renders.
        titleUi.setText(CommonUtil.null2String(title));
    }

    @Override
    protected void setView() {
        setHeadText("地址查看");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // LatLonPoint takes latitude first, the same order as LatLng.
        LatLonPoint point = new LatLonPoint(cameraPosition.target.latitude,
                cameraPosition.target.longitude);
        // Searches within 200 metres of the point, using AMap's coordinate system; the answer
        // comes back in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The guard drops failed or incomplete results, leaving dName and the markers unchanged.
        if (result == null || result.getRegeocodeAddress() == null || result.getRegeocodeQuery() == null) {
            return;
        }
        // Each camera move overwrites dName, so the popup uses the address of the centre at the
        // time of the click.
        dName = result.getRegeocodeAddress().getFormatAddress();
        // The marker goes at the queried centre point, not at a position returned with the
        // address.
        addMarkersToMap(result.getRegeocodeQuery().getPoint().getLongitude(), result.getRegeocodeQuery().getPoint().getLatitude(), result.getRegeocodeAddress().getFormatAddress());
    }

    @Override
    protected int getContentView() {
        return R.layout.c_show_activity_map;
    }
}
