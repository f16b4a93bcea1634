// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult: the answer type
// of OnGeocodeSearchListener.onGeocodeSearched. The app asks for no geocode by name, so none is made.
package com.amap.api.services.geocoder;

public class GeocodeResult {

    private GeocodeResult() {
    }
}
