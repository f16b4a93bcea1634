// Stand-in for the AMap search SDK's com.amap.api.services.core.AMapException, with the result
// codes the app's search listeners compare to (those of the AMap search SDK it was written for:
// 0 found, 27 network error).
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** The search was answered (perhaps with nothing found). */
    public static final int CODE_SUCCESS = 0;
    /** The search could not be answered: the geocoder failed or has no service. */
    public static final int CODE_NETWORK_ERROR = 27;

    public AMapException(String message) {
        super(message);
    }
}
