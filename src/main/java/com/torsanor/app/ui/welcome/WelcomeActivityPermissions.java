/*
 * Requests the four runtime permissions the app needs and sends the result back to
 * WelcomeActivity. requestPermissions goes straight to showAdvertisement when all four are already
 * held. Otherwise it asks with request code 0. onRequestPermissionsResult matches that code and
 * calls showAdvertisement, onPermissionDenied or onPermissionDeniedForever, each of which ends in
 * showAdvertisement.
 */
package com.torsanor.app.ui.welcome;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissions {
  private static final String[] requiredPermissions = new String[]{
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.CAMERA",
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_PHONE_STATE",
  };

  static void requestPermissions(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, requiredPermissions)) {
      target.showAdvertisement();
    } else {
      ActivityCompat.requestPermissions(target, requiredPermissions, 0);
    }
  }

  /**
   * Only request code 0 is handled. On targets below SDK 23, the permissions actually held decide
   * the outcome. Otherwise, any result that is not granted counts as a denial. It counts as
   * permanent when no rationale would be shown, which typically means the user has chosen not to
   * be asked again.
   */
  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case 0:
      if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, requiredPermissions)) {
        target.onPermissionDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showAdvertisement();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, requiredPermissions)) {
          target.onPermissionDeniedForever();
        } else {
          target.onPermissionDenied();
        }
      }
        break;
      default:
        break;
    }
  }
}
