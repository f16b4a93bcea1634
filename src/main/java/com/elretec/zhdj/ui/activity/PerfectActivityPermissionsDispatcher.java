/*
 * Gates PerfectActivity's camera and album actions behind runtime permissions. Each check method
 * calls the activity's action directly when the permissions are already held, and otherwise
 * requests them under its own request code. onRequestPermissionsResult is forwarded from the
 * activity and matches the code. It then calls the action when the permissions were granted, or
 * the matching denied handler when they were not.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PerfectActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  /**
   * It only has to differ from REQUEST_SHOWPHOTOALBUM so that results route to the right handler.
   * These codes belong to permission results and are separate from onActivityResult codes.
   */
  private static final int REQUEST_SHOWCAMERA = 2;

  private PerfectActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(PerfectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  /**
   * Codes other than the two known ones are ignored.
   */
  static void onRequestPermissionsResult(PerfectActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          target.onCameraDenied();
        }
        break;
      case REQUEST_SHOWPHOTOALBUM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showPhotoAlbum();
        } else {
          target.onPhotoAlbumDenied();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Both storage permissions must be held for the album to open without a request.
   */
  private static final String[] PERMISSION_SHOWPHOTOALBUM = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SHOWPHOTOALBUM = 3;

  static void showPhotoAlbumWithPermissionCheck(PerfectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPHOTOALBUM)) {
      target.showPhotoAlbum();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPHOTOALBUM, REQUEST_SHOWPHOTOALBUM);
    }
  }
}
