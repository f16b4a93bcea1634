/*
 * Carries one location fix. The constructor fills every field, and afterwards only latitude and
 * longitude can be replaced. The date and desc fields have no getters in this class.
 */
package com.elretec.zhdj.event;

import java.io.Serializable;
import java.util.Date;

/**
 * 定位结果，经EventBus发出，也存入SharedPreferences
 */
public class LocationEvent implements Serializable {

    private Date date;
    /**
     * Boxed, so latitude and longitude may be null; unboxing a null into a double throws
     * NullPointerException.
     */
    private Double geoLat;
    private Double geoLng;
    /**
     * 精度(米)
     */
    private float accuracy;
    private String desc;
    private String address;

    public LocationEvent(Date date, Double geoLat, Double geoLng, float accuracy, String desc, String address) {
        this.date = date;
        this.geoLat = geoLat;
        this.geoLng = geoLng;
        this.accuracy = accuracy;
        this.desc = desc;
        this.address = address;
    }

    public Double getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(Double geoLat) {
        this.geoLat = geoLat;
    }

    public Double getGeoLng() {
        return geoLng;
    }

    public void setGeoLng(Double geoLng) {
        this.geoLng = geoLng;
    }

    public String getAddress() {
        return address;
    }
}
