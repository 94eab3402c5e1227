/*
 * Drives the app end to end under Robolectric against AppTest's shared backend. The first test
 * goes from the launcher, through the welcome screen's permission dialog and skip, into
 * MainActivity, while the push service it started fills the spot table. The others check that each
 * footer tab shows exactly one fragment, that the charging list is ordered by distance from a
 * given position, and that a config download failed twice is asked for until it succeeds. Because
 * the backend outlives each test, request counts are read as differences and the push service
 * built here is destroyed before the test returns.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {

    @Test
    public void startsFromTheLauncherToMainActivity() {
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
        // The intent is resolved from the package, so the manifest's launcher entry is what gets
        // started, not a hand-built intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torsanor.app");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        idle(500);
        // findText only returns a shown view, so null here means the dialog's confirm button did
        // not appear within the 500 ms of looper time.
        View ok = findText(welcome.getWindow().getDecorView(), "好的");
        assertNotNull("first-run permission dialog", ok);
        ok.performClick();
        idle(500);
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        int[] granted = new int[asked.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric only records the request, so the result is delivered by hand; the
        // permissions are granted in the shadow application first, so checks made while handling
        // it also pass.
        welcome.onRequestPermissionsResult(0, asked, granted);
        idle(500);
        welcome.findViewById(R.id.skip).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Starts with no component, such as intents for other apps, are skipped until the explicit
        // start of the next screen comes up; if none is queued, next ends as null and the
        // assertion below fails.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // the system starts the push service the splash asked for; it fetches the spot packages
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(push);
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start; the controller
        // is kept so the service can be destroyed at the end.
        org.robolectric.android.controller.ServiceController<com.torsanor.app.push.mqtt.FSMQTTService> service =
                Robolectric.buildService(com.torsanor.app.push.mqtt.FSMQTTService.class, push).create().startCommand(0, 1);
        com.torsanor.app.dao.SpotDao spots = com.torsanor.app.dao.DaoManager.getInstance(welcome).getDaoSession().getSpotDao();
        // At most 100 rounds, each 100 ms of looper time and about 55 ms of real sleep, until at
        // least one spot is stored. The count is only printed here and is asserted after the
        // screens have been exercised, which gives a slow fetch more time.
        for (int i = 0; i < 100 && spots.count() == 0; i++) {
            idle(100);
            sleep(50);
        }
        System.out.println("spots stored: " + spots.count());

        // MainActivity is built from the very intent the welcome screen started, with whatever
        // extras it carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        // The position goes straight into the app's LocationManager singleton as an AMapLocation
        // wrapping a GPS Location, not through the platform location service.
        com.torsanor.app.location.LocationManager.getInstance(main).onLocationChanged(new com.amap.api.location.AMapLocation(here));
        idle(3000);
        List<String> shown = texts(main);
        System.out.println("main (map): " + shown);
        // Screenshots are written under target/ and their path printed; nothing compares them.
        screenshot(main, new java.io.File("target/start-map.png"));

        // the charging tab's list mode: the stored spots nearest the fix
        main.findViewById(R.id.menu).performClick();
        idle(2000);
        // the one-time tip about the two modes, closed as a person would
        View close = main.getWindow().getDecorView().findViewById(R.id.close);
        // The tip is shown once, so its close button may be missing or hidden and is clicked only
        // when shown.
        if (close != null && close.isShown()) {
            close.performClick();
            idle(500);
        }
        shown = texts(main);
        System.out.println("main (list): " + shown);
        screenshot(main, new java.io.File("target/start.png"));
        assertTrue(spots.count() > 0);
        assertNotNull(findList(main.getWindow().getDecorView()));
        // stopped, so its reconnects do not take the broker's place of later tests' services
        service.destroy();
    }

    @Test
    public void eachFooterTabShowsItsFragment() {
        // Built with no intent and no location; switching tabs needs neither.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        // tabs[i] and pages[i] pair by index: clicking tabs[i] must leave exactly one visible
        // fragment, of class pages[i].
        int[] tabs = {R.id.community, R.id.service, R.id.my, R.id.charging};
        Class<?>[] pages = {com.torsanor.app.ui.community.BrandContainerFragment.class,
                com.torsanor.app.ui.service.ServiceFragment.class,
                com.torsanor.app.ui.my.MyFragment.class,
                com.torsanor.app.ui.charging.ChargingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(400);
            List<android.support.v4.app.Fragment> visible = new ArrayList<>();
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible.add(f);
                }
            }
            // Exactly one visible top-level fragment means the previous page was hidden or
            // removed, not left visible beside the new one.
            assertEquals(1, visible.size());
            assertEquals(pages[i], visible.get(0).getClass());
            assertTrue(visible.get(0).getView().isShown());
        }
    }

    @Test
    public void theChargingListShowsTheSpotsNearTheGivenLocation() throws Exception {
        // Location permission is granted before MainActivity is built, so the charging tab can use
        // the position given below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // the fix as the location client hands it to the app's location manager (a process-wide
        // singleton, so it is fed directly rather than through this test's platform service)
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        com.torsanor.app.location.LocationManager.getInstance(RuntimeEnvironment.getApplication())
                .onLocationChanged(new com.amap.api.location.AMapLocation(here));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        main.findViewById(R.id.menu).performClick();
        android.support.v7.widget.RecyclerView list = null;
        // At most 50 rounds, each 200 ms of looper time and about 80 ms of sleep, until a shown
        // list with at least two items exists. The list is looked up again each round because none
        // may exist before list mode renders.
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            idle(200);
            Thread.sleep(50);
            list = findList(main.getWindow().getDecorView());
        }
        List<String> shown = texts(main);
        System.out.println("list: " + shown);
        assertNotNull(list);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // nearest first, all within a few hundred metres of the fix
        List<Integer> metres = new ArrayList<>();
        for (String text : shown) {
            // Only labels of whole metres followed by 米 match; for example "350米" gives 350, and
            // labels in other units are skipped.
            if (text.matches("\\d+米")) {
                metres.add(Integer.parseInt(text.substring(0, text.length() - 1)));
            }
        }
        assertTrue(metres.size() >= 2);
        // The first label must be under 1000 m, and each later one no nearer than the one before,
        // which holds only if the list is sorted nearest first.
        assertTrue(metres.get(0) < 1000);
        for (int i = 1; i < metres.size(); i++) {
            assertTrue(metres.get(i - 1) <= metres.get(i));
        }
    }

    @Test
    public void aBrokenConfigDownloadIsRequestedAgainUntilItArrives() throws Exception {
        String route = "GET /system/getAppConfig";
        // The backend is shared by every test of the run, so only the requests made from here on
        // are counted.
        int before = backend.requestCount(route);
        // The next two requests on this route fail, so the app has to ask twice more before one
        // succeeds.
        backend.failNext(route, 2);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent service = null;
        // At most 100 rounds of about 55 ms sleep plus 100 ms of looper time, ending at the first
        // started service; the push service is only started after the config arrives.
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(50);
            idle(100);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // two failed downloads, then the one that arrives and starts the push service
        assertEquals(3, backend.requestCount(route) - before);
        assertEquals(com.torsanor.app.push.mqtt.FSMQTTService.class.getName(), service.getComponent().getClassName());
    }
}
