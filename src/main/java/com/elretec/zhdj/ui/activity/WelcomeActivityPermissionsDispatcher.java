/*
 * Gates WelcomeActivity.getPHONESTATEPermission behind the phone-state and both location
 * permissions. If all three are already held it calls straight through. Otherwise it requests
 * them, and when the activity forwards the result it routes to getPHONESTATEPermission or
 * onLOCATIONDenied.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {

    /**
     * Request code 4 links requestPermissions to the result callback; results with any other code
     * are ignored.
     */
    private static final int REQUEST_GETPHONESTATEPERMISSION = 4;
    private static final String[] PERMISSION_GETPHONESTATEPERMISSION = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private WelcomeActivityPermissionsDispatcher() {
    }

    static void getPHONESTATEPermissionWithPermissionCheck(WelcomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPHONESTATEPERMISSION)) {
            target.getPHONESTATEPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETPHONESTATEPERMISSION, REQUEST_GETPHONESTATEPERMISSION);
        }
    }

    static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPHONESTATEPERMISSION:
                // verifyPermissions succeeds only when every entry is granted, so refusing even
                // one of the three routes to onLOCATIONDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPHONESTATEPermission();
                } else {
                    target.onLOCATIONDenied();
                }
                break;
            default:
                break;
        }
    }
}
