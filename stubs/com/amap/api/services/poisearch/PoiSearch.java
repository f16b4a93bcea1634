// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (the served search
// jar asks AMap's servers): a keyword search answered by the platform's Geocoder, one page of the
// places it finds reported to the OnPoiSearchListener on the main thread with
// AMapException.CODE_SUCCESS, or CODE_NETWORK_ERROR when the geocoder fails. Pages count from 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlatformGeocoder;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String queryString;
        private int pageNum;
        private int pageSize = 20;

        /** The category and city are not kept: the geocoder takes neither. */
        public Query(String query, String ctgr, String city) {
            this.queryString = query;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Asks for one place past the page, to know whether another page follows. */
    public void searchPOIAsyn() {
        final OnPoiSearchListener to = listener;
        final int page = query.pageNum;
        final int size = query.pageSize;
        PlatformGeocoder.byName(context, query.queryString, (page + 1) * size + 1, new PlatformGeocoder.Answer() {
            @Override
            public void onAddresses(List<Address> addresses) {
                ArrayList<PoiItem> pois = new ArrayList<>();
                for (int i = page * size; i < Math.min(addresses.size(), (page + 1) * size); i++) {
                    pois.add(new PoiItem(addresses.get(i)));
                }
                // The count covers only the (page + 1) * size + 1 addresses asked for, so it is at
                // most page + 2, where AMap gives the total: page 0 at size 20 asks for 21, and if
                // 21 come back the count is 2 however many more places exist.
                int pageCount = (addresses.size() + size - 1) / size;
                if (to != null) {
                    to.onPoiSearched(new PoiResult(query, pageCount, pois, Collections.<SuggestionCity>emptyList()), AMapException.CODE_SUCCESS);
                }
            }

            @Override
            public void onFailure(String message) {
                if (to != null) {
                    to.onPoiSearched(null, AMapException.CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
