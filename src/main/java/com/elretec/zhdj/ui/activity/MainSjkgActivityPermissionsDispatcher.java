/*
 * Runs MainSjkgActivity.getPermission directly when both storage permissions are already held.
 * Otherwise it requests them and calls getPermission from the result callback, only if every
 * permission was granted.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the storage permissions the main screen needs (downloads of the update and of meeting
 * files) and then calls MainSjkgActivity.getPermission. A refusal has no handler, so nothing more
 * happens.
 */
final class MainSjkgActivityPermissionsDispatcher {
  private static final String[] PERMISSION_GETPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Identifies this request in onRequestPermissionsResult. The activity has to forward its result
   * here, or getPermission is never called after the prompt.
   */
  private static final int REQUEST_GETPERMISSION = 5;

  private MainSjkgActivityPermissionsDispatcher() {
  }

  static void getPermissionWithPermissionCheck(MainSjkgActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSION)) {
      target.getPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSION, REQUEST_GETPERMISSION);
    }
  }

  /**
   * Other request codes are ignored, so the activity can route all its results through this
   * method.
   */
  static void onRequestPermissionsResult(MainSjkgActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getPermission();
        }
        break;
      default:
        break;
    }
  }
}
