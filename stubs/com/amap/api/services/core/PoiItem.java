// Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem: one place PoiSearch found,
// made from a platform geocoder Address.
package com.amap.api.services.core;

import android.location.Address;

public class PoiItem {

    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private final String provinceName;
    private final String cityName;

    /** The place's name is its title; its street and number are its snippet. */
    public PoiItem(Address address) {
        point = new LatLonPoint(address.getLatitude(), address.getLongitude());
        title = address.getFeatureName() != null ? address.getFeatureName() : PlatformGeocoder.line(address);
        snippet = PlatformGeocoder.text(address.getThoroughfare()) + PlatformGeocoder.text(address.getSubThoroughfare());
        provinceName = PlatformGeocoder.text(address.getAdminArea());
        cityName = PlatformGeocoder.text(address.getLocality());
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** AMap's city code is the city's telephone area code, which a geocoder Address does not carry. */
    public String getCityCode() {
        return "";
    }
}
