/*
 * Robolectric tests that drive the app's charging screens step by step and assert both what the
 * screens show and what the backend object stores, read back through the app's own API clients or
 * the backend's records. The flows covered are the spot panel, spot details, complaints and
 * corrections, verification records, parking bays, starting a charge and paying the deposit, spot
 * comments, Bluetooth charging and the main map's markers. Helpers such as openNearestSpotPanel,
 * openDetails and openComments open a screen and return its activity. Tests build on these helpers
 * and then click, type and wait. The order manager singleton and queued request failures outlive a
 * test, so noOrderLeft resets them after each one.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.charging.charger.ChargerInfoFragment;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.torsanor.app.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The spot panel and charger jobs: each from MainActivity's charging tab, as a person
 * taps through it, against the backend stand-in.
 */
public class SpotPanelJobsTest extends AppTest {

    /**
     * Runs after each test, whether it passed or failed, because the singletons and the queued
     * failures below survive from one test to the next.
     */
    @After
    public void noOrderLeft() {
        // failures a test asked for and did not use are not left to the next one
        backend.failNext("GET /spot/getChargingPostInfo", 0);
        // before the order is cleared: a status the push channel delivers late would set it again
        closeScreensAndPush();
        // Cleared last because the charger tests wait on this singleton's status; a leftover
        // status would satisfy their waitFor at once.
        OrderManager.getInstance().clearOrderStatusInfo();
    }

    /**
     * Lets the screen draw its frames for the time given, as a device does, so that view
     * animations (a panel or button sliding in) run to their end.
     */
    static void frames(Activity activity, long millis) {
        // Draws the window's root view, so every view in the activity's own window takes a drawing
        // pass at each step.
        View decor = activity.getWindow().getDecorView();
        // A decor that is not yet laid out measures 0 by 0, and Bitmap.createBitmap refuses a zero
        // size. Math.max keeps the canvas at least 1 by 1, which is enough, because only the
        // drawing passes matter and not the pixels.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // Steps of 100 ms from 0 up to millis inclusive: for 800 that is nine idle-and-draw steps,
        // and with the final idle 1000 ms of clock pass in all.
        for (long t = 0; t <= millis; t += 100) {
            idle(100);
            decor.draw(canvas);
        }
        // One more idle after the last draw lets callbacks posted by that draw run before the
        // caller asserts.
        idle(100);
    }

    /**
     * Returns the first visible fragment of the class, in the order visibleFragments yields them,
     * with the cast guarded by isInstance. When none matches, the test fails with the list that
     * was searched, so a wrong screen shows in the failure message.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : visibleFragments(activity)) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " among " + visibleFragments(activity));
    }

    /** The charging list near 22.54N 114.06E, its first row (the nearest spot) tapped: the spot's map with its panel. */
    FragmentActivity openNearestSpotPanel() {
        // These coordinates make sz0009 the first row, the spot the favourite test finds in the
        // account's favourites.
        return openNearestSpotPanel(22.54, 114.06);
    }

