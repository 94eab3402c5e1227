/*
 * Runs runtime permission requests for BaseFragment using PermissionsDispatcher's utilities. There
 * are four groups (camera, coarse location, camera with storage, storage) with request codes 0 to
 * 3. A request method calls the fragment's success path at once when the group is already held.
 * Otherwise it offers the fragment a rationale whose proceed() asks the system, or asks the system
 * directly. onPermissionsResult, called from BaseFragment, routes each answer by the same code to
 * the granted, denied or denied-dialog hook. The camera-with-storage group keeps its pending
 * request in a static field, so a grant can open the media picker with the original args and
 * request code.
 */
package com.obvezo.appbase.app;

import android.Manifest;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {

    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final String[] cameraStoragePermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * There is one static slot, so only one camera-with-storage request can be pending. A newer
     * call replaces it. The result handler clears it after every answer that gets past the
     * below-23 early return.
     */
    private static GrantableRequest pendingCameraStorageRequest;

    static void requestCamera(BaseFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), cameraPermissions)) {
            target.openFragment();
        } else {
            // True here means the user denied before without choosing not to be asked again. The
            // fragment then decides when to proceed.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), cameraPermissions)) {
                target.onCameraRationale(new CameraPermissionRequest(target));
            } else {
                // Code 0 must match case 0 in onPermissionsResult and
                // CameraPermissionRequest.proceed.
                target.requestPermissions(cameraPermissions, 0);
            }
        }
    }

    static void requestLocation(BaseFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), locationPermissions)) {
            target.onLocationPermitted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), locationPermissions)) {
                target.onLocationRationale(new LocationPermissionRequest(target));
            } else {
                target.requestPermissions(locationPermissions, 1);
            }
        }
    }

    static void requestCameraAndStorage(BaseFragment target, Bundle args, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), cameraStoragePermissions)) {
            target.openMediaPicker(args, requestCode);
        } else {
            // Stored before either branch, so the result handler can call grant on it whether or
            // not a rationale came first.
            pendingCameraStorageRequest = new CameraStorageRequest(target, args, requestCode);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), cameraStoragePermissions)) {
                target.onCameraStorageRationale(pendingCameraStorageRequest);
            } else {
                target.requestPermissions(cameraStoragePermissions, 2);
            }
        }
    }

    static void requestStorage(BaseFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissions)) {
            target.onStoragePermitted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), storagePermissions)) {
                target.onStorageRationale(new StoragePermissionRequest(target));
            } else {
                target.requestPermissions(storagePermissions, 3);
            }
        }
    }

    static void onPermissionsResult(BaseFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // For apps targeting below 23, the current permission check decides instead of
                // grantResults. If the permission is not held, the denied hook runs and nothing
                // else does.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23
                        && !PermissionUtils.hasSelfPermissions(target.getActivity(), cameraPermissions)) {
                    target.onCameraDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openFragment();
                } else {
                    // After a denial, a missing rationale means the system will not ask again, so
                    // the settings dialog is shown instead of the plain denied hook.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), cameraPermissions)) {
                        target.showCameraDeniedDialog();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            }
            case 1: {
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23
                        && !PermissionUtils.hasSelfPermissions(target.getActivity(), locationPermissions)) {
                    target.onLocationDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermitted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), locationPermissions)) {
                        target.showLocationDeniedDialog();
                    } else {
                        target.onLocationDenied();
                    }
                }
                break;
            }
            case 2: {
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23
                        && !PermissionUtils.hasSelfPermissions(target.getActivity(), cameraStoragePermissions)) {
                    target.onCameraStorageDenied();
                    return;
                }
                // verifyPermissions is true only when every result is granted. For example, camera
                // granted with storage denied takes the denied path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCameraStorageRequest != null) {
                        // This opens the picker through the request's weak reference. If the
                        // fragment has been collected, nothing happens.
                        pendingCameraStorageRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), cameraStoragePermissions)) {
                        target.showCameraStorageDeniedDialog();
                    } else {
                        target.onCameraStorageDenied();
                    }
                }
                pendingCameraStorageRequest = null;
                break;
            }
            case 3: {
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23
                        && !PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissions)) {
                    target.onStorageDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStoragePermitted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), storagePermissions)) {
                        target.showStorageDeniedDialog();
                    } else {
                        target.onStorageDenied();
                    }
                }
                break;
            }
            // Any other code, such as one a subclass used itself, is ignored.
            default: {
                break;
            }
        }
    }

    /**
     * Each request holds the fragment weakly, so a rationale left waiting never keeps a destroyed
     * fragment alive. proceed does nothing once the fragment is gone.
     */
    private static final class CameraPermissionRequest implements PermissionRequest {
        private final WeakReference<BaseFragment> fragmentRef;

        private CameraPermissionRequest(BaseFragment target) {
            this.fragmentRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BaseFragment target = fragmentRef.get();
            if (target == null) return;
            target.requestPermissions(cameraPermissions, 0);
        }
    }

    private static final class LocationPermissionRequest implements PermissionRequest {
        private final WeakReference<BaseFragment> fragmentRef;

        private LocationPermissionRequest(BaseFragment target) {
            this.fragmentRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BaseFragment target = fragmentRef.get();
            if (target == null) return;
            target.requestPermissions(locationPermissions, 1);
        }
    }

    /**
     * grant is called only from case 2 of onPermissionsResult, and only when all results are
     * granted.
     */
    private static final class CameraStorageRequest implements GrantableRequest {
        private final WeakReference<BaseFragment> fragmentRef;
        private final Bundle bundle;
        private final int requestCode;

        private CameraStorageRequest(BaseFragment target, Bundle args, int requestCode) {
            this.fragmentRef = new WeakReference<>(target);
            this.bundle = args;
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            BaseFragment target = fragmentRef.get();
            if (target == null) return;
            target.requestPermissions(cameraStoragePermissions, 2);
        }

        @Override
        public void grant() {
            BaseFragment target = fragmentRef.get();
            if (target == null) return;
            target.openMediaPicker(bundle, requestCode);
        }
    }

    private static final class StoragePermissionRequest implements PermissionRequest {
        private final WeakReference<BaseFragment> fragmentRef;

        private StoragePermissionRequest(BaseFragment target) {
            this.fragmentRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BaseFragment target = fragmentRef.get();
            if (target == null) return;
            target.requestPermissions(storagePermissions, 3);
        }
    }
}
