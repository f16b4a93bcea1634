// Stand-in for PermissionsDispatcher's permissions.dispatcher.PermissionUtils: its library AAR
// needs androidx, which this support-library build has not (only the annotation jar is served).
// The two checks the generated dispatchers call.
package permissions.dispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * @return 每个权限都已授予
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return 请求结果里每个权限都已授予（空结果为 false）
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
