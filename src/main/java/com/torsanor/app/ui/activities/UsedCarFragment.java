/*
 * Opens the used-car page through ActivityNavigator from an activity or a fragment, with or
 * without a result. All three start methods share buildArgs. It uses the given address, or builds
 * one from AppConfig2's usedCarUrl and the car id, and always sets the fixed title and the id.
 */
package com.torsanor.app.ui.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torsanor.app.AppConfig2;
import com.torsanor.app.ui.browse.WebBrowseFragment;
import com.obvezo.appbase.app.ActivityNavigator;

/**
 * A used car's page (二手车): the H5 page the link names, shown with the app's script bridge. Without
 * a page address it opens the used-car pages of the H5 site at the car with the given id.
 */
public class UsedCarFragment extends WebBrowseFragment {

    private static Bundle buildArgs(String carId, String url) {
        Bundle args = new Bundle();
        // A given url is used as it stands, and the id is not added to it. Without one, id 42
        // gives usedCarUrl with id=42 appended to its query; an empty id adds no parameter.
        if (TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(AppConfig2.H5Urls.usedCarUrl).buildUpon();
            if (!TextUtils.isEmpty(carId)) {
                builder.appendQueryParameter("id", carId);
            }
            url = builder.build().toString();
        }
        args.putString("url", url);
        args.putString("title", "二手车");
        // The id is stored even when a url was given, and may be null.
        args.putString("id", carId);
        return args;
    }

    public static void start(Activity activity, String carId, String url) {
        ActivityNavigator.startActivityWithArgs(activity, UsedCarFragment.class, buildArgs(carId, url));
    }

    public static void start(Fragment fragment, String carId, String url) {
        ActivityNavigator.startFragmentWithArgs(fragment, UsedCarFragment.class, buildArgs(carId, url));
    }

    /**
     * Opens the page for a result: the calling H5 page is told (JsBridge.goback) when it closes.
     */
    public static void startForResult(Fragment fragment, String carId, String url, int requestCode) {
        ActivityNavigator.startFragmentForResult(fragment, UsedCarFragment.class, buildArgs(carId, url), requestCode);
    }
}
