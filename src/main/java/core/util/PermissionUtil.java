/*
 * Checks the fine and coarse location permissions and asks for both at once when either is
 * missing.
 */
package core.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtil {

    /** 定位权限的请求码，结果在 onRequestPermissionsResult 中 */
    private static final int REQUEST_LOCATION = 2;

    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 已有定位权限时返回 true；没有时向用户申请（请求码 REQUEST_LOCATION）并返回 false
     */
    public static boolean verifyLocationPermissions(Activity activity) {
        // Stops at the first missing permission and requests the whole array, so the user sees one
        // prompt. The answer arrives later in the activity's callback, so false means pending or
        // refused, not necessarily denied.
        for (String permission : PERMISSIONS_LOCATION) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, REQUEST_LOCATION);
                return false;
            }
        }
        return true;
    }
}
