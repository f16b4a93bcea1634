// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery: the point a
// reverse geocode asks about.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    /** The radius and coordinate type are not kept: GeocodeSearch applies neither. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
