/*
 * Exercises the camera permission flow of a fragment hosted in BaseActivity, using
 * TestApplication.openedFragment as the sign that the guarded page was opened. A grant makes the
 * fragment report itself to the application, whether the grant comes in a permission result or the
 * permission is already held. A missing permission triggers a system request, and a denial leaves
 * a prompt whose text is searched for in the window.
 */
package com.obvezo.appbase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PermissionHelperTest {
    private BaseActivity activity;
    private AskingFragment fragment;

    @Before
    public void setUp() {
        // openedFragment is static and outlives each test, so it is cleared first to stop an
        // earlier run from satisfying the asserts.
        TestApplication.openedFragment = null;
        Intent intent = new Intent().putExtra("fragment_name", AskingFragment.class.getName());
        activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        fragment = (AskingFragment) activity.getFragment();
    }

    /**
     * Searches the view tree depth first for a TextView whose text contains part. A matching
     * TextView that is not shown counts as a miss, and the search goes on with its siblings.
     */
    private static boolean showsText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aHeldOrGrantedCameraPermissionOpensThePageThroughTheApplication() {
        fragment.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(fragment, TestApplication.openedFragment);

        TestApplication.openedFragment = null;
        // Granting through the application's shadow makes the permission already held, so
        // requestCameraPermission opens the page without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.requestCameraPermission();
        assertSame(fragment, TestApplication.openedFragment);
    }

    @Test
    public void aMissingPermissionIsAskedForAndAFinalDenialPointsToSettings() {
        fragment.requestCameraPermission();
        assertNull(TestApplication.openedFragment);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        fragment.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs work queued by the denial, so the prompt is in the window
        // before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestApplication.openedFragment);
        assertTrue(showsText(activity.getWindow().getDecorView(), "开启拍照权限"));
    }
}