    /**
     * Shared path of the panel tests: permissions and position first, then the main screen, the
     * charging list and the spot's map. The activity returned is the spot's map, not MainActivity.
     */
    FragmentActivity openNearestSpotPanel(double latitude, double longitude) {
        // Permissions are granted before the position is fed, so the app can read the position
        // when the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The position goes straight into the app's location singleton as a map-SDK location
        // wrapping the Android one; the list orders its rows by distance from it.
        com.torsanor.app.location.LocationManager.getInstance(RuntimeEnvironment.getApplication())
                .onLocationChanged(new com.amap.api.location.AMapLocation(here));
        MainActivity main = startMain();
        // Opens the charging list from the main screen's menu button.
        main.findViewById(R.id.menu).performClick();
        idle(500);
        // A view with id close may cover the list after the menu opens. It is tapped away only
        // when present and shown, so the helper works either way.
        View close = main.getWindow().getDecorView().findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            idle(300);
        }
        // More than one row is required before row 0 is tapped, so the list has been filled from
        // the backend first.
        assertTrue(waitFor(() -> findList(main.getWindow().getDecorView()).getChildCount() > 1));
        findList(main.getWindow().getDecorView()).getChildAt(0).performClick();
        // next(main) yields the activity that the row's click started.
        FragmentActivity map = next(main);
        // The panel is a child fragment tagged info_panel inside the map activity's first
        // fragment. An empty fragment list counts as not ready instead of failing on get(0). The
        // wait ends once the panel is visible and shows more than three texts.
        assertTrue(waitFor(() -> {
            Fragment panel = map.getSupportFragmentManager().getFragments().isEmpty() ? null
                    : map.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("info_panel");
            return panel != null && panel.isVisible() && texts(panel.getView()).size() > 3;
        }));
        return map;
    }

    @Test
    public void panelShowsTheSpotAndTogglesTheFavourite() throws Exception {
        String phone = "13912000001";
        signIn(phone);
        FragmentActivity map = openNearestSpotPanel();
        PanelFragment panel = fragment(map, PanelFragment.class);
        // The price line is filled asynchronously, hence the wait; the spot's name is then checked
        // without one.
        assertTrue(waitFor(() -> texts(panel.getView()).contains("电费1.80元/度，服务费0.50元/度")));
        assertTrue(texts(panel.getView()).contains("特斯拉超级充电站（莲花路翠湖公园）"));
        // the collect and share buttons slide in once the panel has
        frames(map, 800);
        View collect = panel.getView().findViewById(R.id.collect);
        assertTrue(collect.isShown());
        // Starts unselected because the account has no favourites yet.
        assertTrue(!collect.isSelected());

        // favourite on: the spot is among the account's favourites; off: it is not
        collect.performClick();
        // The selection is awaited, then checked against the backend through the app's own API
        // client, read synchronously with toBlocking().
        assertTrue(waitFor(collect::isSelected));
        // Page 1 with up to 10 favourites; the spot just added is the only one, so index 0 is that
        // spot.
        assertEquals("sz0009", com.torsanor.app.api.ApiFactory.myApi().getFavoriteSpotList(10, 1)
                .toBlocking().first().getData().get(0).getId());
        // Lets the first toggle settle before the second tap.
        idle(100);
        collect.performClick();
        assertTrue(waitFor(() -> !collect.isSelected()));
        assertTrue(com.torsanor.app.api.ApiFactory.myApi().getFavoriteSpotList(10, 1)
                .toBlocking().first().getData().isEmpty());

        // the advert opens its page
        idle(100);
        // The banner's click starts a page activity; the intent's extras, printed as a string,
        // must contain the page path.
        panel.getView().findViewById(R.id.banner).performClick();
        Intent page = shadowOf(map).getNextStartedActivity();
        assertNotNull(page);
        assertTrue(String.valueOf(page.getExtras()).contains("/h5/activity/tesla-week.html"));

        // share: the share menu of the spot
        idle(100);
        panel.getView().findViewById(R.id.share).performClick();
        idle(500);
        // The share menu's entries are found by their labels before the friend entry is tapped.
        assertNotNull(findText(map, "朋友圈"));
        click(map, "微信好友");
        // no WeChat on this phone (the ShareSDK stand-in): the share fails
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // a spot for internal use: the panel's tips and their message stand on the screen
        FragmentActivity internal = openNearestSpotPanel(22.533871, 114.04408);
        frames(internal, 800);
        View tips = findText(internal, "当前站点仅供内部使用, 暂不对外开放");
        android.graphics.Rect shown = new android.graphics.Rect();
        // Three conditions mean fully on screen: part of the view is visible, the visible part has
        // the view's full height (no parent clips it), and it ends above the window's bottom edge.
        assertTrue(tips.getGlobalVisibleRect(shown) && shown.height() == tips.getHeight() && shown.bottom <= internal.getWindow().getDecorView().getHeight());
    }

    @Test
    public void aFailedDetailRequestLeavesThePanelUsable() {
        signIn("13912000003");
        // Only the next spot-detail request fails; later ones succeed.
        backend.failNext("GET /spot/getSpotDetail", 1);
        FragmentActivity map = openNearestSpotPanel();
        PanelFragment panel = fragment(map, PanelFragment.class);
        // the network error told, the spot shown as stored: no loading left, the favourite usable
        assertTrue(waitFor(() -> map.getString(R.string.network_error_tips).equals(ShadowToast.getTextOfLatestToast())));
        idle(300);
        // The loading view must be hidden and the favourite button enabled, so the error path has
        // to undo both.
        assertTrue(!panel.getView().findViewById(R.id.loading).isShown());
        assertTrue(panel.getView().findViewById(R.id.collect).isEnabled());
    }

    /** The panel of the nearest spot, its "详情" page opened. */
    FragmentActivity openDetails(double latitude, double longitude) {
        FragmentActivity map = openNearestSpotPanel(latitude, longitude);
        PanelFragment panel = fragment(map, PanelFragment.class);
        // The detail tab's label appears once the panel is filled; the one-second idle lets the
        // panel settle before the label is clicked.
        assertTrue(waitFor(() -> texts(panel.getView()).contains("详情")));
        idle(1000);
        click(map, "详情");
        frames(map, 800);
        return map;
    }

    @Test
    public void detailsShowHoursPricesOperatorsCouponsAndCall() {
        signIn("13913000001");
        FragmentActivity map = openDetails(22.54, 114.06);
        com.torsanor.app.ui.charging.panel.detail.DetailFragment detail =
                fragment(map, com.torsanor.app.ui.charging.panel.detail.DetailFragment.class);
        List<String> shown = texts(detail.getView());
        assertTrue(shown.contains("07:00-23:00"));
        assertTrue(shown.contains("广东省深圳市福田区莲花路758号翠湖公园"));
        assertTrue(shown.contains("周末充电服务费8折"));

        // call: the spot's number confirmed, then the dialer
        detail.getView().findViewById(R.id.service_ask).performClick();
        frames(map, 300);
        assertNotNull(findText(map, "0755-64037737"));
        map.findViewById(R.id.positive).performClick();
        Intent dial = shadowOf(map).getNextStartedActivity();
        // The dial intent's data is a tel: URI with that same number.
        assertEquals("tel:0755-64037737", dial.getData().toString());
    }

    @Test
    public void chatsWithTheOwnerOfAPrivateSpot() {
        signIn("13913000002");
        // next to the private spot sz0012 (its owner: the seeded account 10001)
        FragmentActivity map = openDetails(22.5446, 114.0536);
        com.torsanor.app.ui.charging.panel.detail.DetailFragment detail =
                fragment(map, com.torsanor.app.ui.charging.panel.detail.DetailFragment.class);
        // On a private spot, the same service_ask button opens a chat instead of the dial dialog.
        detail.getView().findViewById(R.id.service_ask).performClick();
        FragmentActivity chat = next(map);
        Fragment shown = visibleFragments(chat).get(0);
        assertEquals(com.torsanor.app.ui.my.message.chat.ChatFragment.class, shown.getClass());
        // The chat screen receives its session as a serialized argument under chatData; its target
        // user is the spot's owner.
        assertEquals("10001", ((com.torsanor.app.bean.UserChatSession) shown.getArguments().getSerializable("chatData"))
                .getTargetUser().getId());
    }

    @Test
    public void aSpotIsComplainedAboutAndItsLocationAndParkingCorrected() {
        signIn("13916000001");
        // next to the private spot sz0012 (its owner, the seeded account 10001, takes its complaints)
        FragmentActivity map = openDetails(22.5446, 114.0536);
        click(map, "信息有误？纠错/投诉");
        FragmentActivity advice = next(map);
        assertNotNull(findText(advice, "充电站纠错/投诉"));
        // Submitting with no item chosen is refused with a toast, and the page stays open.
        click(advice, "提交");
        assertEquals("请选择一项投诉信息", ShadowToast.getTextOfLatestToast());
        // The item clicked here is the one sent as classify 1.
        click(advice, "车位被占用");
        ((EditText) advice.findViewById(R.id.advice)).setText("燃油车占了充电车位");
        click(advice, "提交");
        // the owner's chat opens
        FragmentActivity chat = next(advice);
        assertEquals("提交成功\n我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", ((com.torsanor.app.bean.UserChatSession) visibleFragments(chat).get(0).getArguments()
                .getSerializable("chatData")).getTargetUser().getId());
        // Read back from the backend's record of the complaints about sz0012.
        JsonObject complaint = backend.spotComplaints("sz0012").get(0);
        assertEquals(1, complaint.get("classify").getAsInt());
        assertEquals("燃油车占了充电车位", complaint.get("content").getAsString());

        // the location: the map opens on the spot, dragged a little, its centre's address submitted
        click(advice, "位置纠错");
        FragmentActivity location = next(advice);
        View submit = location.findViewById(R.id.submit);
        // Waiting for submit to be enabled lets the map settle on the spot before the label is
        // read.
        assertTrue(waitFor(submit::isEnabled));
        // The label is the prefix 纬度: followed by the number; the spot itself lies at 22.544557.
        assertEquals("纬度:22.544557", ((android.widget.TextView) location.findViewById(R.id.latitude)).getText().toString());
        View mapView = location.findViewById(R.id.map);
        // The drag starts at the map's centre and moves 100 px left and 200 px down, with down,
        // move and up within 100 ms.
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x - 100, y + 200, 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x - 100, y + 200, 0));
        // Awaited again, so the new centre's values are in place before they are read.
        assertTrue(waitFor(submit::isEnabled));
        // substring(3) drops the three-character label: 纬度:22.544557 gives 22.544557, and the
        // longitude label works the same way.
        String latitude = ((android.widget.TextView) location.findViewById(R.id.latitude)).getText().toString().substring(3);
        String longitude = ((android.widget.TextView) location.findViewById(R.id.longitude)).getText().toString().substring(3);
        // The drag must have moved the centre north of the spot.
        assertTrue(Double.parseDouble(latitude) > 22.544557);
        assertTrue(texts(location).contains("广东省深圳市福田区福中三路市民中心"));
        submit.performClick();
        assertTrue(waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject fix = backend.spotErrorReports("sz0012").get(0);
        // type 4 marks the location correction; the parking report below is type 3.
        assertEquals(4, fix.get("type").getAsInt());
        assertEquals("广东省深圳市福田区福中三路市民中心", fix.get("address").getAsString());
        assertEquals(Double.parseDouble(latitude), fix.get("latitude").getAsDouble(), 1e-9);
        // The longitude is read under the key longtitude, as the backend records it.
        assertEquals(Double.parseDouble(longitude), fix.get("longtitude").getAsDouble(), 1e-9);

        // the parking areas: rows emptied are not sent; one area typed in
        click(advice, "车位区域纠错");
        FragmentActivity parking = next(advice);
        android.view.ViewGroup rows = (android.view.ViewGroup) parking.findViewById(R.id.park_root);
        // Every row is emptied, so the page has nothing to send.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.park_text)).setText("");
        }
        parking.findViewById(R.id.submit).performClick();
        idle(300);
        assertEquals("您没有填写车位情况", ShadowToast.getTextOfLatestToast());
        ((EditText) rows.getChildAt(0).findViewById(R.id.park_text)).setText("地下二层C区");
        parking.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> backend.spotErrorReports("sz0012").size() == 2));
        JsonObject parks = backend.spotErrorReports("sz0012").get(1);
        assertEquals(3, parks.get("type").getAsInt());
        // Each filled area is sent followed by a full-width comma, so one area gives its text plus
        // ，.
        assertEquals("地下二层C区，", parks.get("parkingAreas").getAsString());
        // The report carries the signed-in account's id as collectUser.
        assertEquals(App.getAccountUser().getId(), parks.get("collectUser").getAsString());

        // a public spot has no service account: the same message, no chat
        FragmentActivity other = openDetails(22.54, 114.06);
        click(other, "信息有误？纠错/投诉");
        FragmentActivity publicAdvice = next(other);
        click(publicAdvice, "车位被占用");
        click(publicAdvice, "提交");
        assertTrue(waitFor(() -> "提交成功\n我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The details of sz0001 (it has a verification record), its "more" verification records. */
    FragmentActivity openVerificationRecords() {
        FragmentActivity map = openDetails(22.5436, 114.0625);
        com.torsanor.app.ui.charging.panel.detail.DetailFragment detail =
                fragment(map, com.torsanor.app.ui.charging.panel.detail.DetailFragment.class);
        android.support.v7.widget.RecyclerView list = findList(detail.getView());
        // Scrolling to the last row and drawing lays out the lower row that holds the more button;
        // a RecyclerView row that is off screen has no view for findViewById to find.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames(map, 300);
        detail.getView().findViewById(R.id.more_support_car).performClick();
        FragmentActivity records = next(map);
        // The seeded verifier's label shows that the records have loaded.
        assertTrue(waitFor(() -> texts(records).contains("验证方: 深圳车主")));
        return records;
    }

    @Test
    public void myCarChargedHereIsAddedToTheRecords() {
        String phone = "13917000001";
        signIn(phone);
        // Gives this account a certified car; the test without this call gets the request to
        // certify a car instead.
        backend.certifyCar(phone, "3", "301");
        FragmentActivity records = openVerificationRecords();
        // A success record is already listed before this account adds its own.
        assertTrue(texts(records).contains("成功"));

        records.findViewById(R.id.submit_verify).performClick();
        // the dialog opens once the account's cars have been read
        assertTrue(waitFor(() -> records.findViewById(R.id.success) != null));
        frames(records, 500);
        records.findViewById(R.id.success).performClick();
        frames(records, 300);
        // Choosing success asks for confirmation before anything is sent.
        assertNotNull(findText(records, "确定提交验证结果为充电成功?"));
        click(records, "确定");
        // the new record heads the list read back
        assertTrue(waitFor(() -> texts(records).contains("验证方: 用户0001")));
        List<String> shown = texts(records);
        // The new record must stand above the seeded one in the list that was read back.
        assertTrue(shown.indexOf("验证方: 用户0001") < shown.indexOf("验证方: 深圳车主"));
    }

    @Test
    public void withoutACertifiedCarTheDialogAsksForOne() {
        signIn("13917000002");
        FragmentActivity records = openVerificationRecords();
        records.findViewById(R.id.submit_verify).performClick();
        // Without a certified car, the dialog shows a verify_car view instead of the success
        // choice.
        assertTrue(waitFor(() -> records.findViewById(R.id.verify_car) != null));
        frames(records, 500);
        assertTrue(records.findViewById(R.id.verify_car).isShown());
    }

    @Test
    public void parkingBaysUnlockAndRepairReport() {
        signIn("13918000001");
        FragmentActivity map = openNearestSpotPanel(22.5436, 114.0625);
        PanelFragment panel = fragment(map, PanelFragment.class);
        // The parking tab's label shows that the panel has loaded; the idle lets it settle before
        // the tab is clicked.
        assertTrue(waitFor(() -> texts(panel.getView()).contains("车位")));
        idle(1000);
        click(map, "车位");
        frames(map, 800);
        com.torsanor.app.ui.charging.panel.parking.ParkingFragment parking =
                fragment(map, com.torsanor.app.ui.charging.panel.parking.ParkingFragment.class);
        // The unlock label appears once the bays have loaded; the areas, bay names and price text
        // are then checked together.
        assertTrue(waitFor(() -> texts(parking.getView()).contains("解开地锁")));
        List<String> shown = texts(parking.getView());
        assertTrue(shown.containsAll(java.util.Arrays.asList("A区", "B区", "A01", "A02", "收费方式：电费2.00元/度，服务费0.80元/度")));

        // the lock of bay A01, within 1.5 km of the spot: unlocked
        click(map, "解开地锁");
        assertTrue(waitFor(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast())));
        // Charger 10101's lock status is read back through the app's API, and 10 is the value
        // expected after the unlock.
        assertEquals(10, com.torsanor.app.api.ApiFactory.chargingApi().getChargingPostInfo("10101", 2)
                .toBlocking().first().getData().getChargingPost().getLockStatus());

        // bay A02 reported broken: its charger shows under repair
        click(map, "A02");
        frames(map, 300);
        click(map, "我要报修");
        frames(map, 300);
        assertNotNull(findText(map, "确认提交电桩故障信息？"));
        click(map, "确定");
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // Charger 10102's status is read back as -2 after the report.
        assertEquals(-2, com.torsanor.app.api.ApiFactory.chargingApi().getChargingPostInfo("10102", 2)
                .toBlocking().first().getData().getChargingPost().getStatus());
    }

    @Test
    public void chargerStartsChargingAndTheOrderIsPushed() {
        String phone = "13919000001";
        signIn(phone);
        // With a deposit in place, the charge button starts an order instead of opening the
        // deposit page, as happens in the next test.
        backend.setDeposit(phone, 20000);
        // The charger is set with a car plugged in.
        backend.plugCharger("10103", true);
        // Push is started before the charge, so the order status it delivers is not missed.
        startPushFor(phone);

        // Opened by its number instead of through a spot panel.
        FragmentActivity charger = openChargerByNumber("10103");
        // The awaited status label shows that the charger's info has loaded.
        assertTrue(waitFor(() -> texts(charger).contains("空占")));
        List<String> shown = texts(charger);
        System.out.println("charger: " + shown);
        assertTrue(shown.contains("彩田路万融大厦公共充电站"));
        assertTrue(shown.contains("充电费: 2.80元/度"));
        View start = charger.findViewById(R.id.btn_charge);
        assertTrue(start.isEnabled());
        start.performClick();

        // the order opens, its status arrives over MQTT and the screen offers the orders
        assertTrue(waitFor(() -> OrderManager.getInstance().getOrderStatusInfo() != null
                && OrderManager.getInstance().getOrderStatusInfo().getStatus() == 200));
        // Status 200 with this charger's id is the order that the push delivered for this start.
        assertEquals("10103", OrderManager.getInstance().getOrderStatusInfo().getChargerId());
        assertTrue(waitFor(() -> charger.findViewById(R.id.btn_order).isShown()));
        // the move-car phone is asked for, prefilled with the bound phone; empty input is refused
        boolean asked = waitFor(() -> charger.findViewById(R.id.move_phone_edit) != null);
        assertTrue(("move phone asked: " + texts(charger) + App.getAccountUser().getDetailInfo().getMovePhone()).replace("\n", " "), asked);
        EditText movePhone = (EditText) charger.findViewById(R.id.move_phone_edit);
        // The field starts with the account's bound phone, the one it signed in with.
        assertEquals(phone, movePhone.getText().toString());
        // A single space counts as empty input.
        movePhone.setText(" ");
        click(charger, "确定");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        movePhone.setText("13919000009");
        // Confirmed with a new number: afterwards the account's detail info holds it and the
        // screen shows it.
        click(charger, "确定");
        assertTrue(waitFor(() -> findText(charger, "已开始充电") != null));
        assertEquals("13919000009", App.getAccountUser().getDetailInfo().getMovePhone());
        assertNotNull(findText(charger, "13919000009"));
        // The orders link opens the order list and finishes the charger screen.
        click(charger, "查看订单");
        FragmentActivity orders = next(charger);
        fragment(orders, com.torsanor.app.ui.my.order.MyOrderFragment.class);
        assertTrue(charger.isFinishing());
    }

    @Test
    public void withoutADepositTheDepositIsPaidAndChargingStarts() {
        String phone = "13919000002";
        signIn(phone);
        // No setDeposit call here, so the account has no deposit.
        backend.plugCharger("10104", true);
        FragmentActivity charger = openChargerByNumber("10104");
        assertTrue(waitFor(() -> texts(charger).contains("空占")));
        charger.findViewById(R.id.btn_charge).performClick();
        // The charge tap opens the deposit page instead of starting a charge.
        FragmentActivity deposit = next(charger);
        fragment(deposit, com.torsanor.app.ui.my.deposit.DepositFragment.class);
        // no order was opened: the charger still waits with the car plugged in
        assertEquals(12, com.torsanor.app.api.ApiFactory.chargingApi().getChargingPostInfo("10104", 2)
                .toBlocking().first().getData().getChargingPost().getConnectorStatus());

        // the deposit paid with Alipay, the test answering paid as Alipay would
        assertTrue(waitFor(() -> texts(deposit).contains("未缴纳")));
        click(deposit, "支付宝支付");
        // 9000 is the status Alipay's SDK returns for a paid order. It is set before the pay
        // screen runs and reset in finally, so no later test sees a paid result.
        com.alipay.sdk.app.PayTask.setResultStatus("9000");
        try {
            // The pay screen started by the deposit page; returnResult hands its result back to
            // the deposit page.
            com.torsanor.app.pay.wxapi.WXPayEntryActivity alipay = next(deposit);
            returnResult(alipay, deposit);
        } finally {
            com.alipay.sdk.app.PayTask.setResultStatus(null);
        }
        assertTrue(waitFor(() -> texts(deposit).contains("已缴纳")));
        // The deposit page reports itself paid and has set RESULT_OK for the charger screen.
        assertTrue(texts(deposit).contains("￥200.00"));
        assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());

        // back at the charger, charging starts
        deposit.finish();
        charger.findViewById(R.id.btn_charge).performClick();
        // The backend's latest order for this phone names charger 10104 in its orderSpot.
        assertTrue(waitFor(() -> backend.latestOrder(phone) != null));
        assertEquals("10104", backend.latestOrder(phone).getAsJsonObject("orderSpot").get("chargerId").getAsString());
    }

    /** The panel of the spot at the place given, its comments page (点评) opened. */
    FragmentActivity openComments(double latitude, double longitude) {
        FragmentActivity map = openNearestSpotPanel(latitude, longitude);
        PanelFragment panel = fragment(map, PanelFragment.class);
        // The idle lets the panel fill before the comment area is tapped.
        idle(1000);
        panel.getView().findViewById(R.id.comment_layout).performClick();
        frames(map, 800);
        // Fails the test unless the comment list fragment is showing.
        fragment(map, com.torsanor.app.ui.charging.panel.comment.CommentListFragment.class);
        return map;
    }

    /** A review of the spot published by another driver (as that driver), then the account signed in again. */
    static SocialModel reviewBy(String phone, String spotId, String text, int score) {
        signIn(phone);
        SocialModel review = com.torsanor.app.api.ApiFactory.communityApi().publishSpotReview(11, text,
                new java.util.HashMap<String, String>(), new java.util.HashMap<String, String>(), spotId, score, score, score, score, null)
                .toBlocking().first().data;
        // The data of the first answer; a null review fails here.
        assertNotNull(review);
        return review;
    }

    @Test
    public void theFirstReviewOfASpotWithRatingAndPhotoStandsInItsComments() throws Exception {
        AccountUser me = signIn("13915100001");
        // sz0008 has no comments yet: its page keeps the buttons to write the first one
        FragmentActivity map = openComments(22.550151, 114.064861);
        assertNotNull(findText(map, "暂无点评"));
        click(map, "写点评");
        FragmentActivity editor = next(map);
        ((android.widget.RatingBar) editor.findViewById(R.id.rating_total)).setRating(4);
        // a photo from the picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) editor.findViewById(R.id.images)).getChildAt(0).findViewById(R.id.icon).performClick();
        idle(300);
        // The picker's answer is fed in as its result: RESULT_OK with a list of one picture under
        // select_result.
        shadowOf(editor).receiveResult(next(editor).getIntent(), Activity.RESULT_OK, new Intent().putExtra("select_result",
                new ArrayList<>(Collections.singletonList(CommunityJobsTest.picture("bay.png")))));
        ((EditText) editor.findViewById(R.id.edit)).setText("晚上车位充足，快充很稳");
        click(editor, "发布");
        // Publishing finishes the editor; its result is then given to the comments page, which
        // must then show the review.
        assertTrue(waitFor(editor::isFinishing));
        returnResult(editor, map);

        // stored as the spot's review with its score and the uploaded photo
        JsonObject review = backend.postsOf(me.getId()).get(0);
        assertEquals("sz0008", review.get("spotId").getAsString());
        assertEquals(4, review.get("score").getAsInt());
        // The photo was uploaded: its stored URL lies under the upload path.
        assertTrue(review.getAsJsonArray("images").get(0).getAsJsonObject().get("imageUrl").getAsString().contains("/files/upload/"));
        // and read back in the comments, the tab counting it
        assertTrue(texts(map).toString() + ShadowToast.getTextOfLatestToast(), waitFor(() -> texts(map).contains("4分")));
        assertTrue(texts(map).contains("晚上车位充足，快充很稳"));
        assertNotNull(findText(map, "点评(1)"));
    }

    @Test
    public void aQuestionMentioningADriverWhoChargedThereStandsInTheComments() {
        // Another driver reviews sz0004 first, so someone who charged there can be asked; that
        // driver's id is kept to check the mention.
        String driver = reviewBy("13915100103", "sz0004", "白天排队十分钟", 3).getAuthor().getId();
        AccountUser me = signIn("13915100002");
        FragmentActivity map = openComments(22.552195, 114.050975);
        assertTrue(waitFor(() -> texts(map).contains("白天排队十分钟")));
        click(map, "提问");
        FragmentActivity ask = next(map);
        // the drivers who charged here, one picked to ask
        ask.findViewById(R.id.help).performClick();
        idle(300);
        FragmentActivity help = next(ask);
        assertTrue(texts(help).toString(), waitFor(() -> findText(help, "用户0103") != null));
        assertTrue(texts(help).contains("在这里充过电的车友"));
        click(help, "用户0103");
        returnResult(help, ask);
        EditText edit = (EditText) ask.findViewById(R.id.edit);
        // append keeps any text already in the field, such as what the pick returned.
        edit.append("晚上几点后停车免费？");
        click(ask, "发布");
        assertTrue(waitFor(ask::isFinishing));
        returnResult(ask, map);

        JsonObject question = backend.postsOf(me.getId()).get(0);
        // A question is stored with modelType 12, while reviews are published with 11.
        assertEquals(12, question.get("modelType").getAsInt());
        assertEquals("sz0004", question.get("spotId").getAsString());
        // The mentioned driver's mentions include the question's id.
        assertTrue(backend.mentionsOf(driver).contains(question.get("modelId").getAsString()));
        assertTrue(waitFor(() -> texts(map).toString().contains("晚上几点后停车免费？")));
    }

    @Test
    public void commentsLikeReplyDetailAndDeleteOwnReply() {
        SocialModel review = reviewBy("13914100101", "sz0011", "充电口有点松，插紧再刷卡", 4);
        AccountUser me = signIn("13914100001");
        FragmentActivity map = openComments(22.548661, 114.051845);
        assertTrue(waitFor(() -> texts(map).contains("充电口有点松，插紧再刷卡")));
        // The list inside the comment fragment. CommunityJobsTest.row is called again after each
        // change, so the assertions read the row as it is now.
        RecyclerView comments = findList(fragment(map,
                com.torsanor.app.ui.charging.panel.comment.CommentListFragment.class).getView());
        View row = CommunityJobsTest.row(comments, 0);

        // liked: the like is stored and the row's button shows it
        row.findViewById(R.id.like_plug).performClick();
        // The like is read back as the social model seen by this account.
        assertTrue(waitFor(() -> backend.socialModel(review.getModelId(), me.getId())
                .getAsJsonObject("adorableStatus").get("adored").getAsBoolean()));
        assertTrue(waitFor(() -> CommunityJobsTest.row(comments, 0).findViewById(R.id.like_plug).isSelected()));

        // a reply: empty text refused, then sent and shown under the review
        CommunityJobsTest.row(comments, 0).findViewById(R.id.reply_comment).performClick();
        idle(300);
        View input = map.getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.input_edit)).setText("  ");
        input.findViewById(R.id.input_send).performClick();
        idle(300);
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        // The reply box is opened again before the real text is typed.
        CommunityJobsTest.row(comments, 0).findViewById(R.id.reply_comment).performClick();
        idle(300);
        ((EditText) input.findViewById(R.id.input_edit)).setText("谢谢提醒");
        input.findViewById(R.id.input_send).performClick();
        assertTrue(waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> texts(comments).toString().contains("谢谢提醒")));

        // offline, deleting the own reply is confirmed: the network error, and no loading left up
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                map.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline step.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the delete ends in the network error checked below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CommunityJobsTest.row(comments, 0).findViewById(R.id.raw_comment_text).performClick();
        frames(map, 300);
        click(map, "确定");
        frames(map, 800);
        assertEquals(map.getString(R.string.network_error_tips), ShadowToast.getTextOfLatestToast());
        // No loading text may remain after the failure.
        assertTrue(texts(map).toString(), findText(map, "加载中...") == null);
        // The network is restored before the detail step.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // the comment's detail page: the reply there, deleted as one's own
        CommunityJobsTest.row(comments, 0).findViewById(R.id.body).performClick();
        FragmentActivity detail = next(map);
        assertTrue(waitFor(() -> texts(detail).contains("点评详情") && texts(detail).contains("谢谢提醒")));
        // Tapping one's own reply offers the delete action.
        findText(detail, "谢谢提醒").performClick();
        idle(300);
        click(detail, "删除");
        assertTrue(waitFor(() -> !texts(detail).contains("谢谢提醒")));
        // The backend's copy no longer holds the reply text.
        assertTrue(!backend.socialModel(review.getModelId(), me.getId()).toString().contains("谢谢提醒"));
    }

    /** The charger's QR code as the camera's preview frame (NV21: its luminance, then neutral colour). */
    static byte[] previewFrame(String text, int size) throws Exception {
        // The QR matrix is exactly size by size modules.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        // NV21 holds size*size luminance bytes followed by half as many colour bytes: 300 gives
        // 90000 + 45000 = 135000.
        byte[] frame = new byte[size * size * 3 / 2];
        // 128 everywhere leaves the colour half neutral; the luminance half is overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become 0 and light ones 255, written row by row at index y*size+x.
                frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * Depth-first search of the view tree that returns the first ScannerView found, or null when
     * the tree has none.
     */
    static com.zbar.ScannerView scannerView(View view) {
        if (view instanceof com.zbar.ScannerView) {
            return (com.zbar.ScannerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                com.zbar.ScannerView found = scannerView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The Bluetooth charger the test plays on the connection the app opened: its services (write
     * ffe9, notify ffe4), the commands the app writes in chunks read back into frames, each
     * answered as the charger does, in 20-byte notifications.
     */
    static class BtCharger extends android.bluetooth.BluetoothGattCallback {
        /**
         * The app's connection to the device; its shadow routes the app's writes to this object.
         */
        final android.bluetooth.BluetoothGatt gatt;
        /**
         * The callback the app registered; every event is forwarded to it.
         */
        final android.bluetooth.BluetoothGattCallback app;
        /**
         * The one characteristic through which replies are delivered, chunk by chunk.
         */
        final android.bluetooth.BluetoothGattCharacteristic notify;
        /**
         * Hex of the written chunks that no frame end has closed yet; it is emptied after each
         * frame.
         */
        final StringBuilder incoming = new StringBuilder();
        /**
         * Decoded frames in the order the app wrote them; the test checks them by index.
         */
        final List<String> commands = new ArrayList<>();
        /**
         * Byte length of each written chunk.
         */
        final List<Integer> chunks = new ArrayList<>();
        /**
         * The pin placed in the 31 reply as two ASCII bytes.
         */
        final String pin;
        /**
         * Seconds since the epoch when the 24 command was answered; end() reports from this value.
         */
        long start;

        /**
         * Must run after the app has created the GATT connection and before connect(). It reads
         * the app's callback first and then puts itself in its place, so from then on the shadow
         * calls this object, and the app hears only what is forwarded.
         */
        BtCharger(android.bluetooth.BluetoothGatt gatt, String pin) {
            this.gatt = gatt;
            this.pin = pin;
            app = shadowOf(gatt).getGattCallback();
            android.bluetooth.BluetoothGattService writes = new android.bluetooth.BluetoothGattService(
                    java.util.UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY);
            writes.addCharacteristic(new android.bluetooth.BluetoothGattCharacteristic(
                    java.util.UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"),
                    android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE,
                    android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE));
            android.bluetooth.BluetoothGattService notifies = new android.bluetooth.BluetoothGattService(
                    java.util.UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new android.bluetooth.BluetoothGattCharacteristic(java.util.UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"),
                    android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY, android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ);
            notifies.addCharacteristic(notify);
            // Both services are made discoverable, and notifications are allowed on ffe4, before
            // the app asks for them.
            shadowOf(gatt).addDiscoverableService(writes);
            shadowOf(gatt).addDiscoverableService(notifies);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            shadowOf(gatt).setGattCallback(this);
        }

        /**
         * Reports a successful connection straight to the app; any service discovery the app then
         * starts comes back through onServicesDiscovered below.
         */
        void connect() {
            app.onConnectionStateChange(gatt, android.bluetooth.BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);
        }

        @Override
        public void onServicesDiscovered(android.bluetooth.BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c, int status) {
            byte[] chunk = c.getValue();
            chunks.add(chunk.length);
            incoming.append(com.torsanor.app.ui.charging.bluetooth.BluetoothHelper.toHexString(chunk).toUpperCase());
            // A frame may span several writes, so hex is collected until it ends in 7F and is then
            // decoded as one frame.
            if (incoming.toString().endsWith("7F")) {
                String frame = com.torsanor.app.ui.charging.bluetooth.ChargeCommandCodec.decode(incoming.toString());
                incoming.setLength(0);
                commands.add(frame);
                // Characters 10 and 11 of the decoded frame hold its command code: 7E0100000034
                // gives 34.
                answer(frame.substring(10, 12));
            }
            // The write is reported to the app only after any answer has been sent.
            app.onCharacteristicWrite(g, c, status);
        }

        /**
         * Replies to the codes listed; any other code the app writes gets no reply.
         */
        void answer(String command) {
            switch (command) {
                case "21":
                    // idle, gun 01, this pin; then the prices: 2.45 yuan/kWh energy, 0.65 yuan/kWh service
                    reply("31", "00" + hex(0, 4) + repeat("00", 36) + "01" + ascii(pin, 2));
                    // hex(245, 2) is 00F5 and hex(65, 2) is 0041; the screen shows them as 2.45
                    // and 0.65 per kWh.
                    reply("36", hex(0, 4) + "02" + "01" + hex(245, 2) + "02" + hex(65, 2));
                    break;
                case "22":
                    reply("32", "00");
                    break;
                case "24":
                    // The start time is kept, so the session's end can report the same start and a
                    // later end.
                    start = System.currentTimeMillis() / 1000;
                    // Start time, start energy 1200, a 16-byte id padded with zeros, then 88001
                    // and 10201 as 8-byte values; the offline order later carries 88001 as its
                    // transaction id and 10201 as its connector.
                    reply("34", hex(start, 4) + hex(1200, 4) + ascii("T10201", 16) + hex(88001, 8) + hex(10201, 8));
                    break;
                case "28":
                    reply("38", "00");
                    break;
                default:
                    break;
            }
        }

        /** The car is full: the charger ends the session with its figures. */
        void end(long seconds, long endEnergy) {
            // Start time and start energy repeat the 34 reply, and the end time is start plus
            // seconds. end(1800, 22200) reports 22200, the endElectricity that the order must then
            // carry.
            reply("35", "00" + hex(start, 4) + hex(1200, 4) + hex(start + seconds, 4) + hex(endEnergy, 4)
                    + ascii("T10201", 16) + hex(88001, 8) + hex(10201, 8));
        }

        /**
         * Puts code and data after the 7E03000000 head, encodes them with the app's own codec and
         * delivers the bytes in slices of at most 20. A 45-byte frame would go as 20, 20 and 5
         * bytes, each in its own onCharacteristicChanged.
         */
        void reply(String code, String data) {
            byte[] frame = com.torsanor.app.ui.charging.bluetooth.BluetoothHelper.hexToBytes(
                    com.torsanor.app.ui.charging.bluetooth.ChargeCommandCodec.encode("7E03000000" + code + data));
            for (int at = 0; at < frame.length; at += 20) {
                notify.setValue(java.util.Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20)));
                app.onCharacteristicChanged(gatt, notify);
            }
        }

        /**
         * Upper-case hex, zero-padded to two digits per byte: hex(1200, 4) is 000004B0. The width
         * is only a minimum, so a value too large for it gives more digits.
         */
        static String hex(long value, int bytes) {
            return String.format("%0" + (bytes * 2) + "X", value);
        }

        /**
         * The text's bytes in the platform charset, cut or zero-padded to the given length;
         * ascii("T10201", 16) is the hex of the six characters followed by twenty zero digits.
         */
        static String ascii(String text, int bytes) {
            byte[] field = java.util.Arrays.copyOf(text.getBytes(), bytes);
            return com.torsanor.app.ui.charging.bluetooth.BluetoothHelper.toHexString(field).toUpperCase();
        }

        /**
         * times copies in a row; 0 or a negative count gives an empty string.
         */
        static String repeat(String text, int times) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < times; i++) {
                out.append(text);
            }
            return out.toString();
        }
    }

    @Test
    public void bluetoothChargingStartsRefusesAnEarlyStopAndSubmitsTheOfflineOrder() throws Exception {
        String phone = "13920100001";
        // a fresh start: no order of an earlier session in the app's memory
        OrderManager.getInstance().clearOrderStatusInfo();
        // Signed in on the backend before Bluetooth charging is allowed there, and only then in
        // the app, so the account the app reads already has that right.
        backend.signIn(phone);
        backend.allowBluetoothCharging(phone);
        AccountUser me = signIn(phone);
        // Bluetooth LE is reported present but the adapter is off, so the app has to ask for it to
        // be enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // no network down at the charger: its status can't be read
        // (a screen another test left open may poll the same route: its first answers fail, and no more once ours did)
        backend.failNext("GET /spot/getChargingPostInfo", 3);
        FragmentActivity scan = openScan();
        // The scanned text carries 10201 and A7, the number that the device name and the pin below
        // repeat.
        byte[] frame = previewFrame(backend.url() + "pl/10201-A7", 300);
        // the frame the camera delivers once its preview runs
        assertTrue(waitFor(() -> scannerView(scan.getWindow().getDecorView()).onPreviewFrame(frame, 300, 300)));
        FragmentActivity charger = next(scan);

        // the charger can take commands over Bluetooth, which is off: enabling it is asked for
        assertTrue(texts(charger).toString() + OrderManager.getInstance().isActive(), waitFor(() -> findText(charger, "无法连接充电桩") != null));
        // Queued failures are dropped now that the offline state has been seen.
        backend.failNext("GET /spot/getChargingPostInfo", 0);
        click(charger, "开启蓝牙");
        // The enable request was started for a result. The plain started-activity queue is drained
        // as well, so next(charger) afterwards finds the Bluetooth screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult enable = shadowOf(charger).getNextStartedActivityForResult();
        shadowOf(charger).getNextStartedActivity();
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // The adapter is switched on before the OK result is delivered.
        shadowOf(adapter).setEnabled(true);
        shadowOf(charger).receiveResult(enable.intent, Activity.RESULT_OK, null);
        idle(300);
        assertEquals("蓝牙已开启", ShadowToast.getTextOfLatestToast());
        click(charger, "蓝牙连接");
        FragmentActivity bt = next(charger);

        // found by its name, connected: the connect command, the charger's state and prices, the user's card and pin
        assertTrue(waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty()));
        android.bluetooth.BluetoothDevice device = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("CL10201");
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(device, -60, new byte[0]);
        com.torsanor.app.ui.charging.charger.ChargerInfoFragmentBT screen =
                fragment(bt, com.torsanor.app.ui.charging.charger.ChargerInfoFragmentBT.class);
        // The GATT object is read from the screen's private fields, bluetoothClient and then gatt.
        android.bluetooth.BluetoothGatt gatt = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(screen, "bluetoothClient"), "gatt");
        // Pin A7 matches the scanned code.
        BtCharger chargerDevice = new BtCharger(gatt, "A7");
        chargerDevice.connect();
        // At least two frames, the first two checked below against the app's own codec builders.
        assertTrue(waitFor(() -> bt.findViewById(R.id.btn_charge).isShown() && chargerDevice.commands.size() >= 2));
        String card = me.getAccountInfo().getCardId();
        assertEquals(com.torsanor.app.ui.charging.bluetooth.ChargeCommandCodec.buildCommand(card, ""), chargerDevice.commands.get(0));
        assertEquals(com.torsanor.app.ui.charging.bluetooth.ChargeCommandCodec.buildUserInfoCommand(card, "A7", ""),
                chargerDevice.commands.get(1));
        // The app's first write is a full 20-byte chunk.
        assertEquals(Integer.valueOf(20), chargerDevice.chunks.get(0));
        assertTrue(texts(bt).toString(), texts(bt).toString().contains("电费2.45元/度;服务费0.65元/度;"));

        // unlocked at once: the unlocking dialog closes, and its fifteen seconds pass without a timeout
        bt.findViewById(R.id.btn_unlock).performClick();
        // A third frame has been sent, and the unlock button is disabled.
        assertTrue(waitFor(() -> chargerDevice.commands.size() >= 3 && !bt.findViewById(R.id.btn_unlock).isEnabled()));
        // frames(bt, 16000) runs the clock past that window.
        frames(bt, 16000);
        assertTrue(texts(bt).toString(), findText(bt, "蓝牙连接失败") == null);

        // started: the charger's start acknowledged, the gun unlocked, the pin shown
        bt.findViewById(R.id.btn_charge).performClick();
        assertTrue(waitFor(() -> bt.findViewById(R.id.btn_stop).isShown() && chargerDevice.commands.size() >= 6));
        // Index 4 is the app's frame for code 34, and index 5 starts with the code 28 frame.
        assertEquals("7E0100000034", chargerDevice.commands.get(4));
        assertTrue(chargerDevice.commands.get(5).startsWith("7E0100000028"));
        assertTrue(texts(bt).contains("解锁码：A7"));

        // stopping inside the first minute is refused
        bt.findViewById(R.id.btn_stop).performClick();
        idle(300);
        assertNotNull(texts(bt).toString(), findText(bt, "出于对车辆电池的保护，\n充电时间必须大于一分钟"));
        // Still six frames: the refused stop sent nothing.
        assertEquals(6, chargerDevice.commands.size());

        // the car is full: the charger ends the session, the app acknowledges and submits the order
        chargerDevice.end(1800, 1200 + 21000);
        // The order reaches the backend, and a seventh frame, for code 35, is written.
        assertTrue(waitFor(() -> !backend.offlineOrders(phone).isEmpty() && chargerDevice.commands.size() >= 7));
        assertEquals("7E0100000035", chargerDevice.commands.get(6));
        com.google.gson.JsonObject order = backend.offlineOrders(phone).get(0);
        assertEquals("88001", order.get("transactionId").getAsString());
        assertEquals("10201", order.get("connectorId").getAsString());
        // 22200 = 1200 + 21000, the end energy given to end().
        assertEquals(22200, order.get("endElectricity").getAsLong());
        assertEquals(1, order.get("status").getAsInt());
        // The two prices from the 36 reply, 245 and 65, expressed as 2.45 and 0.65.
        assertEquals("[{\"id\":1,\"price\":2.45},{\"id\":2,\"price\":0.65}]", order.get("price").toString());
    }

    /** A tap of the map at the point (down and up in place), as a finger gives it. */
    static void tap(View view, float x, float y) {
        // The up comes 50 ms after the down at the same point; the idle lets the resulting click
        // run.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    @Test
    public void thePanelOfTheMainMapFollowsTheTappedSpotMarkers() {
        signIn("13912000002");
        // A position near the spots, given before the main screen starts.
        com.torsanor.app.location.LocationManager.getInstance(RuntimeEnvironment.getApplication())
                .onLocationChanged(new com.amap.api.location.AMapLocation(new android.location.Location("gps") {{
                    setLatitude(22.54);
                    setLongitude(114.06);
                }}));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Push is stopped in finally, even when an assertion fails.
        MainActivity main = ChargingMapJobsTest.startMainWithSpots();
        try {
            com.amap.api.maps.AMap map = ChargingMapJobsTest.map(main);
            View mapView = ChargingMapJobsTest.find(main.getWindow().getDecorView(), com.amap.api.maps.TextureMapView.class);
            // The location button moves the map to the position, after which more than one spot
            // marker must be on it.
            main.findViewById(R.id.location).performClick();
            assertTrue(waitFor(() -> ChargingMapJobsTest.markerObjects(map, com.torsanor.app.bean.Spot.class).size() > 1));
            List<com.amap.api.maps.model.Marker> markers = new ArrayList<>();
            // Only markers carrying a Spot object are kept.
            for (com.amap.api.maps.model.Marker m : map.getMapScreenMarkers()) {
                if (m.getObject() instanceof com.torsanor.app.bean.Spot) {
                    markers.add(m);
                }
            }
            // the first marker tapped: the panel is added with its spot; the second: the same panel shows the other
            for (com.amap.api.maps.model.Marker marker : markers.subList(0, 2)) {
                // Each marker's position is projected to screen pixels, and the tap lands 4 px
                // above that point.
                android.graphics.Point at = map.getProjection().toScreenLocation(marker.getPosition());
                tap(mapView, at.x, at.y - 4);
                String name = ((com.torsanor.app.bean.Spot) marker.getObject()).getName();
                assertTrue(name, waitFor(() -> {
                    // On the main screen, the panel is a top-level fragment tagged info_panel, and
                    // it must show the tapped spot's name.
                    Fragment panel = main.getSupportFragmentManager().findFragmentByTag("info_panel");
                    return panel != null && panel.isVisible() && texts(panel.getView()).contains(name);
                }));
                // Frames between taps let the panel finish moving before the next marker is
                // tapped.
                frames(main, 500);
            }
        } finally {
            stopPush();
        }
    }
}
