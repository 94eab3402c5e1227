package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.welcome.WelcomeActivity;
import com.torsanor.backend.BackendStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(0);
        backend.startBroker(0);
        backend.applyAppSettings();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void screenshot(Activity activity, java.io.File file) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void startsFromTheLauncherToMainActivity() {
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torsanor.app");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        idle(500);
        View ok = findText(welcome.getWindow().getDecorView(), "好的");
        assertNotNull("first-run permission dialog", ok);
        ok.performClick();
        idle(500);
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        welcome.onRequestPermissionsResult(0, asked, granted);
        idle(500);
        welcome.findViewById(R.id.skip).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // the system starts the push service the splash asked for; it fetches the spot packages
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(push);
        Robolectric.buildService(com.torsanor.app.push.mqtt.FSMQTTService.class, push).create().startCommand(0, 1);
        com.torsanor.app.dao.SpotDao spots = com.torsanor.app.dao.DaoManager.getInstance(welcome).getDaoSession().getSpotDao();
        for (int i = 0; i < 100 && spots.count() == 0; i++) {
            idle(100);
            sleep(50);
        }
        System.out.println("spots stored: " + spots.count());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        com.torsanor.app.location.LocationManager.getInstance(main).onLocationChanged(new com.amap.api.location.AMapLocation(here));
        idle(3000);
        List<String> shown = new ArrayList<>();
        texts(main.getWindow().getDecorView(), shown);
        System.out.println("main (map): " + shown);
        screenshot(main, new java.io.File("target/start-map.png"));

        // the charging tab's list mode: the stored spots nearest the fix
        main.findViewById(R.id.menu).performClick();
        idle(2000);
        // the one-time tip about the two modes, closed as a person would
        View close = main.getWindow().getDecorView().findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            idle(500);
        }
        shown.clear();
        texts(main.getWindow().getDecorView(), shown);
        System.out.println("main (list): " + shown);
        screenshot(main, new java.io.File("target/start.png"));
        assertTrue(spots.count() > 0);
        assertNotNull(findList(main.getWindow().getDecorView()));
    }

    @Test
    public void eachFooterTabShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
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
            assertEquals(1, visible.size());
            assertEquals(pages[i], visible.get(0).getClass());
            assertTrue(visible.get(0).getView().isShown());
        }
    }

    @Test
    public void theChargingListShowsTheSpotsNearTheGivenLocation() throws Exception {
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
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            idle(200);
            Thread.sleep(50);
            list = findList(main.getWindow().getDecorView());
        }
        List<String> shown = new ArrayList<>();
        texts(main.getWindow().getDecorView(), shown);
        System.out.println("list: " + shown);
        assertNotNull(list);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // nearest first, all within a few hundred metres of the fix
        List<Integer> metres = new ArrayList<>();
        for (String text : shown) {
            if (text.matches("\\d+米")) {
                metres.add(Integer.parseInt(text.substring(0, text.length() - 1)));
            }
        }
        assertTrue(metres.size() >= 2);
        assertTrue(metres.get(0) < 1000);
        for (int i = 1; i < metres.size(); i++) {
            assertTrue(metres.get(i - 1) <= metres.get(i));
        }
    }

    @Test
    public void aBrokenConfigDownloadIsRequestedAgainUntilItArrives() throws Exception {
        String route = "GET /system/getAppConfig";
        int before = backend.requestCount(route);
        backend.failNext(route, 2);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent service = null;
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(50);
            idle(100);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // two failed downloads, then the one that arrives and starts the push service
        assertEquals(3, backend.requestCount(route) - before);
        assertEquals(com.torsanor.app.push.mqtt.FSMQTTService.class.getName(), service.getComponent().getClassName());
    }

    static android.support.v7.widget.RecyclerView findList(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView && view.isShown()) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
