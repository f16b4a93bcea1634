/*
 * Calls showCamera at once when the camera permission is held. Otherwise it asks for the
 * permission and, once the activity forwards the result, calls showCamera on grant or
 * onCameraDenied on refusal.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Checks the camera permission before PartyMeetingUserActivity opens the sign-in scanner
 * (@NeedsPermission showCamera, @OnPermissionDenied onCameraDenied).
 */
final class PartyMeetingUserActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  /**
   * Only results carrying this code are handled; any other code falls to the default branch and is
   * ignored.
   */
  private static final int REQUEST_SHOWCAMERA = 6;

  private PartyMeetingUserActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(PartyMeetingUserActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(PartyMeetingUserActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          target.onCameraDenied();
        }
        break;
      default:
        break;
    }
  }
}
