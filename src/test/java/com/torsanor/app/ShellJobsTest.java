/*
 * Robolectric tests that drive the app's shell (splash, main screen, links, update, session loss,
 * JPush and MQTT messages) against the backend fixture that AppTest provides, and check the
 * intents, views, cache entries and stored spots that result. Setup clears cached notices, adverts
 * and order status and grants location. Teardown stops any push service, restores the device id,
 * and removes the session and cache keys the tests write. Every started activity goes into one
 * queue on the shadow application, and each read takes an intent out of it. So drain, nextScreen,
 * screenOf and nextOfAction all share that queue, and tests drain it before acting so that screens
 * from earlier steps can't satisfy later checks.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.obvezo.CacheStore;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.DialogActivity;
import com.obvezo.xxtea.Tea;
import com.torsanor.app.api.CommonParams;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.dao.SpotDao;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.welcome.WelcomeActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The shell's jobs: start (splash, notices, saved sign-in, advert, back to exit), links, update,
 * a session taken over elsewhere, JPush messages, live updates over MQTT, clearing spot data.
 */
@Config(shadows = DeviceDownloads.class)
public class ShellJobsTest extends AppTest {

    /**
     * The device id in force before connectPush replaced it, restored in teardown; it stays null
     * in tests that never connect push.
     */
    private String device;

    @Before
    public void firstRunDone() {
        // notices and adverts kept by earlier tests name files of their own data directories
        CacheStore.remove(PrefKeys.NOTIFY_KEY);
        CacheStore.remove(PrefKeys.BANNER_KEY);
        // the first-run permission dialog is the start test's; here the splash goes to its advert
        CacheStore.put(PrefKeys.PERMISSION_CHECK_FLAG_KEY, false);
        // location granted: the charging tab asks nothing on top of the screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // An order status left by another test would otherwise satisfy the MQTT test's wait for
        // its own order at once.
        OrderManager.getInstance().clearOrderStatusInfo();
    }

