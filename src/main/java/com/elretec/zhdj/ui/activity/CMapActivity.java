/*
 * A location picker built on the AMap 2D map. It opens centred on the "lat"/"lng" extras, or, when
 * there are no extras, starts LocationUtil and waits for a LocationEvent over EventBus to centre
 * on and mark the device position. Searching through SearchEdt fills LocationListPopWindow.
 * Picking a type 1 entry reloads that list for the entry's city code; picking any other entry
 * moves the map there, marks it and remembers it in locationListPop. The header's "确定" button
 * returns the remembered place's lng, lat and address through setResult. Each activity lifecycle
 * callback is forwarded to the MapView.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.amap.api.services.poisearch.PoiResult;
import com.elretec.zhdj.entity.LocationListPop;
import com.elretec.zhdj.event.LocationEvent;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.LocationListPopWindow;
import com.elretec.zhdj.util.LocationUtil;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;
import core.view.SearchEdt;

import de.greenrobot.event.EventBus;

public class CMapActivity extends CBaseActivity implements
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, GeocodeSearch.OnGeocodeSearchListener,
       AMap.InfoWindowAdapter,AMap.OnCameraChangeListener {

    /**
     * The last place picked from the search list; null until one is picked. The confirm button
     * does nothing while it is null.
     */
    private LocationListPop locationListPop;
    LocationListPopWindow locationListPopWindow;
    /**
     * Static, so it is shared beyond this instance; it stays 0 until the post in onCreate measures
     * the top bar.
     */
    public static int topBarHeight=0;
    /**
     * Handles location fixes on the main thread. Location updates are stopped on each event, then
     * the camera centres on the fix and a "我的位置" marker with its info window is shown.
     */
    public void onEventMainThread(LocationEvent locationEvent) {
        if(context!=null){
            LocationUtil.getInstance(context).stop();
        }

        if (locationEvent != null) {
            // CameraPosition arguments: target, zoom 14, tilt 30, bearing 0; the same values are
            // used wherever this screen moves the camera.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(locationEvent.getGeoLat(), locationEvent.getGeoLng()), 14, 30, 0)));
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(locationEvent.getGeoLat(), locationEvent.getGeoLng())).title("我的位置")).showInfoWindow();
            hideSoftInput();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] locations = new int[2];
        icon_loaction.getLocationInWindow(locations);

    }

    @ViewInject(R.id.map)
    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private PoiResult poiResult; // poi返回的结果
    private InputMethodManager inputMethodManager;
    private View infoWindow;
    @ViewInject(R.id.head_goback)
    private ImageView head_goback;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_operate)
    private ImageView head_operate;
    @ViewInject(R.id.icon_loaction)
    private ImageView icon_loaction;
    @ViewInject(R.id.bottom_v)
    public View bottom_v;
    @ViewInject(R.id.top_bar)
    View top_bar;
    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    public void initData() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents double registration, which greenrobot EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // The MapView must receive onCreate with the saved state before initMap asks it for the
        // map.
        mapView.onCreate(savedInstanceState);
        initMap();
        // Posting to the decor view delays the measurement until after layout; reading
        // getMeasuredHeight directly in onCreate would give 0.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                topBarHeight=top_bar.getMeasuredHeight();
            }
        });
    }

    private void initMap() {
        // The null check makes setUpMap, with its listeners and geocoder, run only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        if(getIntent().getExtras()!=null){
            // The coordinates arrive as strings under the same "lng"/"lat" keys that the confirm
            // button writes into its result bundle.
            double lng= CommonUtil.null2Double(getIntent().getExtras().getString("lng"));
            double lat= CommonUtil.null2Double(getIntent().getExtras().getString("lat"));
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 14, 30, 0)));
        }else{

            if(context!=null){
                LocationUtil.getInstance(context).start();
            }

        }
    }

    /**
     * The parameters come as lng, lat, but LatLng takes latitude first, so the order is swapped
     * inside.
     */
    private void addMarkersToMap(double lng,double lat,String location) {
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(lat,lng)).title(location)).showInfoWindow();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // After every camera move, a reverse-geocode request is made for the new centre with
        // radius 0 and AMAP coordinates; the answer arrives in onRegeocodeSearched.
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint,0, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * MapView needs each activity lifecycle call (resume, pause, save state, destroy) forwarded to
     * it, as the overrides below do.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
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
        // A new view is inflated for each marker, filled by render and used as the whole info
        // window, so getInfoContents returns null.
        infoWindow = getLayoutInflater().inflate(R.layout.c_view_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    /**
     * Does nothing without an InputMethodManager or a focused view; otherwise it hides the
     * keyboard and drops focus from the search box.
     */
    protected void hideSoftInput() {
        if (inputMethodManager != null) {
            View view = getWindow().getCurrentFocus();
            if (view == null) {
                return;
            }

            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            mEtSearch.clearFocus();

        }
    }
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(com.umeng.cconfig.R.id.title));
        titleUi.setText(CommonUtil.null2String(title));
    }


    @Override
    protected int getContentView() {
        return R.layout.c_activity_map;
    }

    @Override
    protected void setView() {
        // One popup is created per activity and reused for every search.
        locationListPopWindow=new LocationListPopWindow(this);

        getLayoutInflater().inflate(R.layout.location_pop,null);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // The header's right-hand area is replaced by a white "确定" label, and tapping the area
        // confirms the current pick.
        parentGroup.removeAllViews();
        TextView saveText=new TextView(context);
        saveText.setTextColor(Color.WHITE);
        saveText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        saveText.setPadding(0,0,9,0);
        saveText.setText("确定");
        parentGroup.addView(saveText);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(locationListPop!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("lng",""+locationListPop.lng);
                    bundle.putString("lat",""+locationListPop.lat);
                    // The address is the concatenation of province, city and address, and the
                    // coordinates are stored as strings, matching how setUpMap reads "lng"/"lat".
                    bundle.putString("addr",""+locationListPop.provinceName+locationListPop.city+locationListPop.address);
                    setResult(RESULT_OK,new Intent().putExtras(bundle));
                    finish();
                }
            }
        });
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String text) {
                // Showing the popup gives bottom_v the popup's height; the dismiss listener resets
                // it to 0.
                locationListPopWindow.showAtLocation(mEtSearch, Gravity.BOTTOM,0,0);
                bottom_v.getLayoutParams().height=locationListPopWindow.getHeight();
                hideSoftInput();
                String key= mEtSearch.getText().toString().trim();
                locationListPopWindow.seach(key,"", true);
            }
        });
        locationListPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bottom_v.getLayoutParams().height=0;
            }
        });
        locationListPopWindow.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A type 1 entry reloads the list for its city code and then clears the selection,
                // so confirm can never return such an entry.
                locationListPop=null;
                locationListPop = (LocationListPop) parent.getAdapter().getItem(position);
                if(locationListPop.type==1){
                    locationListPopWindow.setCityCode(locationListPop.cityCode);
                    locationListPopWindow.getRefreshLayout().beginRefreshing();
                    locationListPop=null;
                }else{

                    // The map is cleared first so that only the newly chosen place carries a
                    // marker.
                    aMap.clear();
                    addMarkersToMap(locationListPop.lng,locationListPop.lat,locationListPop.address);
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(locationListPop.lat, locationListPop.lng), 14, 30, 0)));
                    // The entry is marked as selected and handed to the adapter's update so the
                    // list reflects the choice.
                    locationListPop.selected=true;
                    locationListPopWindow.getAdapter().update(locationListPop);
                }



            }
        });
    }

}
