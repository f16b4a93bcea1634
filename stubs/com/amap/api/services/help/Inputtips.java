// Stand-in for the AMap search SDK's com.amap.api.services.help.Inputtips (the served search jar
// asks AMap's servers): the places the platform's Geocoder finds for the typed keyword, reported
// to the InputtipsListener on the main thread with AMapException.CODE_SUCCESS, or with none and
// CODE_NETWORK_ERROR when the geocoder fails. The geocoder takes no city, so none is applied.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlatformGeocoder;

import java.util.ArrayList;
import java.util.List;

public final class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    /** AMap gives at most 10 tips. */
    private static final int MAX_TIPS = 10;

    private final Context context;
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Refuses an empty keyword, as AMap does. */
    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        PlatformGeocoder.byName(context, keyword, MAX_TIPS, new PlatformGeocoder.Answer() {
            @Override
            public void onAddresses(List<Address> addresses) {
                List<Tip> tips = new ArrayList<>();
                for (Address address : addresses) {
                    tips.add(new Tip(address.getFeatureName() != null ? address.getFeatureName() : PlatformGeocoder.line(address)));
                }
                listener.onGetInputtips(tips, AMapException.CODE_SUCCESS);
            }

            @Override
            public void onFailure(String message) {
                listener.onGetInputtips(new ArrayList<Tip>(), AMapException.CODE_NETWORK_ERROR);
            }
        });
    }
}