    @After
    public void leaveNoSession() {
        // runs what the last click posted (ButterKnife re-enables clicks through the looper)
        idle(100);
        // The push service is stopped only when one was started. The idle afterwards lets its
        // shutdown run before the next test begins.
        if (push != null) {
            stopPush();
            idle(200);
        }
        if (device != null) {
            // The static id would otherwise keep the unique test value from connectPush for every
            // later test.
            CommonParams.deviceId = device;
        }
        App.clearToken();
        // The bare "token" key is the old-style session key that aSavedTokenSignsInAgainAtStart
        // writes.
        for (String key : new String[]{PrefKeys.PERMISSION_CHECK_FLAG_KEY, PrefKeys.BANNER_KEY, PrefKeys.NOTIFY_KEY,
                PrefKeys.USER_KEY, "token"}) {
            CacheStore.remove(key);
        }
        OrderManager.getInstance().clearOrderStatusInfo();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next screen the app asked for (its intent), skipping intents without a target. */
    private static Intent nextScreen() {
        Intent next;
        do {
            // Each call takes one intent out of the queue. Intents with neither a component nor an
            // action are dropped, and null comes back once the queue is empty.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() == null);
        return next;
    }

    /** The next screen hosting the fragment, waiting for it as waitFor does. */
    private static Intent screenOf(String fragment) {
        // A one-element array, because the lambda can't assign to a local variable.
        Intent[] screen = new Intent[1];
        waitFor(() -> {
            // Intents hosting other fragments are taken out and discarded while waiting, so they
            // are no longer in the queue after this returns.
            for (Intent next = nextScreen(); next != null; next = nextScreen()) {
                if (fragment.equals(simpleFragmentOf(next))) {
                    screen[0] = next;
                    return true;
                }
            }
            return false;
        });
        // waitFor's result is not checked; a missing screen shows up here instead, as an
        // AssertionError naming the fragment.
        if (screen[0] == null) {
            throw new AssertionError("no " + fragment + " opened");
        }
        return screen[0];
    }

    /** The next intent of the action the app started, or null. */
    private static Intent nextOfAction(String action) {
        // Everything queued before the first intent with this action is discarded. Null comes back
        // when no intent has the action.
        for (Intent next = nextScreen(); next != null; next = nextScreen()) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static String fragmentOf(Intent intent) {
        return intent == null ? null : intent.getStringExtra("fragment_name");
    }

    private static String simpleFragmentOf(Intent intent) {
        String name = fragmentOf(intent);
        // When there is no dot, lastIndexOf gives -1 and substring(0) returns the whole name;
        // "a.b.UpdateFragment" gives "UpdateFragment".
        return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
    }

    /** The activity the intent names, started as the system would. */
    private static Activity open(Intent intent) {
        // Only DialogActivity intents are built as DialogActivity; every other component is
        // started as BaseActivity with the same intent. The intent must name a component.
        Class<? extends Activity> type = DialogActivity.class.getName().equals(intent.getComponent().getClassName())
                ? DialogActivity.class : BaseActivity.class;
        // setup() runs the create, start and resume steps; the idle lets work posted during them
        // run.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    private static void drain() {
        // Empties the whole queue, including intents that have no target.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier screens
        }
    }

    /** The splash as the launcher starts it. */
    private static WelcomeActivity startWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(300);
        return welcome;
    }

    /** Starts the push service (as the splash asks the system to) and waits until it is connected. */
    private void connectPush() {
        // a device of its own: push services other tests left running connect as the shared one
        if (device == null) {
            // The original id is saved only on the first call, so a second connect in the same
            // test keeps the value teardown restores.
            device = CommonParams.deviceId();
        }
        // nanoTime keeps the id unique to this connection.
        CommonParams.deviceId = "shell-" + System.nanoTime();
        startPush(null);
        // Read back after startPush into a final local (shadowing the field) so the lambdas can
        // capture it.
        final String device = CommonParams.deviceId();
        // a loaded machine may take a while to connect
        for (int i = 0; i < 3 && !backend.broker().isConnected(device); i++) {
            waitFor(() -> backend.broker().isConnected(device));
        }
        assertTrue("push connected", backend.broker().isConnected(device));
        idle(300);
    }

    // ---- start

    @Test
    public void theSplashShowsTheAdvertItFetchedCountsDownAndItsClickOpensItsLink() {
        // the first start fetches the advert and keeps its picture for the next start
        WelcomeActivity first = startWelcome();
        // Only the first start fetches the advert, and the wait ends once it is cached with a
        // picture file on disk.
        assertTrue(waitFor(() -> {
            com.torsanor.app.bean.Advertisement ad = CacheStore.get(PrefKeys.BANNER_KEY);
            return ad != null && ad.getFilePath() != null && new File(ad.getFilePath()).exists();
        }));
        // Skipping ends the first splash, and drain discards the screens it started, so the loop
        // below sees only the second splash's intents.
        first.findViewById(R.id.skip).performClick();
        drain();

        WelcomeActivity welcome = startWelcome();
        android.widget.TextView tips = (android.widget.TextView) welcome.findViewById(R.id.tips);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.skip).getVisibility());
        // The countdown starts at 3; 1200 ms later it reads 2, so it ticks about once a second.
        assertEquals("3", tips.getText().toString());
        idle(1200);
        assertEquals("2", tips.getText().toString());

