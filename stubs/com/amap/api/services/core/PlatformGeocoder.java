// Not an AMap class: the part the search stand-ins (GeocodeSearch, PoiSearch, Inputtips) share in
// place of AMap's search servers. It asks the platform's android.location.Geocoder and hands its
// answer to the caller on the main thread, where AMap's search listeners are called.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class PlatformGeocoder {

    /** The answer of one look-up, on the main thread. */
    public interface Answer {
        void onAddresses(List<Address> addresses);

        void onFailure(String message);
    }

    private PlatformGeocoder() {
    }

    /** The places called name, at most max. */
    public static void byName(Context context, final String name, final int max, Answer answer) {
        ask(context, answer, new Lookup() {
            @Override
            public List<Address> now(Geocoder geocoder) throws IOException {
                return geocoder.getFromLocationName(name, max);
            }

            @Override
            public void later(Geocoder geocoder, Geocoder.GeocodeListener listener) {
                geocoder.getFromLocationName(name, max, listener);
            }
        });
    }

    /** The addresses at a point, at most max. */
    public static void byLocation(Context context, final double latitude, final double longitude, final int max, Answer answer) {
        ask(context, answer, new Lookup() {
            @Override
            public List<Address> now(Geocoder geocoder) throws IOException {
                return geocoder.getFromLocation(latitude, longitude, max);
            }

            @Override
            public void later(Geocoder geocoder, Geocoder.GeocodeListener listener) {
                geocoder.getFromLocation(latitude, longitude, max, listener);
            }
        });
    }

    /** Text for a field the geocoder left out: empty, as AMap gives it. */
    public static String text(String value) {
        return value == null ? "" : value;
    }

    /** The address as one line: the geocoder's first address line, else its parts, largest first. */
    public static String line(Address address) {
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        return text(address.getAdminArea()) + text(address.getLocality()) + text(address.getSubLocality())
                + text(address.getThoroughfare()) + text(address.getSubThoroughfare()) + text(address.getFeatureName());
    }

    private interface Lookup {
        List<Address> now(Geocoder geocoder) throws IOException;

        void later(Geocoder geocoder, Geocoder.GeocodeListener listener);
    }

    private static void ask(Context context, final Answer answer, final Lookup lookup) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Geocoder geocoder = new Geocoder(context.getApplicationContext());
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                lookup.later(geocoder, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(final List<Address> addresses) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                answer.onAddresses(addresses);
                            }
                        });
                    }

                    @Override
                    public void onError(final String message) {
                        fail(main, answer, message);
                    }
                });
            } catch (IllegalArgumentException e) {
                fail(main, answer, e.getMessage());
            }
            return;
        }
        new Thread("PlatformGeocoder") {
            @Override
            public void run() {
                try {
                    List<Address> found = lookup.now(geocoder);
                    final List<Address> addresses = found == null ? Collections.<Address>emptyList() : found;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.onAddresses(addresses);
                        }
                    });
                } catch (IOException | IllegalArgumentException e) {
                    fail(main, answer, e.getMessage());
                }
            }
        }.start();
    }

    private static void fail(Handler main, final Answer answer, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                answer.onFailure(message);
            }
        });
    }
}
