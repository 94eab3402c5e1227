/*
 * A base fragment that ties each page to the event bus, analytics page tracking, RxJava
 * subscription cleanup and runtime permission requests. It registers on the bus in onCreate and
 * unregisters in onDestroy. It reports page start and end around resume and pause using
 * getPageName. It unsubscribes the subscriptions it tracks on destroy. Bus events with codes 101
 * and 102 are routed by the marker interfaces RetryableFragment, FinishableFragment and
 * ClosableFragment. Permission requests go through PermissionHelper, which calls back into the
 * package-private granted, rationale, denied and dialog hooks here; subclasses override the ones
 * they need.
 */
package com.obvezo.appbase.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;

import com.obvezo.app.AppFragment;
import com.obvezo.appbase.R;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.mediapicker.MediaPickerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;
import rx.Subscription;

public abstract class BaseFragment extends AppFragment {

    /**
     * Held through weak references, so tracking a subscription never keeps it alive, and a
     * collected one is simply skipped. The list is built lazily on the first add.
     */
    private List<WeakReference<Subscription>> subscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts until onDestroy, so events arrive while paused or without a view
        // too.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getPageName must give the same value here and in onPause, so that each start is matched
        // by an end for the same page.
        Analytics.onPageStart(getActivity(), getPageName());
    }

    @Override
    public void onPause() {
        // The end is reported before super.onPause, while the fragment is still attached.
        Analytics.onPageEnd(getActivity(), getPageName());
        super.onPause();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void onCameraPermitted() {

    }

    protected abstract String getPageName();

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new ArrayList<>(3);
        }

        subscriptions.add(new WeakReference<>(subscription));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy. ListFragment's override also clears its loading and
        // error flags at this point.
        unsubscribeAll();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Entries stay in the list after unsubscribing. The isUnsubscribed check keeps a repeated call
     * from unsubscribing anything twice.
     */
    public void unsubscribeAll() {
        if (subscriptions != null) {
            for (WeakReference<Subscription> subscriptionRef : subscriptions) {
                Subscription subscription = subscriptionRef.get();
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    public void onNotify(BusEvent event) {

        switch (event.getCode()) {
            // Retry is posted rather than called, so it runs after this bus dispatch has returned.
            case 101:
                if (this instanceof RetryableFragment) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((RetryableFragment) BaseFragment.this).retry();
                        }
                    });
                }

                break;
            // The marker interfaces are checked in order Finishable, Closable, Retryable, so a
            // fragment implementing several acts only on the first. The Finishable branch needs
            // the fragment attached, because getActivity() is dereferenced.
            case 102:
                if (this instanceof FinishableFragment) {
                    getActivity().finish();
                } else if (this instanceof ClosableFragment) {
                    BaseApplication.getInstance().onFragmentClose(this);
                } else if (this instanceof RetryableFragment) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((RetryableFragment) BaseFragment.this).retry();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper dispatches on the request codes 0 to 3 that it used when asking.
        PermissionHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    /***********************************************************************************************
     * android.permission.CAMERA
     **********************************************************************************************/

    public void requestCameraPermission() {
        // When the camera is granted, PermissionHelper calls openFragment, which hands this
        // fragment to the application's onFragmentOpen.
        PermissionHelper.requestCamera(this);
    }

    public void openFragment() {
        BaseApplication.getInstance().onFragmentOpen(this);
    }

    void onCameraDenied() {

    }

    /**
     * PermissionHelper calls this after a denial when no rationale should be shown. In that case
     * the only way forward is the settings screen.
     */
    void showCameraDeniedDialog() {
        showPermissionDialog("拍照");
    }

    /***********************************************************************************************
     * android.permission.ACCESS_COARSE_LOCATION
     **********************************************************************************************/

    public void requestLocationPermission() {
        PermissionHelper.requestLocation(this);
    }

    void onLocationDenied() {

    }

    void showLocationDeniedDialog() {
        showPermissionDialog("定位");
    }

    /***********************************************************************************************
     * android.permission.CAMERA
     * android.permission.WRITE_EXTERNAL_STORAGE
     **********************************************************************************************/

    void onCameraRationale(PermissionRequest request) {
        // By default the rationale is skipped and the system request goes ahead at once. Override
        // this to explain first, then call proceed().
        request.proceed();
    }

    public void requestCameraAndStorage(Bundle args, int requestCode) {
        PermissionHelper.requestCameraAndStorage(this, args, requestCode);
    }

    public void openMediaPicker(Bundle args, int requestCode) {
        // PermissionHelper reaches this once camera and storage are both held. It opens
        // MediaPickerFragment in BaseActivity for a result on requestCode.
        ActivityNavigator.startFragmentForResult(this, MediaPickerFragment.class, args, requestCode);
    }

    void onCameraStorageRationale(PermissionRequest request) {
        request.proceed();
    }

    void onCameraStorageDenied() {

    }

    void showCameraStorageDeniedDialog() {
        showPermissionDialog("相机和存储");
    }


    /***********************************************************************************************
     * android.permission.WRITE_EXTERNAL_STORAGE
     **********************************************************************************************/


    public void requestStoragePermission() {
        PermissionHelper.requestStorage(this);
    }

    public void onStoragePermitted() {

    }

    void onStorageRationale(PermissionRequest request) {
        request.proceed();

    }

    void onStorageDenied() {

    }

    void showStorageDeniedDialog() {
        showPermissionDialog("存储");
    }

    /***********************************************************************************************
     * android.permission.ACCESS_COARSE_LOCATION
     **********************************************************************************************/

    protected void onLocationPermitted() {

    }

    protected void onLocationRationale(PermissionRequest request) {
        request.proceed();
    }


    /**
     * Builds the message with String.format from the app name and the permission label. The second
     * button opens this app's page in the system settings.
     */
    protected void showPermissionDialog(String permission) {
        String appName = getString(R.string.app_name);
        ConfirmDialog.showDialog(getActivity(), "提示", String.format("在设置-应用-%s-权限中开启%s权限, 以正常使用%s功能",
                appName, permission, appName),
                "取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View v) {
                        dialog.dismiss();
                    }
                }, "去设置", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View v) {
                        dialog.dismiss();
                        // startActivity throws when no activity handles the intent, and the catch
                        // below handles that case.
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A URI of the form package:<name> selects this app's own details
                            // page.
                            intent.setData(Uri.parse(String.format("package:%s", getActivity().getPackageName())));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            // Fall back to the general application settings screen
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                            getActivity().startActivity(intent);
                        }
                    }
                }).show();
    }
}
