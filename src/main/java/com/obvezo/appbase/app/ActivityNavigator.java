/*
 * Opens screens by starting a container activity whose Intent names the fragment to show, by
 * canonical class name under "fragment_name", with any args as extras. The container is
 * BaseActivity unless the caller picks one. The short overloads fill in defaults: a requestCode of
 * -1 means a plain start, any other value starts for a result, and options is null. Calls made
 * from a fragment pass through startFragmentInHost. When a result is expected, it hands the
 * calling fragment to a BaseActivity host's setResultFragment. Every path ends in launchIntent.
 */
package com.obvezo.appbase.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obvezo.utils.LogUtils;

public class ActivityNavigator {
    /**
     * A requestCode of -1 is the no-result marker throughout. launchIntent turns it into a plain
     * start.
     */
    public static void startFragment(Fragment fragment, Class<? extends Fragment> fragmentClass) {
        startFragmentWithOptions(fragment, fragmentClass, null, -1, null);
    }

    public static void startFragmentForResult(Fragment fragment, Class<? extends Fragment> fragmentClass, int requestCode) {
        startFragmentWithOptions(fragment, fragmentClass, null, requestCode, null);
    }

    public static void startFragmentWithArgs(Fragment fragment, Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragmentWithOptions(fragment, fragmentClass, args, -1, null);
    }

    public static void startFragmentForResult(Fragment fragment, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        startFragmentWithOptions(fragment, fragmentClass, args, requestCode, null);
    }

    /**
     * The second argument is a fragment class, not an activity. The fragment is hosted in
     * BaseActivity.
     */
    public static void startActivity(Activity activity, Class<? extends Fragment> fragmentClass) {
        startActivityWithOptions(activity, fragmentClass, null, -1, null);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Fragment> fragmentClass, int requestCode) {
        startActivityWithOptions(activity, fragmentClass, null, requestCode, null);
    }

    public static void startActivityWithArgs(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args) {
        startActivityWithOptions(activity, fragmentClass, args, -1, null);
    }

    /**
     * This is the only short form where the caller chooses the container activity. It passes no
     * args and expects no result.
     */
    public static void startActivityWithFragment(Activity activity, Class<? extends Activity> activityClass, Class<? extends Fragment> fragmentClass) {
        startContainerActivity(activity, activityClass, fragmentClass, null, -1, null);
    }

    public static void startFragmentWithOptions(Fragment fragment, Class<? extends Fragment> fragmentClass, Bundle args,
                                                int requestCode, Bundle options) {
        startFragmentInHost(fragment, BaseActivity.class, fragmentClass, args, requestCode, options);
    }

    public static void startFragmentInHost(Fragment fragment, Class<? extends Activity> containerActivityClass,
                                           Class<? extends Fragment> fragmentClass, Bundle args,
                                           int requestCode, Bundle options) {

        FragmentActivity fragmentActivity = fragment.getActivity();

        // getActivity() is null while the fragment is not attached. The launch is then dropped
        // with only a debug log, so the caller gets no error.
        if (fragmentActivity == null) {
            LogUtils.debug(fragment.getClass().getCanonicalName() + " not added.");
            return;
        }

        // Only a BaseActivity host is told about the fragment, and only when a result is expected.
        // Other hosts still launch, but nothing records the requesting fragment.
        if (fragmentActivity instanceof BaseActivity) {
            if (requestCode != -1) {
                ((BaseActivity) fragmentActivity).setResultFragment(fragment);
            }
        }

        // The start goes through the host activity, so a result comes back to the activity's
        // onActivityResult. This is why the fragment is registered above.
        startContainerActivity(fragmentActivity, containerActivityClass,
                fragmentClass, args, requestCode, options);
    }

    public static void startActivityWithOptions(Activity activity, Class<? extends Fragment> fragmentClass,
                                                Bundle args, int requestCode, Bundle options) {
        startContainerActivity(activity, BaseActivity.class, fragmentClass, args, requestCode, options);
    }

    public static void startContainerActivity(Activity activity, Class<? extends Activity> activityClass,
                                              Class<? extends Fragment> fragmentClass, Bundle args,
                                              int requestCode, Bundle options) {
        Intent intent = new Intent(activity, activityClass);
        // Args are copied in first, so a "fragment_name" key inside args would be overwritten by
        // the putExtra below.
        if (args != null) {
            intent.putExtras(args);
        }
        // The container reads the fragment to show from this extra. getCanonicalName is null for
        // anonymous and local classes, so pass a named class.
        intent.putExtra("fragment_name", fragmentClass.getCanonicalName());
        launchIntent(activity, intent, requestCode, options);
    }

    public static void startIntentForResult(Fragment fragment, Intent intent, int requestCode) {
        startIntentForResultWithOptions(fragment, intent, requestCode, null);
    }

    public static void startIntentForResultWithOptions(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseActivity) {
            if (requestCode != -1) {
                ((BaseActivity) activity).setResultFragment(fragment);
            }
        }
        launchIntent(activity, intent, requestCode, options);
    }

    public static void startIntent(Activity activity, Intent intent) {
        launchIntent(activity, intent, -1, null);
    }

    public static void launchIntent(Activity activity, Intent intent, int requestCode, Bundle options) {
        // A value of -1 gives a plain start. Every other value is passed on to
        // startActivityForResult.
        if (requestCode == -1) {
            ActivityCompat.startActivity(activity, intent, options);
        } else {
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
        }
    }
}
