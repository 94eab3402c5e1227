/*
 * Walks the app's shell jobs end to end under Robolectric: service web pages and the script
 * objects they expose, WeChat and Alipay pay results, the gallery picker and its preview, list and
 * date wheels, the navigation chooser, the emoji comment input and the opening-hours dialog.
 * Robolectric never launches a started activity by itself, so each step drains a shadow's queue of
 * starts, builds the next screen from the newest intent and hands its result back through
 * returnResult or handBack. The helpers share static state: Gallery.IMAGES feeds the media
 * provider the picker reads, lastStarted holds the newest start that takeStarted took, and
 * rechargeStart keeps the recharge screen's start. The tests keep one order: grant permissions and
 * register pictures or a location first, then start the main screen, then walk through the
 * screens.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvezo.appbase.app.BaseActivity;
import com.torsanor.app.pay.wxapi.WXPayEntryActivity;
import com.torsanor.app.ui.browse.NativeJsBridge;
import com.torsanor.app.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Shell jobs: web pages and their script bridge, payment, pickers and inputs. */
public class ShellWebAndPayTest extends AppTest {

    /** The gallery of the test's phone: the pictures it is given, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Rows the cursor hands out, in list order; each row must match the caller's projection in
         * length and column order, because MatrixCursor.addRow throws when the counts differ.
         * galleryPicture writes path, MIME type, width, height and time taken, so index 4 is the
         * timestamp. The list is static and shared by every test, and it is cleared on each
         * galleryPicture call.
         */
        static final java.util.List<Object[]> IMAGES = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is nothing to set up because the
            // rows live in the static list.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are whatever the caller asked for, so the selection, its
            // arguments and sortOrder are all ignored and the rows come back in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI whose path contains "video" gets an empty cursor, so the picker finds no
            // videos and only the listed pictures.
            if (!uri.getPath().contains("video")) {
                for (Object[] row : IMAGES) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider only answers queries; it has no MIME types, insert yields no URI, and
            // delete and update always report zero rows changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A JPEG of the size and colour in the app's cache, listed in the gallery. */
    static String galleryPicture(String name, int width, int height, int colour) throws IOException {
        // The picture goes into the application's cache directory, so calling twice with the same
        // name overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressed at quality 90; the width and height recorded in the row are the arguments
            // themselves, not values read back from the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clearing first means each call leaves exactly one picture in the gallery. A test that
        // needs two must add the earlier row back after the second call, as the preview test does.
        Gallery.IMAGES.clear();
        // The timestamp is taken at write time in milliseconds; the preview test later lowers it
        // on one row to decide which picture counts as newer.
        Gallery.IMAGES.add(new Object[]{file.getAbsolutePath(), "image/jpeg", width, height, System.currentTimeMillis()});
        // Registers Gallery under the MediaStore authority, so the app's MediaStore queries reach
        // these rows; registering again on each call is harmless because the rows are static.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return file.getAbsolutePath();
    }

    /** The start asked for last (the queue of started activities is the whole app's). */
    static Intent lastStarted;

    /** Takes the activities started so far off the queue; the newest start is kept in lastStarted. */
    static Intent takeStarted(Activity from) {
        // Draining the for-result queue keeps old entries from lingering there, so a later
        // peekNextStartedActivityForResult sees only starts made after this call. The empty loop
        // body is deliberate.
        while (shadowOf(from).getNextStartedActivityForResult() != null) {
            // the same starts, kept a second time with their request codes
        }
        Intent next;
        // Reset first, so a null return means nothing with a component was started since the last
        // drain.
        lastStarted = null;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents without a component are skipped and the last one that has a component wins;
            // for example, a permission prompt followed by the picker's start leaves the picker's
            // intent in lastStarted.
            if (next.getComponent() != null) { // not the system's permission prompts
                lastStarted = next;
            }
        }
        return lastStarted;
    }

