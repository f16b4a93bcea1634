// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (the served search
// jar asks AMap's servers): a reverse geocode answered by the platform's Geocoder and reported to
// the OnGeocodeSearchListener on the main thread: the address at the point with
// AMapException.CODE_SUCCESS (an empty one where the geocoder knows none), or no result with
// CODE_NETWORK_ERROR when the geocoder fails. The point is taken as it is (the platform geocoder
// neither knows AMap's offset coordinates nor takes a search radius).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlatformGeocoder;

import java.util.List;

public final class GeocodeSearch {

    /** The point is in AMap's coordinates. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener to = listener;
        PlatformGeocoder.byLocation(context, query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1, new PlatformGeocoder.Answer() {
            @Override
            public void onAddresses(List<Address> addresses) {
                String line = addresses.isEmpty() ? "" : PlatformGeocoder.line(addresses.get(0));
                if (to != null) {
                    to.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(line)), AMapException.CODE_SUCCESS);
                }
            }

            @Override
            public void onFailure(String message) {
                if (to != null) {
                    to.onRegeocodeSearched(null, AMapException.CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