        welcome.findViewById(R.id.image).performClick();
        Intent advert = null;
        boolean main = false;
        // Records whether the main screen was started, and keeps the last intent that carries a
        // fragment, which must be the advert's web page.
        for (Intent next = nextScreen(); next != null; next = nextScreen()) {
            main |= MainActivity.class.getName().equals(next.getComponent().getClassName());
            advert = fragmentOf(next) != null ? next : advert;
        }
        assertTrue(main);
        assertEquals("WebBrowseFragment", simpleFragmentOf(advert));
        assertEquals(backend.url() + "h5/advert/a1.html", advert.getStringExtra("url"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aSplashRotatedDuringItsCountdownOpensTheMainScreenOnce() {
        drain();
        org.robolectric.android.controller.ActivityController<WelcomeActivity> splash =
                Robolectric.buildActivity(WelcomeActivity.class).setup();
        idle(300);
        // Recreating mid-countdown destroys the first instance; the 5000 ms idle runs past any
        // countdown either instance could still finish.
        splash.recreate();
        idle(5000);
        int mains = 0;
        for (Intent next = nextScreen(); next != null; next = nextScreen()) {
            mains += MainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        // Exactly one main screen: a second one would mean the destroyed splash's countdown also
        // fired.
        assertEquals(1, mains);
    }

    @Test
    public void theServersNoticeShowsOnceWhenItsTabIsFirstOpened() {
        startWelcome();
        // Waits until both notices are cached and the first one's picture has a file path.
        assertTrue(waitFor(() -> {
            List<com.torsanor.app.bean.AppNotify> notices = CacheStore.get(PrefKeys.NOTIFY_KEY);
            return notices != null && notices.size() == 2 && notices.get(0).getFilePath() != null;
        }));
        // the list-mode tip was seen on an earlier start: the charging tab shows its notice at once
        CacheStore.put(PrefKeys.LIST_MODE_TIPS_KEY, false);
        MainActivity main = startMain();
        View decor = main.getWindow().getDecorView();
        // the charging tab's notice, its close button shown once the picture has loaded
        assertTrue(waitFor(() -> shownWithId(decor, R.id.close) != null));
        shownWithId(decor, R.id.close).performClick();
        idle(1000);
        // After closing, no close button is shown anywhere in the window.
        assertNull(shownWithId(decor, R.id.close));
        // the community tab's notice on its first opening
        main.findViewById(R.id.community).performClick();
        assertTrue(waitFor(() -> shownWithId(decor, R.id.close) != null));
        shownWithId(decor, R.id.close).performClick();
        idle(1000);

        // shown once: the community tab opened again shows no notice
        main.findViewById(R.id.service).performClick();
        main.findViewById(R.id.community).performClick();
        idle(1000);
        assertNull(shownWithId(decor, R.id.close));
    }

    /** A shown view with the id under the root, or null. */
    private static View shownWithId(View root, int id) {
        // Depth-first in child order, returning the first match. isShown also needs every ancestor
        // visible, so hidden views with the id are skipped.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = shownWithId(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSavedTokenSignsInAgainAtStart() {
        String phone = "13911100101";
        // a session kept by an earlier version of the app: the token under its old key
        String token = backend.signIn(phone);
        // The backend's fresh token is set on App and also kept under the old key, with no saved
        // user. The account can only come from signing in with the token.
        App.setToken(token);
        CacheStore.put("token", token);
        CacheStore.remove(PrefKeys.USER_KEY);

        startWelcome();
        assertTrue(waitFor(() -> App.getAccountUser() != null && phone.equals(App.getAccountUser().getAccountInfo().getBindingPhone())));
        assertEquals(token, App.getToken());
        // Once the session is restored, the old key is removed.
        assertNull(CacheStore.get("token"));
    }

    @Test
    public void backOnceWarnsAndTwiceLeavesTheMainScreen() {
        MainActivity main = startMain();
        // the host's clock starts near 0, a phone's long before: let it pass the 2 s window
        idle(2000);
        // The first press only shows the toast; a second press within the window finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- links

    @Test
    public void eachKindOfLinkOpensItsScreen() {
        // The spot link carries the id encrypted with the default key and Base64-encoded on one
        // line. The spot screen must still receive the plain id.
        String spotId = Base64.encodeToString(Tea.encryptByDefaultKey("sz0001".getBytes()), Base64.NO_WRAP);
        String[][] links = {
                {"cl://recharge", "RechargeFragment"},
                {"torsanor://msg/systemNotice", "MessageSystemFragment"},
                {"cl://payment/detail?id=o77", "OrderDetailFragment"},
                {"cl://spot/?id=" + android.net.Uri.encode(spotId), "SpotMapFragment"},
                {"http://www.company.example/news.html", "WebBrowseFragment"},
        };
        for (String[] link : links) {
            // as a notification hands its link to the main screen
            Intent intent = new Intent(app(), MainActivity.class).putExtra("data", link[0]);
            // Each link starts a fresh main screen, as a tapped notification would.
            Robolectric.buildActivity(MainActivity.class, intent).setup();
            idle(200);
            Intent screen = nextScreen();
            // Intents without a fragment, such as the main screen's own, are skipped.
            while (screen != null && fragmentOf(screen) == null) {
                screen = nextScreen();
            }
            // The link is the assertion message, so a failure names the link that opened the wrong
            // screen.
            assertEquals(link[0], link[1], simpleFragmentOf(screen));
            if (link[1].equals("SpotMapFragment")) {
                assertEquals("sz0001", screen.getSerializableExtra("spotId"));
            } else if (link[1].equals("OrderDetailFragment")) {
                assertEquals("o77", screen.getStringExtra("orderId"));
            } else if (link[1].equals("WebBrowseFragment")) {
                assertEquals(link[0], screen.getStringExtra("url"));
            }
        }

        // a phone number is shown, and its button hands it to the dialer
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("data", "tel:075512345678")).setup().get();
        // A tel: link opens no screen. It shows a dialog on the main screen, and drain clears what
        // the start queued.
        idle(300);
        drain();
        assertTrue(texts(main).contains("075512345678"));
        View dial = shownWithId(main.getWindow().getDecorView(), com.obvezo.appbase.R.id.positive);
        assertNotNull(dial);
        dial.performClick();
        // The dialer intent is looked for by action, since it names no component.
        Intent dialer = nextOfAction(Intent.ACTION_DIAL);
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:075512345678", dialer.getDataString());
        // The main screen stays open after handing the number on.
        assertFalse(main.isFinishing());
    }

    // ---- update

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // A non-forced release newer than the app. The finally block puts 1.0 back, so later
        // tests, such as the contact-us check, see no update.
        backend.releaseAppVersion("1.1", "1. 新版本测试说明", false);
        try {
            startMain();
            Activity update = open(screenOf("UpdateFragment"));
            List<String> shown = texts(update);
            assertTrue(shown.toString(), shown.contains("版本更新") && shown.contains("1. 新版本测试说明"));
            click(update, "更新");
            // Choosing to update closes the dialog right away; the download goes on without it.
            assertTrue(update.isFinishing());
            idle(500);

            Intent installer = nextOfAction(Intent.ACTION_VIEW);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            File apk = new File(installer.getData().getPath());
            // The installer is handed a non-empty file on disk with the expected name prefix.
            assertTrue(apk.getName().startsWith("ampway_") && apk.length() > 0);
            // The stored download id defaults to 0, so a positive value means a download was
            // queued and its id was saved.
            long id = CacheStore.get(PrefKeys.UPDATE_APK_ID_KEY, 0L);
            assertTrue(id > 0);

            // a forced release: nothing but its button, no way back; it downloads and the app leaves through its main page
            backend.releaseAppVersion("1.2", "1. 新版本测试说明", true);
            startMain();
            Activity forced = open(screenOf("UpdateFragment"));
            assertTrue(texts(forced).contains("立即更新") && !texts(forced).contains("取消"));
            // A forced update ignores back: the dialog stays open.
            forced.onBackPressed();
            assertFalse(forced.isFinishing());
            click(forced, "立即更新");
            // The forced download is queued under a new id, larger than the first.
            assertTrue(CacheStore.get(PrefKeys.UPDATE_APK_ID_KEY, 0L) > id);
            // The app leaves through the main screen, which is started with the exit target
            // action.
            assertTrue(waitFor(() -> {
                Intent next = nextScreen();
                return next != null && "target_action_exit".equals(next.getStringExtra("targetAction"));
            }));
        } finally {
            backend.releaseAppVersion("1.0", "1. 地图找桩更流畅\n2. 修复已知问题", false);
        }
    }

    @Test
    public void theContactUsRowSaysTheAppIsUpToDate() {
        // Signed in, because the row is reached from the my tab's settings.
        signIn("13911100301");
        MainActivity main = startMain();
        main.findViewById(R.id.my).performClick();
        idle(300);
        drain();
        main.findViewById(R.id.my_setting).performClick();
        Activity settings = open(screenOf("SettingFragment"));
        settings.findViewById(R.id.contact_us).performClick();
        Activity contact = open(screenOf("ContactUsFragment"));
        contact.findViewById(R.id.check_update).performClick();
        // The backend still offers 1.0, so the check finds nothing newer.
        assertTrue(waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    // ---- session taken over

    @Test
    public void aSessionTakenOverElsewhereEndsWithTheBanDialog() {
        signIn("13911100401");
        // the same account signs in on another phone: this token is replaced
        backend.signIn("13911100401");
        MainActivity main = startMain();
        Activity dialog = open(screenOf("BanFragment"));
        assertTrue(texts(dialog).contains("您已在别的机器登录, 请重新登录"));
        // Confirming the dialog ends the local session as well as closing the dialog.
        dialog.findViewById(R.id.positive).performClick();
        idle(300);
        assertFalse(App.isLoggedIn());
        assertTrue(dialog.isFinishing());
        // the my tab offers sign-in again
        main.findViewById(R.id.my).performClick();
        idle(300);
        assertNotNull(findText(main, "登录/注册"));
    }

    // ---- JPush

    @Test
    public void theRegistrationIdIsBoundToTheAccountThatSignsIn() {
        // the push client registered this install when the app started, and announced the id
        final String id = JPushInterface.getRegistrationID(app());
        // pushBinding gives the channel at index 0 and the bound user at index 1. The registration
        // is announced before anyone signs in.
        assertTrue(waitFor(() -> backend.pushBinding(id) != null));
        assertEquals("jpush", backend.pushBinding(id)[0]);

        AccountUser user = signIn("13911100501");
        // After sign-in, the same registration id is bound to the user's id.
        assertTrue(waitFor(() -> user.getId().equals(backend.pushBinding(id)[1])));
    }

    private static void pushMessage(String json) {
        // Built the way the JPush SDK delivers a custom message, limited to the app's package so
        // that only its own receivers get it.
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        message.setPackage(app().getPackageName());
        message.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        app().sendBroadcast(message);
        idle(500);
    }

    @Test
    public void aPushedLinkOpensInFrontAndBecomesANotificationBehind() {
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);
        drain();
        pushMessage("{\"cmd\":1,\"title\":\"充值优惠\",\"url_fg\":\"cl://recharge\",\"url_bg\":\"cl://payment/detail?id=o88\",\"description\":\"充值送券\"}");
        // With the main screen in front, the url_fg link opens straight away.
        assertEquals("RechargeFragment", simpleFragmentOf(nextScreen()));

        // After pause and stop, the app is in the background and pushes become notifications.
        main.pause().stop();
        idle(600);
        pushMessage("{\"cmd\":1,\"title\":\"订单已完成\",\"url_fg\":\"cl://recharge\",\"url_bg\":\"cl://payment/detail?id=o88\",\"description\":\"点击查看订单\"}");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("订单已完成", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification opens the url_bg link, handed to the main screen in the data extra, as
        // in eachKindOfLinkOpensItsScreen.
        assertEquals("cl://payment/detail?id=o88", opens.getStringExtra("data"));
        // a second order's notice takes the first one's place and opens the second order
        pushMessage("{\"cmd\":1,\"title\":\"订单已完成\",\"url_bg\":\"cl://payment/detail?id=o89\",\"description\":\"点击查看订单\"}");
        shown = shadowOf(manager).getAllNotifications();
        // There is still only the first notification slot to read, and it now opens the second
        // order. This message has no url_fg at all.
        assertEquals("cl://payment/detail?id=o89", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("data"));
        // Nothing was opened while in the background.
        assertNull(nextScreen());
    }

    @Test
    public void aCertificationPushRefreshesTheAccountAndShowsItsPrompt() {
        signIn("13911100502");
        startMain();
        idle(400);
        drain();
        // A cmd 2 message carries no link; it opens the certification dialog with the message's
        // description.
        pushMessage("{\"cmd\":2,\"title\":\"爱车认证\",\"description\":\"您的爱车认证已通过\"}");
        Activity dialog = open(screenOf("CarCertificationFragment"));
        assertTrue(texts(dialog).contains("您的爱车认证已通过"));
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aMalformedPushMessageIsDropped() {
        startMain();
        drain();
        pushMessage("{not json");
        // delivered to the app's push receiver, which drops it: no screen opens
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app().getPackageName());
        // The receiver is registered for the action, so the lack of a screen comes from the
        // message being dropped, not from it going undelivered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(message).stream()
                .anyMatch(receiver -> receiver instanceof com.torsanor.app.jpush.JPushReceiver));
        assertNull(nextScreen());
    }

    // ---- MQTT

    @Test
    public void theOrderStatusArrivesAndATimeoutShowsItsNotice() {
        AccountUser user = signIn("13911100601");
        startMain();
        connectPush();
        drain();
        long now = System.currentTimeMillis();
        // A positive return from publishOrderStatus is taken as proof that the message went out to
        // the user's topic; 100 is the first status, stored as is.
        assertTrue(0 < backend.broker().publishOrderStatus(user.getId(), "o601", 100, 0, now, "sz0001", "c1", ""));
        assertTrue(waitFor(() -> OrderManager.getInstance().getOrderStatusInfo() != null
                && "o601".equals(OrderManager.getInstance().getOrderStatusInfo().getOrderId())));
        assertEquals(100, OrderManager.getInstance().getOrderStatusInfo().getStatus());

        // The timeout notice opens as a screen only while the app is in front.
        assertTrue(App.isForeground());
        // now + 1 gives the timeout a later time than the first status; its text carries the
        // reason for cancelling.
        backend.broker().publishOrderStatus(user.getId(), "o601", -20, 0, now + 1, "sz0001", "c1", "连接超时");
        assertTrue(waitFor(() -> OrderManager.getInstance().getOrderStatusInfo().getStatus() == -20));
        assertTrue(texts(open(screenOf("OrderTimeoutFragment"))).contains("因连接超时, 您的充电订单已被取消"));
    }

    private static SpotDao spots() {
        return DaoManager.getInstance(app()).getDaoSession().getSpotDao();
    }

    /**
     * Only the push connection is started here; the spots come from its sync, and the test waits
     * for sz0002 to be stored.
     */
    @Test
    public void spotStatusAndSpotChangesReachTheStoredSpots() {
        connectPush();
        assertTrue(waitFor(() -> spots().load("sz0002") != null));
        // -9999 is an unusual status, so the stored value can only come from this message.
        assertTrue(backend.broker().publishSpotStatus("sz0002", -9999));
        assertTrue(waitFor(() -> spots().load("sz0002").getStatus() == -9999));

        // Baseline count of spot package downloads; a spot change must cause a new download, not
        // just a local edit.
        int downloads = backend.requestCount("GET /spot/getSpotPackage/440300");
        assertTrue(backend.broker().publishSpotChange("sz0002", "name", "福田站(改名)"));
        assertTrue(waitFor(() -> "福田站(改名)".equals(spots().load("sz0002").getName())));
        assertTrue(backend.requestCount("GET /spot/getSpotPackage/440300") > downloads);
        // The status is set back so later tests see the spot unchanged.
        backend.broker().publishSpotStatus("sz0002", 0);
    }

    @Test
    public void redDotsAndPrivateMessagesLightTheMyBadge() {
        AccountUser user = signIn("13911100603");
        MainActivity main = startMain();
        connectPush();
        View badge = main.findViewById(R.id.my_badge);
        assertEquals(View.GONE, badge.getVisibility());

        // The first count given is taken as the system message count, which alone lights the
        // badge.
        assertTrue(0 < backend.broker().publishRedDot(user.getId(), 2, 0, 0, 0, 0, 0));
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals(2, App.getMessage().getSystem());

        // All zeros clear the badge, so the private message below lights it by itself.
        backend.broker().publishRedDot(user.getId(), 0, 0, 0, 0, 0, 0);
        assertTrue(waitFor(() -> badge.getVisibility() == View.GONE));
        assertTrue(0 < backend.broker().publishPrivateMessage(user.getId(), 3));
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals(3, App.getMessage().getLetter());
    }

    @Test
    public void aRestartMessageStartsTheAppFromItsSplash() {
        startMain();
        connectPush();
        drain();
        // Sent to this connection's own device id, so push services left running by other tests
        // don't react.
        backend.broker().publishRestart(CommonParams.deviceId());
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = nextScreen();
            if (next != null && next.getComponent() != null
                    && WelcomeActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent restart = started[0];
        assertNotNull("splash started again", restart);
        // The splash is started again with CLEAR_TOP.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ---- spot data and system broadcasts

    @Test
    public void clearedSpotDataIsFetchedAgain() {
        // the connection's own first sync done (its time stored) before the push clears it
        CacheStore.remove(PrefKeys.SPOTS_TIME_KEY);
        // Baseline download count, taken before the connection syncs.
        int first = backend.requestCount("GET /spot/getSpotPackage/440300");
        connectPush();
        assertTrue(waitFor(() -> backend.requestCount("GET /spot/getSpotPackage/440300") > first));
        // The sync is counted done once its time is stored and more than 30 spots are saved.
        assertTrue(waitFor(() -> CacheStore.get(PrefKeys.SPOTS_TIME_KEY) != null && spots().count() > 30));
        idle(500);
        // A second baseline, after the first sync, so only downloads caused by the clear message
        // count.
        int downloads = backend.requestCount("GET /spot/getSpotPackage/440300");
        backend.broker().publishClearCache(CommonParams.deviceId());
        assertTrue(waitFor(() -> backend.requestCount("GET /spot/getSpotPackage/440300") > downloads));
        // The spots are stored again after the clear.
        assertTrue(waitFor(() -> spots().count() > 30));
    }
}