    /** The activity the given one started last, built and shown as the system would. */
    static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // The intent is taken off the queue here, so calling openStarted again for the same start
        // finds nothing and fails the assertion below.
        Intent next = takeStarted(from);
        assertNotNull("nothing started from " + from, next);
        // setup() runs the activity through create, start and resume; pages are told apart by the
        // intent's extras, so callers pass the container class BaseActivity.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle(500);
        return activity;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The app hands script to the page through loadUrl with a "javascript:" URL, so the last
     * loaded URL is the last script the page received; the assertions compare that whole string.
     */
    static String lastScript(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The service tab's page of the title, opened as a person taps it: its host and web view. */
    static BaseActivity openServicePage(MainActivity main, String title) {
        // Taps the service tab, then waits until the entry's title is on screen before tapping it;
        // tapping too early would find no view with that text.
        main.findViewById(R.id.service).performClick();
        assertTrue(waitFor(() -> findText(main, title) != null));
        click(main, title);
        return openStarted(main, BaseActivity.class);
    }

    @Test
    public void aServicePageTakesAPhotoFromTheGalleryAndSubmitsItsForm() throws Exception {
        String picture = galleryPicture("licence.jpg", 320, 200, Color.BLUE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        BaseActivity page = openServicePage(main, "预约试驾");
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The page must be the test-drive home page; the bridge and the asserts below depend on
        // that page being loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/service/testdrive/homePage.html"));
        // The page's script object is registered under the name "native"; the test calls it
        // directly, as page script would.
        NativeJsBridge bridge = (NativeJsBridge) shadowOf(web).getJavascriptInterface("native");

        // the page asks for a photo: the app's picker opens on the gallery, the person taps the picture
        bridge.getPhoto("photo");
        idle(300);
        BaseActivity picker = openStarted(page, BaseActivity.class);
        RecyclerView grid = (RecyclerView) picker.findViewById(com.obvezo.appbase.R.id.list);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 1));
        // A RecyclerView creates its item views only when laid out, so it is measured and laid out
        // at 720 by 1200 before getChildAt(0) can return the picture's cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        grid.getChildAt(0).performClick();
        idle(300);
        // Passes the picker's result back to the page; only then does the page run setPhoto with
        // the file's path.
        returnResult(picker, page);
        // The path the page receives is exactly the absolute path galleryPicture returned, so the
        // photo is never copied elsewhere first.
        assertEquals("javascript:CL.android.setPhoto('photo','" + picture + "')", lastScript(web));

        // a form without the phone number is refused, the page hears why
        bridge.submit("{\"name\":\"林青\",\"phone\":\"\"}");
        // The answer arrives asynchronously, so the test waits for the submitHandler script before
        // comparing its JSON.
        assertTrue(waitFor(() -> lastScript(web).startsWith("javascript:CL.Apply.submitHandler")));
        assertEquals("javascript:CL.Apply.submitHandler('{\"code\":400,\"message\":\"请填写姓名和手机号\"}')", lastScript(web));

        // the page sends its form with the photo's path
        String refused = lastScript(web);
        bridge.submit("{\"name\":\"林青\",\"phone\":\"13800000711\",\"model\":\"m2\",\"parkImgs0\":\"" + picture + "\"}");
        assertTrue(waitFor(() -> !lastScript(web).equals(refused)));
        // The booking number is any run of word characters after "orderNo" in the handler's JSON.
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(lastScript(web));
        assertTrue(lastScript(web), m.find());
        // Looks the booking up on the backend to check what was stored, not just what the page was
        // told.
        String stored = backend.h5Order(m.group(1));
        assertTrue(stored, stored.contains("\"name\":\"林青\"") && stored.contains("\"model\":\"m2\""));
        // The pattern matches a pictures array with exactly one URL, so a second or missing
        // picture fails here.
        m = Pattern.compile("\"pictures\":\\[\"([^\"]+)\"\\]").matcher(stored);
        assertTrue(stored, m.find());
        // The stored URL must serve the uploaded file: a 200 answer with the JPEG content type.
        HttpURLConnection photo = (HttpURLConnection) new URL(m.group(1)).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertEquals("image/jpeg", photo.getContentType());
    }

    @Test
    public void aServicePageSubmitsItsFormFromTheWebViewsBridgeThread() throws Exception {
        BaseActivity page = openServicePage(startMain(), "预约试驾");
        WebView web = (WebView) page.findViewById(R.id.webview);
        NativeJsBridge bridge = (NativeJsBridge) shadowOf(web).getJavascriptInterface("native");
        // the page's script calls the app on the web view's own thread, not the main thread
        Throwable[] failed = new Throwable[1];
        // Runs submit on a thread of its own; an exception is caught into the array because a
        // lambda cannot assign a local variable.
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge.submit("{\"name\":\"林青\",\"phone\":\"13800000712\",\"model\":\"m1\"}");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridgeThread.start();
        // join waits for the thread to finish, so failed[0] is final when it is checked.
        bridgeThread.join();
        assertEquals(null, failed[0]);
        assertTrue(waitFor(() -> lastScript(web).contains("\"orderNo\"")));
    }

