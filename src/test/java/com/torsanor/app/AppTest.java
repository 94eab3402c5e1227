/*
 * Base of the app's Robolectric tests: one backend with its broker for the whole run, per-test
 * housekeeping, and helpers that click, type, wait and read screens. The main looper only advances
 * when idle is called, while the backend answers on its own threads, so helpers alternate looper
 * time with short real sleeps and poll through waitFor. opened records every screen it builds,
 * with its request code, and startPush records the push service. cacheCleared, after each test,
 * closes those screens, then stops the push service, then empties the in-memory cache.
 * returnResult relies on the request codes opened kept, so a page must be opened through opened,
 * or built by the test, before its result is returned.
 */
package com.torsanor.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.push.mqtt.FSMQTTService;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.backend.BackendStandIn;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: one backend stand-in and broker for the whole run (the app keeps its
 * Retrofit clients in statics, so every test class must talk to the same server), and the helpers
 * that drive screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static BackendStandIn backend;

    @BeforeClass
    public static synchronized void startBackend() throws IOException {
        // synchronized together with this null check starts the server and broker once per JVM,
        // even though every subclass's @BeforeClass calls this.
        if (backend == null) {
            // Port 0 lets the system choose a free port for the server, and likewise for the
            // broker below; app settings are applied only once both are up.
            backend = BackendStandIn.start(0);
            backend.startBroker(0);
            backend.applyAppSettings();
        }
    }

    /**
     * ButterKnife's click debounce is a static flag switched back on through the main looper; a test
     * that ends right after a click would leave clicks off for the next one. The app's in-memory cache
     * outlives a test too (token, account): it is emptied after each, so the next starts as a fresh install.
     */
    @Before
    public void clicksEnabled() {
        // The private static flag is set through reflection before every test; setting it when it
        // is already true changes nothing.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Glide (one per run) hands each finished image load to the main looper, which is emptied between
     * tests: a load still running when a test ended never finishes, and the next test's load of the
     * same picture would join it and wait forever. Such loads are dropped before each test.
     */
    @Before
    public void imageLoadsOfEarlierTestsDropped() {
        // Glide.get would create Glide if it did not exist, so the check avoids building an
        // instance only to empty it. The private fields engine and jobs are read by name, and
        // getField throws if they are missing.
        if (com.bumptech.glide.Glide.isSetup()) {
            Object engine = org.robolectric.util.ReflectionHelpers.getField(
                    com.bumptech.glide.Glide.get(org.robolectric.RuntimeEnvironment.getApplication()), "engine");
            ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(engine, "jobs")).clear();
        }
    }

    /**
     * A push service that a test stopped closes its broker connection on a thread of its own. The next
     * test's service connects under the same device id, and a close arriving after that connect would
     * end the new connection's session (its subscription and the device's account), so it is waited for.
     */
    @Before
    public void pushConnectionsOfEarlierTestsClosed() throws InterruptedException {
        // Threads are matched only by the name MqttDisconnect; each is joined for at most 10 s,
        // and one still running after that is left alone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("MqttDisconnect".equals(thread.getName())) {
                thread.join(10000);
            }
        }
    }

    /** After each test: the screens it opened and its push service stopped, then the app's cache emptied. */
    @org.junit.After
    public void cacheCleared() {
        // Screens and push are stopped before the cache is emptied, so their teardown still runs
        // while the cache holds the test's token and account.
        closeScreensAndPush();
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(com.obvezo.CacheStore.class, "memory")).clear();
    }

    /** The screens a test opened: closed after it, so their polling stops with it. */
    protected static final List<ActivityController<?>> openedScreens = new ArrayList<>();
    /** The push service a test started (its reconnects would take the broker's place of later tests'). */
    protected static ServiceController<FSMQTTService> push;
    /** The phone whose account the push service was bound to. */
    private static String pushPhone;

    /** Starts the push service as the splash asks the system to (with the splash's intent, or none). */
    protected static void startPush(Intent intent) {
        // Cleared first, so stopPush for a service started without an account does not wait for a
        // device to go offline.
        pushPhone = null;
        // A null intent is passed as is; create and then startCommand(0, 1) run onCreate and a
        // first onStartCommand.
        push = Robolectric.buildService(FSMQTTService.class, intent).create().startCommand(0, 1);
    }

    /** The push channel as the splash starts it, connected for the signed-in account of the phone. */
    protected static void startPushFor(String phone) {
        // The phone is recorded after the start, so stopPush later waits for this account's device
        // to go offline.
        startPush(null);
        pushPhone = phone;
        // a refused first connect is tried again after the service's 5 s pause
        boolean bound = false;
        // Up to five waitFor rounds of at most 100 polls each, long enough to outlast the
        // service's pause between connect attempts; the assertion fails if the backend never
        // counts the phone's device online.
        for (int i = 0; i < 5 && !bound; i++) {
            bound = waitFor(() -> backend.devicesOnline(phone) > 0);
        }
        assertTrue("push channel bound to the account", bound);
    }

    /** The push service the splash starts, once it has stored the spot packages it fetches. */
    protected static void startPushWithSpots() {
        // Started with an explicit intent naming the service, as the splash's start carries,
        // unlike startPush(null).
        startPush(new Intent(RuntimeEnvironment.getApplication(), FSMQTTService.class));
        com.torsanor.app.dao.SpotDao spots = com.torsanor.app.dao.DaoManager.getInstance(RuntimeEnvironment.getApplication())
                .getDaoSession().getSpotDao();
        // The spot table's row count is the only signal that the fetch has finished; up to three
        // waitFor rounds are tried.
        for (int i = 0; i < 3 && spots.count() == 0; i++) {
            waitFor(() -> spots.count() > 0);
        }
        assertTrue("spot packages fetched", spots.count() > 0);
    }

    /** The spot packages, as the push service the splash starts fetches them; the service stopped after. */
    protected static void fetchSpots() {
        // finally stops the service even when startPushWithSpots fails its assertion, so a running
        // service does not outlive the test.
        try {
            startPushWithSpots();
        } finally {
            stopPush();
        }
    }

    /** Stops the push service a test started; a channel bound to an account ends within this test. */
    protected static void stopPush() {
        // Does nothing when no service is recorded, so running it from both a test and
        // cacheCleared has no further effect.
        if (push != null) {
            push.destroy();
            if (pushPhone != null) {
                // the channel's disconnect ends within this test, not in a later one's session
                waitFor(() -> backend.devicesOnline(pushPhone) == 0);
                // A further 300 ms of real time after the backend reports the device offline, not
                // looper time.
                sleep(300);
            }
            // Both statics are reset, so the next test starts with no service recorded.
            push = null;
            pushPhone = null;
        }
    }

    /** Closes the screens the test opened, then stops its push service. */
    protected static void closeScreensAndPush() {
        // pause, stop, destroy in lifecycle order; a screen already finished or destroyed may
        // throw, and that one is skipped.
        for (ActivityController<?> screen : openedScreens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // requestCodes is keyed by these same activities, so both are emptied together.
        openedScreens.clear();
        requestCodes.clear();
        stopPush();
    }

    /** Runs the main looper for the time given, letting the stand-in's replies arrive meanwhile. */
    public static void idle(long millis) {
        // Looper time advances in 100 ms steps, each followed by 5 ms of real sleep. idle(500)
        // runs five steps and idle(50) still runs one; the final idle() runs what is due at the
        // current looper time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Restores the interrupt flag instead of throwing, so callers need no checked exception.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Idles until the condition holds (at most about ten seconds); returns whether it did. */
    public static boolean waitFor(Callable<Boolean> condition) {
        // A condition that is already true returns before any idling. Otherwise there are up to
        // 100 rounds of 100 ms looper time and about 65 ms of sleep, and a condition that throws
        // or fails an assertion counts as not yet true.
        for (int i = 0; i < 100; i++) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception | AssertionError ignored) {
                // not there yet
            }
            idle(100);
            sleep(60);
        }
        return false;
    }

    /** The texts shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static void texts(View view, List<String> out) {
        // Depth first, each view before its children; an invisible or gone view hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels are collected too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown text view whose text is the one given, or null. */
    public static View findText(View view, String text) {
        // The text must match in full, and isShown also checks the ancestors' visibility; the
        // depth-first search returns the first match.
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

    public static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The first shown list under the view, or null. */
    public static RecyclerView findList(View view) {
        // Returns the first shown RecyclerView depth first, so an outer list wins over one nested
        // inside it.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with this text, or fails naming the texts that are shown. */
    public static void click(Activity activity, String text) {
        View view = findText(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" among " + texts(activity));
        }
        // Climbs to the nearest clickable ancestor, because a label in a clickable row may not be
        // clickable itself; if none is clickable, the root gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(300);
    }

    /** The fragments of the activity that are shown now, innermost last. */
    public static List<Fragment> visibleFragments(android.support.v4.app.FragmentActivity activity) {
        List<Fragment> out = new ArrayList<>();
        visibleFragments(activity.getSupportFragmentManager(), out);
        return out;
    }

    private static void visibleFragments(android.support.v4.app.FragmentManager manager, List<Fragment> out) {
        for (Fragment f : manager.getFragments()) {
            // Null entries are skipped; after each visible fragment come its own visible children,
            // so nested pages follow their container.
            if (f != null && f.isVisible()) {
                out.add(f);
                visibleFragments(f.getChildFragmentManager(), out);
            }
        }
    }

    /** MainActivity as the launcher's splash starts it. */
    public static MainActivity startMain() {
        // Built with no intent and given 500 ms of looper time for its first loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    /**
     * Signs the phone's account in: the stand-in issues its token as its SMS sign-in does, and the
     * app reads the account with it and keeps both, as its login screen does after /account/smsLogin.
     */
    public static AccountUser signIn(String phone) {
        String token = backend.signIn(phone);
        // The token is set before the account request is made through the app's own API client.
        // toBlocking().first() waits for the answer on the test thread, and App.login then keeps
        // token and account together.
        App.setToken(token);
        MyApi.Account account = com.torsanor.app.api.ApiFactory.myApi().getAccountInfo().toBlocking().first();
        App.login(token, account.getData());
        idle(200);
        return account.getData();
    }

    /** The my tab of MainActivity. */
    public static MainActivity myTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.my).performClick();
        idle(400);
        return main;
    }

    /** The my tab of MainActivity, signed in as the phone's account. */
    public static MainActivity myTab(String phone) {
        // Signed in before MainActivity is built, so the my tab finds the account when it first
        // loads.
        signIn(phone);
        return myTab();
    }

    /** The request code each screen opened() built was started with (-1: not for a result). */
    private static final Map<Activity, Integer> requestCodes = new HashMap<>();

    /**
     * The screen started last (the queue of started screens is the whole app's), built as the system
     * builds it and shown; closed after the test. Robolectric keeps every start twice, once with its
     * request code: both are taken in step, the code kept for returnResult.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> opened(Activity from) {
        // One-element arrays let the lambda passed to waitFor hand values back, because captured
        // locals must be effectively final.
        Intent[] started = new Intent[1];
        int[] requestCode = new int[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
            // Each poll takes one entry from both queues so they stay in step. The code is kept
            // only when the for-result entry matches the plain one under filterEquals, which
            // ignores extras; for example, a start for result with code 7 gives 7 and a plain
            // start gives -1. The -1 is also stored, so returnResult passes it to onActivityResult
            // rather than using receiveResult.
            requestCode[0] = forResult == null || next == null || !forResult.intent.filterEquals(next) ? -1 : forResult.requestCode;
            // an intent for another app (dialer, system settings) is not a screen of this one
            started[0] = next == null || next.getComponent() == null ? null : next;
            return started[0] != null;
        });
        assertNotNull("nothing opened from " + from + " " + texts(from), started[0]);
        try {
            // The class is loaded by the component's name, so any screen of the app can be built
            // without the caller naming its type.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            ActivityController<Activity> screen = (ActivityController<Activity>) Robolectric.buildActivity(type, started[0]).setup();
            // Recorded so cacheCleared closes it and returnResult finds its request code.
            openedScreens.add(screen);
            requestCodes.put(screen.get(), requestCode[0]);
            // 800 ms of looper time for the screen's first loads.
            idle(800);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen started last, built and shown (see opened). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        return (T) opened(from).get();
    }

    /**
     * The result the page finished with, handed to the screen that started it under the request code
     * it asked with, as the system does (a page the test built itself: under the latest start of its class).
     */
    public static void returnResult(Activity page, Activity caller) {
        // isFinishing is polled, so a page that finishes only after a backend reply still counts;
        // the message lists the shown texts and the latest toast.
        assertTrue("still open: " + texts(page) + " " + ShadowToast.getTextOfLatestToast(), waitFor(page::isFinishing));
        Integer requestCode = requestCodes.get(page);
        // null means the test built the page itself, so Robolectric's receiveResult matches the
        // latest start of the page's class; otherwise the code recorded by opened is used.
        if (requestCode == null) {
            shadowOf(caller).receiveResult(new Intent(caller, page.getClass()), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        } else {
            // Reflection is needed because onActivityResult is protected on Activity.
            ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult",
                    ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                    ReflectionHelpers.ClassParameter.from(int.class, shadowOf(page).getResultCode()),
                    ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(page).getResultIntent()));
        }
        idle(800);
    }

    /** Types the text into the activity's field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // setText sets the field directly: TextWatchers run, but no keys or input-method events
        // are sent.
        idle(100);
    }

    /** Waits until the text shows on the activity (the stand-in answers on its own threads). */
    public static void waitForText(Activity activity, String text) {
        assertTrue("no \"" + text + "\" among " + texts(activity) + " " + ShadowToast.getTextOfLatestToast(),
                waitFor(() -> findText(activity, text) != null));
    }

    /** A location fix, as the location service reports one. */
    public static void fix(double lat, double lng) {
        // Same path as the tests use directly: a GPS Location wrapped in an AMapLocation and
        // handed to the app's LocationManager singleton, obtained with the application context.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        com.torsanor.app.location.LocationManager.getInstance(RuntimeEnvironment.getApplication())
                .onLocationChanged(new com.amap.api.location.AMapLocation(here));
    }

    /**
     * The community tab showing the brand: picked on the chooser of a first visit, or switched to
     * with the toolbar's brand picker when another brand was kept from before.
     */
    public static MainActivity openCommunity(String brand) {
        // location granted: the charging tab's location notice (a dialog shown late) would replace the community's
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The charging tab may show its permission notice first; it is recognised by its 去设置
        // button and closed with 取消.
        MainActivity main = startMain();
        // the location permission notice of the charging tab, closed as a person would
        if (findText(main, "去设置") != null) {
            click(main, "取消");
        }
        main.findViewById(R.id.community).performClick();
        // the chooser of a first visit once its brands have loaded, or the community of the brand kept
        assertTrue("no brands nor community among " + texts(main), waitFor(() -> findText(main, brand) != null
                || visibleFragments(main).stream().anyMatch(f -> f instanceof com.torsanor.app.ui.community.CommunityFragment)));
        // The chooser's prompt means a first visit; the community's title is the brand followed by
        // 社区, so brand X is looked for as X社区.
        if (findText(main, "请选择品牌进入社区") != null) {
            // the brands load on a worker thread
            waitFor(() -> findText(main, brand) != null);
            click(main, brand);
            assertTrue(waitFor(() -> findText(main, brand + "社区") != null));
        } else if (findText(main, brand + "社区") == null) {
            switchBrand(main, brand);
        }
        // the brand's timeline, loaded
        assertTrue(waitFor(() -> {
            // The list is looked up inside the community fragment's view, and at least two items
            // count as loaded.
            RecyclerView list = findList(communityPage(main).getView());
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        }));
        idle(1000);
        return main;
    }

    /** Picks the brand on the brand picker the toolbar's arrow opens. */
    public static void switchBrand(MainActivity main, String brand) {
        // Searched within the community fragment's view, since main.findViewById(R.id.menu) finds
        // the charging tab's button.
        communityPage(main).getView().findViewById(R.id.menu).performClick();
        // the brands load on a worker thread before the popup shows
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        // getLatestPopupWindow is the last popup shown anywhere in the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = findText(popup.getContentView(), brand);
        // Climbs from the label to the clickable row that holds it.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // 3 s of looper time for the chosen brand's community to load.
        idle(3000);
    }

    public static android.support.v4.app.Fragment communityPage(MainActivity main) {
        for (android.support.v4.app.Fragment f : visibleFragments(main)) {
            if (f instanceof com.torsanor.app.ui.community.CommunityFragment) {
                return f;
            }
        }
        throw new AssertionError("no community page among " + visibleFragments(main));
    }

    /** MainActivity's charging tab as a list, its scan button, the typed charger number. */
    public static FragmentActivity openChargerByNumber(String number) {
        FragmentActivity scan = openScan();
        // switch_input_layout is clicked to reach the manual entry field input_text, and
        // submit_code opens the screen that is returned.
        scan.findViewById(R.id.switch_input_layout).performClick();
        ((EditText) scan.findViewById(R.id.input_text)).setText(number);
        idle(100);
        scan.findViewById(R.id.submit_code).performClick();
        return next(scan);
    }

    /** MainActivity's charging tab as a list, its scan button: the scan screen. */
    public static FragmentActivity openScan() {
        // The camera permission is granted before the scan screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = startMain();
        main.findViewById(R.id.menu).performClick();
        idle(1000);
        // The one-time tip about the list modes may cover the tab, so it is closed when shown.
        View close = main.getWindow().getDecorView().findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            idle(300);
        }
        // The scan button belongs to the charging tab's list mode, which is why menu is clicked
        // first.
        main.findViewById(R.id.scan).performClick();
        return next(main);
    }

    public static void screenshot(Activity activity, java.io.File file) {
        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size, about 720 by 1280 pixels under the
        // class's w360dp-h640dp-xhdpi qualifiers.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on this class makes draw render real pixels into the bitmap.
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
