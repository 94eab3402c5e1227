/*
 * Checks that BaseActivity builds the fragment named by the fragment_name extra, and that a result
 * started from that fragment comes back to it. The first test hosts AskingFragment and has it
 * start AnsweringFragment with arguments and request code 7. It then builds a second activity from
 * the captured intent to see the arguments arrive, and feeds a result back through the first
 * activity's shadow. The second test builds the activity with no intent at all and expects it to
 * host no fragment.
 */
package com.obvezo.appbase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContainerActivityTest {

    /**
     * Points an intent at BaseActivity and puts the fully qualified class name in fragment_name,
     * the form the activity instantiates from.
     */
    private static Intent hostIntent(Class<?> fragmentClass) {
        Intent intent = new Intent();
        intent.setClassName("com.torsanor.app", BaseActivity.class.getName());
        intent.putExtra("fragment_name", fragmentClass.getName());
        return intent;
    }

    @Test
    public void hostsTheNamedFragmentAndHandsTheResultToTheFragmentThatAsked() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class, hostIntent(AskingFragment.class)).setup().get();
        AskingFragment asking = (AskingFragment) first.getFragment();
        assertNotNull(asking);
        assertTrue(asking.getContentView() instanceof TextView);

        Bundle args = new Bundle();
        args.putString("word", "充电");
        ActivityNavigator.startFragmentForResult(asking, AnsweringFragment.class, args, 7);

        ShadowActivity shadow = shadowOf(first);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // The started intent targets BaseActivity again, so the answering page runs inside the
        // same kind of container.
        assertEquals(BaseActivity.class.getName(), started.intent.getComponent().getClassName());

        BaseActivity second = Robolectric.buildActivity(BaseActivity.class, started.intent).setup().get();
        AnsweringFragment answering = (AnsweringFragment) second.getFragment();
        assertEquals("充电", ((TextView) answering.getContentView()).getText().toString());

        Intent answer = new Intent().putExtra("picked", 3);
        // receiveResult delivers through the first activity. The asserts show the fragment gets
        // request code 7 exactly as it passed it.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, answer);
        assertEquals(7, asking.requestCode);
        assertEquals(Activity.RESULT_OK, asking.resultCode);
        assertEquals(3, asking.data.getIntExtra("picked", 0));
    }

    @Test
    public void withoutAFragmentNameTheActivityHostsNothing() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertNull(activity.getFragment());
    }
}