    /** Submits the booking form of the page signed in; returns the booking's number. */
    static String book(WebView web, String name, String phone) {
        // The booking always asks for model m1; only name and phone vary between callers.
        NativeJsBridge bridge = (NativeJsBridge) shadowOf(web).getJavascriptInterface("native");
        bridge.submit("{\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"model\":\"m1\"}");
        assertTrue(waitFor(() -> lastScript(web).startsWith("javascript:CL.Apply.submitHandler")));
        // The pattern also requires "deposit":100 right after the number, so a different deposit
        // or key order fails the booking.
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\",\"deposit\":100").matcher(lastScript(web));
        assertTrue(lastScript(web), m.find());
        return m.group(1);
    }

    /** The person taps the page's pay link for the booking: the pay screen opens on a WeChat charge. */
    static ActivityController<WXPayEntryActivity> tapPayLink(MainActivity main, BaseActivity page, WebView web, String orderNo) {
        // Clears the queue of starts first, so the next start seen is the pay screen's and not an
        // earlier screen's.
        takeStarted(main);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cl://pay/?params=" + orderNo));
        // peek does not consume the start, so takeStarted below still finds it and keeps it in
        // lastStarted.
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null));
        assertEquals("wx", takeStarted(page).getStringExtra("channel"));
        // The pay screen is built from the same intent the page started, channel extra included.
        ActivityController<WXPayEntryActivity> payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, lastStarted).setup();
        idle(500);
        return payScreen;
    }

    @Test
    public void aPagePaysItsBookingWithWeChatAndShowsItPaid() {
        // Installing a package named com.tencent.mm makes WeChat look present to the app; the
        // finally block removes it so later tests see it missing.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        try {
            MainActivity main = startMain();
            signIn("13800000712");
            BaseActivity page = openServicePage(main, "预约试驾");
            WebView web = (WebView) page.findViewById(R.id.webview);
            String orderNo = book(web, "周岚", "13800000712");
            ActivityController<WXPayEntryActivity> pay = tapPayLink(main, page, web, orderNo);
            WXPayEntryActivity payScreen = pay.get();

            // WeChat gets the signed pay request for the charge the stand-in made
            Intent[] toWeChat = new Intent[1];
            // The assignment inside the condition keeps the intent that ended the wait.
            assertTrue(waitFor(() -> (toWeChat[0] = shadowOf(payScreen).getNextStartedActivity()) != null));
            assertEquals("com.tencent.mm", toWeChat[0].getComponent().getPackageName());
            String prepayId = toWeChat[0].getStringExtra("_wxapi_payreq_prepayid");
            assertTrue(prepayId, prepayId.startsWith("wxP"));
            // The pay request's signature is 32 characters long.
            assertEquals(32, toWeChat[0].getStringExtra("_wxapi_payreq_sign").length());

            // the test, as WeChat, answers paid: the pay screen returns success, the page's screen says so
            com.tencent.mm.opensdk.modelpay.PayResp paid = new com.tencent.mm.opensdk.modelpay.PayResp();
            paid.errCode = 0;
            paid.prepayId = prepayId;
            android.os.Bundle answer = new android.os.Bundle();
            paid.toBundle(answer);
            pay.newIntent(new Intent().putExtras(answer));
            // On the answer the pay screen finishes at once with pay_result "success".
            assertTrue(payScreen.isFinishing());
            assertEquals("success", shadowOf(payScreen).getResultIntent().getStringExtra("pay_result"));
            returnResult(payScreen, page);
            assertEquals("支付成功", lastToast());
            // WeChat Pay's notice has reached the stand-in: the booking is paid
            assertTrue(backend.h5Order(orderNo).contains("\"paid\":true"));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        }
    }

    @Test
    public void withoutWeChatThePayScreenEndsAtOnceAndThePageSaysSo() {
        MainActivity main = startMain();
        signIn("13800000713");
        BaseActivity page = openServicePage(main, "预约试驾");
        WebView web = (WebView) page.findViewById(R.id.webview);
        String orderNo = book(web, "何川", "13800000713");
        // With no WeChat package installed, the pay screen finishes during setup with pay_result
        // "invalid"; no pay request is sent.
        WXPayEntryActivity payScreen = tapPayLink(main, page, web, orderNo).get();
        assertTrue(payScreen.isFinishing());
        assertEquals("invalid", shadowOf(payScreen).getResultIntent().getStringExtra("pay_result"));
        returnResult(payScreen, page);
        assertEquals("支付插件未安装", lastToast());
        // The booking stays unpaid on the backend.
        assertTrue(backend.h5Order(orderNo).contains("\"paid\":false"));
    }

    /** Calls a method of the page's script object "app" as the page's script does (by name). */
    static void callApp(WebView web, String method, String... args) throws Exception {
        // The page's second script object is registered as "app", as opposed to the "native" one
        // used above.
        Object app = shadowOf(web).getJavascriptInterface("app");
        // Every parameter is typed String, so the number of arguments picks the method; for
        // example, chooseDate with two arguments looks up chooseDate(String, String). getMethod
        // finds only public methods and throws NoSuchMethodException when none matches.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = app.getClass().getMethod(method, types);
        // setAccessible lets the call go through even when the object's class itself is not
        // public.
        m.setAccessible(true);
        m.invoke(app, (Object[]) args);
        idle(300);
    }

    @Test
    public void aPageAsksForOneOfAListAndADate() throws Exception {
        MainActivity main = startMain();
        BaseActivity page = openServicePage(main, "预约试驾");
        WebView web = (WebView) page.findViewById(R.id.webview);

        // one of a list: the wheel opens on the page's choice, the person turns it to SUV and confirms
        callApp(web, "singleChoice", "{\"selectedKey\":\"m1\",\"items\":[{\"m1\":\"轿车\"},{\"m2\":\"SUV\"},{\"m3\":\"MPV\"}]}");
        com.obvezo.appbase.view.wheelview.ScrollWheelView list =
                (com.obvezo.appbase.view.wheelview.ScrollWheelView) page.findViewById(R.id.wheel_view);
        assertEquals(0, list.getSeletedIndex());
        // Index 1 is the item keyed m2, which is what the page receives after confirming.
        list.setSeletion(1);
        page.findViewById(R.id.sure).performClick();
        idle(300);
        assertEquals("javascript:JsBridge.chooseSingleItemSuccess('m2')", lastScript(web));

        // a date from 2027-03-10, at the latest 2027-03-20: the person turns the day wheel to the 15th
        java.util.Calendar start = new java.util.GregorianCalendar(2027, java.util.Calendar.MARCH, 10);
        java.util.Calendar latest = new java.util.GregorianCalendar(2027, java.util.Calendar.MARCH, 20);
        // The day wheel counts from the first of the month, so index 14 is day 15, inside the
        // allowed range.
        callApp(web, "chooseDate", String.valueOf(start.getTimeInMillis()), String.valueOf(latest.getTimeInMillis()));
        ((com.obvezo.appbase.view.wheelview.WheelView) page.findViewById(R.id.wheel_view3)).setCurrentItem(14);
        page.findViewById(R.id.sure).performClick();
        idle(300);
        Matcher m = Pattern.compile("javascript:JsBridge.setCalendar\\('(\\d+)'\\)").matcher(lastScript(web));
        assertTrue(lastScript(web), m.matches());
        java.util.Calendar picked = java.util.Calendar.getInstance();
        // The page receives seconds, so the value is multiplied by 1000 before it is read as a
        // calendar day.
        picked.setTimeInMillis(Long.parseLong(m.group(1)) * 1000);
        assertEquals(2027, picked.get(java.util.Calendar.YEAR));
        assertEquals(java.util.Calendar.MARCH, picked.get(java.util.Calendar.MONTH));
        assertEquals(15, picked.get(java.util.Calendar.DAY_OF_MONTH));

        // a day after the latest allowed is refused and the page gets nothing
        callApp(web, "chooseDate", String.valueOf(start.getTimeInMillis()), String.valueOf(latest.getTimeInMillis()));
        ((com.obvezo.appbase.view.wheelview.WheelView) page.findViewById(R.id.wheel_view3)).setCurrentItem(24);
        page.findViewById(R.id.sure).performClick();
        idle(300);
        assertEquals("你选择的时间不合理,请重新选择", lastToast());
        // The last script still ends with the earlier pick's seconds, so the refused day sent
        // nothing to the page.
        assertTrue(lastScript(web), lastScript(web).endsWith("('" + m.group(1) + "')"));
    }

    @Test
    public void aPageSignsTheUserInFollowsAndAsksForProfileAndPhone() throws Exception {
        MainActivity main = startMain();
        // Signs out any account left by another test, so the page's login request opens the
        // sign-in screen instead of answering at once.
        if (App.isLoggedIn()) {
            App.logout(); // an earlier test's account
        }
        BaseActivity page = openServicePage(main, "预约试驾");
        WebView web = (WebView) page.findViewById(R.id.webview);

        // signed out, the page asks to sign in: the sign-in screen opens; the person signs in there
        callApp(web, "login");
        BaseActivity login = openStarted(page, BaseActivity.class);
        // The container's fragment class tells which screen opened, since every page shares
        // BaseActivity.
        assertEquals(com.torsanor.app.ui.my.login.RegisteFragment.class, login.getFragment().getClass());
        signIn("13800000714");
        // The result is set by hand as the sign-in screen would; RESULT_OK is what makes the page
        // get notifyLogin.
        login.setResult(Activity.RESULT_OK);
        login.finish();
        returnResult(login, page);
        // The page is told the fresh session token right after signing in.
        assertEquals("javascript:JsBridge.notifyLogin('" + App.getToken() + "')", lastScript(web));

        // the page's follow link: the stand-in records the follow, the page is told
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cl://user/fw?uid=10001"));
        assertTrue(waitFor(() -> lastScript(web).startsWith("javascript:JsBridge.Topic.setFollow")));
        assertEquals("javascript:JsBridge.Topic.setFollow('true', '成功')", lastScript(web));
        // following oneself is refused with the stand-in's message
        String me = App.getAccountUser().getId();
        // The signed-in user's own id is refused, and the refusal text comes from the backend.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cl://user/fw?uid=" + me));
        assertTrue(waitFor(() -> lastScript(web).contains("不能关注自己")));

        // the page asks for the user's profile: the profile screen opens (each field saves as it is
        // changed); leaving it by back counts as done, so the page hears no "cancelled"
        callApp(web, "userInfo");
        BaseActivity profile = openStarted(page, BaseActivity.class);
        assertEquals(com.torsanor.app.ui.my.setting.UserBaseInfoFragment.class, profile.getFragment().getClass());
        // The script before leaving the profile is kept so the page can be shown to receive
        // nothing new.
        String before = lastScript(web);
        profile.onBackPressed();
        idle(300);
        // Back from the profile sets RESULT_OK, which is why the page hears nothing like a cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        returnResult(profile, page);
        assertEquals(before, lastScript(web));

        // the page's bind-phone link: the bind screen opens; left without binding, the page hears "cancel"
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cl://user/bindMobile"));
        idle(300);
        BaseActivity bind = openStarted(page, BaseActivity.class);
        assertEquals(com.torsanor.app.ui.my.login.BindPhoneFragment.class, bind.getFragment().getClass());
        bind.onBackPressed();
        idle(300);
        returnResult(bind, page);
        // Leaving the bind screen without binding makes the page get bindMobile with "cancel".
        assertEquals("javascript:JsBridge.bindMobile('cancel')", lastScript(web));
    }

    /** Calls a method of the page's script object as the page's script does (by name). */
    static void callScriptObject(WebView web, String name, String method, String... args) throws Exception {
        Object object = shadowOf(web).getJavascriptInterface(name);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = object.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(object, (Object[]) args);
        idle(300);
    }

    @Test
    public void thePointsMallSignsInOpensAnItemAndComesBackRefreshed() throws Exception {
        MainActivity main = startMain();
        if (App.isLoggedIn()) {
            App.logout(); // an earlier test's account
        }
        BaseActivity mall = openServicePage(main, "积分商城");
        assertEquals(com.torsanor.app.ui.browse.BrowseFragment.class, mall.getFragment().getClass());
        WebView web = (WebView) mall.findViewById(R.id.webview);
        // The mall's home page on the backend's base URL; its first load must be exactly this URL.
        String home = backend.url() + "integralMall/index";
        assertEquals(home, lastScript(web));

        // the mall's script asks the app to sign in; signed in, the mall reloads for the user
        callScriptObject(web, "duiba_app", "login");
        BaseActivity login = openStarted(mall, BaseActivity.class);
        assertEquals(com.torsanor.app.ui.my.login.RegisteFragment.class, login.getFragment().getClass());
        signIn("13800000715");
        login.setResult(Activity.RESULT_OK);
        login.finish();
        returnResult(login, mall);
        // After a successful sign-in the mall reloads its home with a redirect back to the same
        // home.
        assertEquals(home + "?redirect=" + home, lastScript(web));

        // an item opens in a new mall screen; exchanging there goes back to the mall, which loads the page named
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.url() + "integralMall/item.html?id=cup&dbnewopen"));
        BaseActivity item = openStarted(mall, BaseActivity.class);
        WebView itemWeb = (WebView) item.findViewById(R.id.webview);
        // The new screen loads the item with dbnewopen replaced by none.
        assertEquals(backend.url() + "integralMall/item.html?id=cup&none", lastScript(itemWeb));
        // A URL carrying dbbackrefresh finishes the item screen, and the mall below then loads
        // that page with none in its place.
        assertTrue(shadowOf(itemWeb).getWebViewClient().shouldOverrideUrlLoading(itemWeb, home + "?dbbackrefresh"));
        assertTrue(item.isFinishing());
        returnResult(item, mall);
        assertEquals(home + "?none", lastScript(web));

        // the mall changed the user's points (localRefresh): closing it tells the service tab
        callScriptObject(web, "duiba_app", "localRefresh", "1");
        mall.onBackPressed();
        assertTrue(mall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mall).getResultCode());
    }

    /** Every activity start since the last call, the system's included. */
    static java.util.List<Intent> allStarted(Activity from) {
        java.util.List<Intent> out = new java.util.ArrayList<>();
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            out.add(next);
        }
        return out;
    }

    @Test
    public void theNavigationChooserOpensThePickedWayToTheSpot() {
        // Grants location permissions and gives the app's LocationManager singleton a fix before
        // the main screen starts; the latitude comes back later as startlnt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        com.torsanor.app.location.LocationManager.getInstance(RuntimeEnvironment.getApplication())
                .onLocationChanged(new com.amap.api.location.AMapLocation(here));
        MainActivity main = startMain();
        main.findViewById(R.id.menu).performClick();
        // Waits for a list under the decor view that holds at least one row with a navigation
        // button.
        assertTrue(waitFor(() -> findList(main.getWindow().getDecorView()) != null
                && findList(main.getWindow().getDecorView()).findViewById(R.id.navi) != null));
        RecyclerView spots = findList(main.getWindow().getDecorView());
        View row = spots.getChildAt(0);
        // Steps row by row until one has the button; the wait above guarantees one exists among
        // the laid-out rows.
        while (row.findViewById(R.id.navi) == null) {
            row = spots.getChildAt(spots.indexOfChild(row) + 1);
        }
        RecyclerView.ViewHolder holder = spots.getChildViewHolder(row);
        // The spot is read from the adapter at the row's position so its address and coordinates
        // can be compared with what the chooser uses.
        com.torsanor.app.bean.Spot spot = (com.torsanor.app.bean.Spot) ((com.torsanor.app.ui.charging.list.SpotsAdapter) spots.getAdapter())
                .getItem(holder.getAdapterPosition());

        // the chooser names the spot's address; the AMap app is missing, so its store page opens
        row.findViewById(R.id.navi).performClick();
        idle(300);
        assertTrue(texts(main).toString(), texts(main).containsAll(java.util.Arrays.asList("您将导航至:", spot.getAddress(), "语音导航", "高德地图", "百度地图")));
        // Drains starts made before the tap, so the list taken after it holds only the chooser's
        // own start.
        allStarted(main);
        click(main, "高德地图");
        java.util.List<Intent> started = allStarted(main);
        assertEquals(1, started.size());
        // With the map app missing, its tap starts a single intent whose data ends with the app's
        // store details id.
        assertTrue(started.get(0).getDataString(), started.get(0).getDataString().endsWith("details?id=com.autonavi.minimap"));
        // The chooser closes after a choice, so its heading is no longer found.
        assertTrue(findText(main, "您将导航至:") == null);

        // in-app voice navigation gets the spot as its end
        row.findViewById(R.id.navi).performClick();
        idle(300);
        click(main, "语音导航");
        started = allStarted(main);
        assertEquals(1, started.size());
        // The extras are named endlnt for latitude and endlng for longitude, each compared within
        // 1e-9.
        assertEquals(spot.getLatitude(), started.get(0).getDoubleExtra("endlnt", 0), 1e-9);
        assertEquals(spot.getLongitude(), started.get(0).getDoubleExtra("endlng", 0), 1e-9);
        assertEquals(22.54, started.get(0).getDoubleExtra("startlnt", 0), 1e-9);
    }

    /** The first shown view of the id under the view whose predicate holds, or null. */
    static View findShown(View root, int id) {
        // Depth-first in child order; isShown needs the view and all its ancestors visible, so a
        // match hidden by a parent is passed over and the search goes on into its children.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findShown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first emoji cell of the panel's grid (its text view takes the tap). */
    static void tapFirstEmoji(RecyclerView grid) {
        // The first cell is either the text view itself or a group whose first child is the text
        // view; the tap goes to whichever it is.
        View cell = grid.getChildAt(0);
        (cell instanceof TextView ? cell : ((ViewGroup) cell).getChildAt(0)).performClick();
    }

    @Test
    public void theEmojiPanelTypesEmojiIntoACommentAndStopsAt200Characters() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn("13800000716");
        MainActivity main = startMain();
        main.findViewById(R.id.community).performClick();
        idle(1000);
        // The brand chooser appears only on a first community visit, so it is answered only when
        // its heading is shown.
        if (findText(main, "请选择品牌进入社区") != null) { // the first visit's brand chooser
            click(main, "比亚迪");
            idle(1000);
        }
        View decor = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> findShown(decor, R.id.comment_button) != null));
        findShown(decor, R.id.comment_button).performClick();
        idle(500);
        android.widget.EditText input = (android.widget.EditText) findShown(decor, com.obvezo.appbase.R.id.input_edit);
        assertNotNull("comment input", input);
        View send = findShown(decor, com.obvezo.appbase.R.id.input_send);
        // Send stays disabled while the comment is empty.
        assertTrue(!send.isEnabled());

        // the switch opens the emoji panel; a tapped emoji goes into the comment
        findShown(decor, com.obvezo.appbase.R.id.input_switch).performClick();
        idle(500);
        View panel = findShown(decor, com.obvezo.appbase.R.id.emoji_pan_layout);
        assertNotNull("emoji panel", panel);
        RecyclerView[] grid = new RecyclerView[1];
        // Waits until the emoji grid has laid out more than two cells before tapping one.
        assertTrue(waitFor(() -> (grid[0] = findList(panel)) != null && grid[0].getChildCount() > 2));
        input.setText("加油");
        // The caret at the end of the two characters makes the emoji go in after them, which the
        // startsWith check relies on.
        input.setSelection(2);
        tapFirstEmoji(grid[0]);
        String withEmoji = input.getText().toString();
        assertTrue(withEmoji, withEmoji.startsWith("加油") && withEmoji.length() > 2);
        assertTrue(send.isEnabled());

        // the comment stops at 200 characters, however much more is typed or tapped
        StringBuilder longText = new StringBuilder();
        // 210 characters are set, ten more than the cap, so the input keeps only the first 200.
        for (int i = 0; i < 210; i++) {
            longText.append('字');
        }
        input.setText(longText);
        assertEquals(200, input.length());
        input.setSelection(200);
        // At the cap, a tapped emoji adds nothing and the length stays 200.
        tapFirstEmoji(grid[0]);
        assertEquals(200, input.length());
        assertTrue(send.isEnabled());
    }

    /**
     * Set by topUpWithAlipay to the recharge screen's start intent.
     */
    static Intent rechargeStart;

    /** The signed-in account's balance in cents, as the wallet reads it from the stand-in. */
    static long balanceCents() {
        // Fetches the balance synchronously through toBlocking().first() and casts the amount to
        // long.
        return (long) com.torsanor.app.api.ApiFactory.myApi().getUserBalance().toBlocking().first().getData().getAmount();
    }

    /** My tab -> 余额 -> 充值 with Alipay and the second amount; the pay screen the tap opens. */
    static ActivityController<WXPayEntryActivity> topUpWithAlipay(MainActivity main, BaseActivity[] screens) {
        // Opens the my tab, then the balance screen, then the recharge screen, each built from its
        // start.
        main.findViewById(R.id.my).performClick();
        idle(500);
        main.findViewById(R.id.my_balance).performClick();
        idle(300);
        BaseActivity balance = openStarted(main, BaseActivity.class);
        balance.findViewById(R.id.recharge).performClick();
        idle(300);
        BaseActivity recharge = openStarted(balance, BaseActivity.class);
        rechargeStart = lastStarted;
        // Waits until the amounts have loaded before opening the amount list.
        assertTrue(waitFor(() -> findText(recharge, "¥50.00") != null));
        recharge.findViewById(R.id.money_layout).performClick();
        idle(300);
        click(recharge, "充值100元—¥100.00");
        recharge.findViewById(R.id.zfb_pay_layout).performClick();
        // The short idle lets the payment-method tap settle first, since the buttons take one tap
        // at a time.
        idle(100); // the buttons take one tap at a time
        recharge.findViewById(R.id.recharge).performClick();
        assertTrue(texts(recharge) + " " + lastToast(), waitFor(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null));
        assertEquals("alipay", takeStarted(recharge).getStringExtra("channel"));
        // The Alipay order data carries the chosen amount as total_amount=100.00.
        assertTrue(lastStarted.getStringExtra("data").contains("total_amount=100.00"));
        screens[0] = balance;
        screens[1] = recharge;
        // Nothing answers for Alipay here, so the pay screen ends on its own; the wait below holds
        // until it finishes.
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class, lastStarted).setup();
        assertTrue(waitFor(() -> pay.get().isFinishing()));
        return pay;
    }

    @Test
    public void aTopUpLeftUnpaidInAlipayChangesNothing() {
        MainActivity main = startMain();
        signIn("13800000718");
        BaseActivity[] screens = new BaseActivity[2];
        WXPayEntryActivity pay = topUpWithAlipay(main, screens).get();
        // The unanswered payment ends as "cancel", the recharge screen closes and the balance
        // stays at zero.
        assertEquals("cancel", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
        returnResult(pay, screens[1]);
        assertEquals("支付已取消", lastToast());
        assertTrue(screens[1].isFinishing());
        assertEquals(0, balanceCents());
    }

    @Test
    public void aLinkInACommentOpensThePlainBrowserOnItsPage() {
        signIn("13700000320");
        String page = backend.url() + "h5/service/carinsure/index.html";
        // Publishes the comment with the page's URL directly through the API, blocking until it is
        // stored, before the community opens.
        com.torsanor.app.api.ApiFactory.communityApi().publishComment("50002", 2, "车险攻略看这里 " + page).toBlocking().first();
        MainActivity main = openCommunity("比亚迪");
        RecyclerView timeline = findList(communityPage(main).getView());
        View row = CommunityJobsTest.rowWithText(timeline, "周六去惠州双月湾");
        TextView comment = CommunityJobsTest.textContaining(row, "车险攻略看这里");
        assertNotNull(comment);

        // the link in the comment's text, tapped
        com.obvezo.utils.text.LinkSpan link = null;
        // Keeps the last link span in the comment's text; the text must hold at least one.
        for (com.obvezo.utils.text.LinkSpan span : ((android.text.Spanned) comment.getText())
                .getSpans(0, comment.getText().length(), com.obvezo.utils.text.LinkSpan.class)) {
            link = span;
        }
        assertNotNull(comment.getText().toString(), link);
        assertEquals(page, link.getUrl());
        link.onClick(comment);
        BaseActivity browser = openStarted(main, BaseActivity.class);
        // The plain browser is the container with BrowserFragment named in its fragment_name
        // extra.
        assertEquals(com.obvezo.appbase.browser.BrowserFragment.class.getName(), lastStarted.getStringExtra("fragment_name"));
        WebView web = (WebView) browser.findViewById(com.obvezo.appbase.R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theTimeDialogSetsAStationsOpeningHoursAndRefusesAnEndBeforeItsStart() {
        // Grants every permission the collection flow asks for and sets a location fix before
        // signing in and starting the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(22.533232);
        here.setLongitude(114.05546);
        com.torsanor.app.location.LocationManager.getInstance(RuntimeEnvironment.getApplication())
                .onLocationChanged(new com.amap.api.location.AMapLocation(here));
        signIn("13700000322");
        MainActivity main = startMain();
        main.findViewById(R.id.my).performClick();
        idle(300);
        click(main, "分享与采集记录");
        BaseActivity records = openStarted(main, BaseActivity.class);
        assertTrue(waitFor(() -> findText(records, "采集充电站") != null));
        click(records, "采集充电站");
        BaseActivity map = openStarted(records, BaseActivity.class);
        // Waits until the map shows the address resolved for the fix before confirming it.
        assertTrue(waitFor(() -> findText(map, "广东省深圳市福田区福华三路111号") != null));
        click(map, "确定");
        BaseActivity form = openStarted(map, BaseActivity.class);

        // workdays: the wheels turned to 08:30 and 20:00, confirmed
        form.findViewById(R.id.openTimeWorkdayLayout).performClick();
        idle(300);
        // Each wheel is turned to its item in turn: 08:30 to 20:00 for workdays.
        pick(form, R.id.start_hour, "08");
        pick(form, R.id.start_minute, "30");
        pick(form, R.id.end_hour, "20");
        pick(form, R.id.end_minute, "00");
        click(form, "确认");
        assertEquals("08:30", ((TextView) form.findViewById(R.id.openTimeWorkday)).getText().toString());
        assertEquals("20:00", ((TextView) form.findViewById(R.id.closeTimeWorkday)).getText().toString());

        // weekends: an end before the start is refused and the row keeps what it had
        String weekendOpen = ((TextView) form.findViewById(R.id.openTimeWeekend)).getText().toString();
        form.findViewById(R.id.openTimeWeekendLayout).performClick();
        idle(300);
        // A start of 22 and an end of 06 puts the end before the start, so confirming is refused
        // with a toast.
        pick(form, R.id.start_hour, "22");
        pick(form, R.id.end_hour, "06");
        click(form, "确认");
        assertEquals("结束时间必须晚于开始时间", lastToast());
        // The weekend row keeps whatever text it had before the dialog opened.
        assertEquals(weekendOpen, ((TextView) form.findViewById(R.id.openTimeWeekend)).getText().toString());
    }

    /** Turns the shown dialog's wheel to the item. */
    static void pick(Activity activity, int wheel, String item) {
        com.obvezo.appbase.view.PickerView picker = (com.obvezo.appbase.view.PickerView) activity.findViewById(wheel);
        // The wheel must be on screen, which proves the dialog is open before it is turned.
        assertTrue(picker.isShown());
        picker.setSelected(item);
        idle(100);
    }

    /** Opens the page the activity started for a result last; its request code goes in requestCode[0]. */
    static BaseActivity openForResult(Activity from, int[] requestCode) {
        // Keeps the last for-result start that has a component and skips system prompts, like
        // takeStarted does for plain starts.
        ShadowActivity.IntentForResult started = null;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null) {
                started = next;
            }
        }
        assertNotNull("nothing started from " + from, started);
        // Also empties the plain queue, so the next openStarted or openForResult sees only later
        // starts.
        takeStarted(from);
        requestCode[0] = started.requestCode;
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, started.intent).setup().get();
        idle(500);
        return page;
    }

    /** Hands the page's result back under its request code (two pages of the container activity look alike to the shadows). */
    static void handBack(Activity from, int requestCode, Activity page) {
        // Calls onActivityResult directly with the saved request code, because the shadows cannot
        // tell two container pages apart by class.
        shadowOf(from).callOnActivityResult(requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle(500);
    }

    @Test
    public void thePreviewOfPickedPicturesSendsOnlyThoseLeftSelected() throws Exception {
        com.torsanor.app.bean.AccountUser me = signIn("13700000321");
        // The tall picture is written first; the second call below clears the list and leaves only
        // the wide one.
        galleryPicture("tall.jpg", 200, 320, Color.RED);
        Object[] tall = Gallery.IMAGES.get(0);
        galleryPicture("wide.jpg", 320, 200, Color.BLUE);
        // The tall row's timestamp is set to 60000 ms before the wide one's, so the wide picture
        // is newer and comes first in the grid.
        tall[4] = (Long) Gallery.IMAGES.get(0)[4] - 60000; // the older one
        Gallery.IMAGES.add(tall);
        MainActivity main = openCommunity("比亚迪");
        BaseActivity editor = CommunityJobsTest.openPostEditor(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Drains the editor's own start so openForResult below finds the picker's start.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the editor's own start
        }
        int[] pickerCode = new int[1];
        ((RecyclerView) editor.findViewById(R.id.images)).getChildAt(0).findViewById(R.id.icon).performClick();
        idle(300);
        BaseActivity picker = openForResult(editor, pickerCode);

        // both pictures picked in the grid, newest first, then previewed
        RecyclerView grid = (RecyclerView) picker.findViewById(com.obvezo.appbase.R.id.list);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 2));
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        // The first two cells are the wide and then the tall picture; both are ticked before
        // previewing.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        idle(300);
        picker.findViewById(com.obvezo.appbase.R.id.preview).performClick();
        idle(300);
        int[] previewCode = new int[1];
        BaseActivity preview = openForResult(picker, previewCode);
        // The preview opens at the first of two, and its count reads 2.
        assertTrue(texts(preview).toString(), texts(preview).contains("1/2"));
        assertEquals("2", ((TextView) preview.findViewById(com.obvezo.appbase.R.id.count)).getText().toString());

        // the first (the wide one) unticked, the rest completed: only the tall one reaches the post
        preview.findViewById(com.obvezo.appbase.R.id.selected).performClick();
        assertEquals("1", ((TextView) preview.findViewById(com.obvezo.appbase.R.id.count)).getText().toString());
        preview.findViewById(com.obvezo.appbase.R.id.complete).performClick();
        assertTrue(preview.isFinishing());
        // Results go back in order: the preview's to the picker, which finishes, then the picker's
        // to the editor.
        handBack(picker, previewCode[0], preview);
        assertTrue(picker.isFinishing());
        handBack(editor, pickerCode[0], picker);
        ((android.widget.EditText) editor.findViewById(R.id.edit)).setText("红色的那张更清楚");
        click(editor, "发布");
        assertTrue(waitFor(() -> !backend.postsOf(me.getId()).isEmpty()));
        com.google.gson.JsonArray images = backend.postsOf(me.getId()).get(0).getAsJsonArray("images");
        assertEquals(1, images.size());
        // 200 by 320 is the tall picture, so only the picture left ticked reached the post.
        assertEquals(200, images.get(0).getAsJsonObject().get("width").getAsInt());
        assertEquals(320, images.get(0).getAsJsonObject().get("height").getAsInt());
    }
}
