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
import com.torsanor.app.push.mqtt.FSMQTTService;
import com.torsanor.app.ui.charging.charger.ChargerInfoFragment;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.torsanor.app.ui.main.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The spot panel and charger jobs (C12-C20): each from MainActivity's charging tab, as a person
 * taps through it, against the backend stand-in.
 */
public class SpotPanelJobsTest extends AppTest {

    private ServiceController<FSMQTTService> push;
    private String pushPhone;
    /** The screens a test opened: closed after it, so their polling stops with it. */
    private static final List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void stopPush() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
        if (push != null) {
            push.destroy();
            // the channel's disconnect ends within this test, not in a later one's session
            waitFor(() -> backend.devicesOnline(pushPhone) == 0);
            sleep(300);
            push = null;
        }
        OrderManager.getInstance().clearOrderStatusInfo();
    }

    /** The activity the screen started last (from itself or through the application), set up. */
    static FragmentActivity follow(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // an intent for another app (dialer, system settings) is not a screen of this one
            started[0] = next == null || next.getComponent() == null ? null : next;
            return started[0] != null;
        });
        Intent next = started[0];
        assertNotNull("no screen opened from " + from, next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(type, next).setup();
            opened.add(screen);
            idle(500);
            return (FragmentActivity) screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the screen draw its frames for the time given, as a device does, so that view
     * animations (a panel or button sliding in) run to their end.
     */
    static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t <= millis; t += 100) {
            idle(100);
            decor.draw(canvas);
        }
        idle(100);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : visibleFragments(activity)) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " among " + visibleFragments(activity));
    }

    /** The push channel as the splash starts it, connected for the signed-in account. */
    void startPush(String phone) {
        pushPhone = phone;
        push = Robolectric.buildService(FSMQTTService.class).create().startCommand(0, 1);
        // a refused first connect is tried again after the service's 5 s pause
        boolean bound = false;
        for (int i = 0; i < 5 && !bound; i++) {
            bound = waitFor(() -> backend.devicesOnline(phone) > 0);
        }
        assertTrue("push channel bound to the account", bound);
    }

    /** MainActivity's charging tab as a list, its scan button, the typed charger number. */
    FragmentActivity openChargerByNumber(String number) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = startMain();
        main.findViewById(R.id.menu).performClick();
        idle(1000);
        View close = main.getWindow().getDecorView().findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            idle(300);
        }
        main.findViewById(R.id.scan).performClick();
        FragmentActivity scan = follow(main);
        scan.findViewById(R.id.switch_input_layout).performClick();
        ((EditText) scan.findViewById(R.id.input_text)).setText(number);
        idle(100);
        scan.findViewById(R.id.submit_code).performClick();
        return follow(scan);
    }

    /** The charging list near 22.54N 114.06E, its first row (the nearest spot) tapped: the spot's map with its panel. */
    FragmentActivity openNearestSpotPanel() {
        return openNearestSpotPanel(22.54, 114.06);
    }

    FragmentActivity openNearestSpotPanel(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        com.torsanor.app.location.LocationManager.getInstance(RuntimeEnvironment.getApplication())
                .onLocationChanged(new com.amap.api.location.AMapLocation(here));
        MainActivity main = startMain();
        main.findViewById(R.id.menu).performClick();
        idle(500);
        View close = main.getWindow().getDecorView().findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            idle(300);
        }
        assertTrue(waitFor(() -> findList(main.getWindow().getDecorView()).getChildCount() > 1));
        findList(main.getWindow().getDecorView()).getChildAt(0).performClick();
        FragmentActivity map = follow(main);
        assertTrue(waitFor(() -> {
            Fragment panel = map.getSupportFragmentManager().getFragments().isEmpty() ? null
                    : map.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("info_panel");
            return panel != null && panel.isVisible() && texts(panel.getView()).size() > 3;
        }));
        return map;
    }

    @Test
    public void c12PanelShowsTheSpotAndTogglesTheFavourite() throws Exception {
        String phone = "13912000001";
        signIn(phone);
        FragmentActivity map = openNearestSpotPanel();
        PanelFragment panel = fragment(map, PanelFragment.class);
        assertTrue(waitFor(() -> texts(panel.getView()).contains("电费1.80元/度，服务费0.50元/度")));
        assertTrue(texts(panel.getView()).contains("特斯拉超级充电站（莲花路翠湖公园）"));
        // the collect and share buttons slide in once the panel has
        frames(map, 800);
        View collect = panel.getView().findViewById(R.id.collect);
        assertTrue(collect.isShown());
        assertTrue(!collect.isSelected());

        // favourite on: the spot is among the account's favourites; off: it is not
        collect.performClick();
        assertTrue(waitFor(collect::isSelected));
        assertEquals("sz0009", com.torsanor.app.api.ApiFactory.myApi().getFavoriteSpotList(10, 1)
                .toBlocking().first().getData().get(0).getId());
        idle(100);
        collect.performClick();
        assertTrue(waitFor(() -> !collect.isSelected()));
        assertTrue(com.torsanor.app.api.ApiFactory.myApi().getFavoriteSpotList(10, 1)
                .toBlocking().first().getData().isEmpty());

        // the advert opens its page
        idle(100);
        panel.getView().findViewById(R.id.banner).performClick();
        Intent page = shadowOf(map).getNextStartedActivity();
        assertNotNull(page);
        assertTrue(String.valueOf(page.getExtras()).contains("/h5/activity/tesla-week.html"));

        // share: the share menu of the spot
        idle(100);
        panel.getView().findViewById(R.id.share).performClick();
        idle(500);
        assertNotNull(findText(map, "朋友圈"));
        click(map, "微信好友");
        // no WeChat on this phone (the ShareSDK stand-in): the share fails
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** The panel of the nearest spot, its "详情" page opened. */
    FragmentActivity openDetails(double latitude, double longitude) {
        FragmentActivity map = openNearestSpotPanel(latitude, longitude);
        PanelFragment panel = fragment(map, PanelFragment.class);
        assertTrue(waitFor(() -> texts(panel.getView()).contains("详情")));
        idle(1000);
        click(map, "详情");
        frames(map, 800);
        return map;
    }

    @Test
    public void c13DetailsShowHoursPricesOperatorsCouponsAndCall() {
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
        assertEquals("tel:0755-64037737", dial.getData().toString());
    }

    @Test
    public void c13ChatsWithTheOwnerOfAPrivateSpot() {
        signIn("13913000002");
        // next to the private spot sz0012 (its owner: the seeded account 10001)
        FragmentActivity map = openDetails(22.5446, 114.0536);
        com.torsanor.app.ui.charging.panel.detail.DetailFragment detail =
                fragment(map, com.torsanor.app.ui.charging.panel.detail.DetailFragment.class);
        detail.getView().findViewById(R.id.service_ask).performClick();
        FragmentActivity chat = follow(map);
        Fragment shown = visibleFragments(chat).get(0);
        assertEquals(com.torsanor.app.ui.my.message.chat.ChatFragment.class, shown.getClass());
        assertEquals("10001", ((com.torsanor.app.bean.UserChatSession) shown.getArguments().getSerializable("chatData"))
                .getTargetUser().getId());
    }

    /** The details of sz0001 (it has a verification record), its "more" verification records. */
    FragmentActivity openVerificationRecords() {
        FragmentActivity map = openDetails(22.5436, 114.0625);
        com.torsanor.app.ui.charging.panel.detail.DetailFragment detail =
                fragment(map, com.torsanor.app.ui.charging.panel.detail.DetailFragment.class);
        android.support.v7.widget.RecyclerView list = findList(detail.getView());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames(map, 300);
        detail.getView().findViewById(R.id.more_support_car).performClick();
        FragmentActivity records = follow(map);
        assertTrue(waitFor(() -> texts(records).contains("验证方: 深圳车主")));
        return records;
    }

    @Test
    public void c17MyCarChargedHereIsAddedToTheRecords() {
        String phone = "13917000001";
        signIn(phone);
        backend.certifyCar(phone, "3", "301");
        FragmentActivity records = openVerificationRecords();
        assertTrue(texts(records).contains("成功"));

        records.findViewById(R.id.submit_verify).performClick();
        // the dialog opens once the account's cars have been read
        assertTrue(waitFor(() -> records.findViewById(R.id.success) != null));
        frames(records, 500);
        records.findViewById(R.id.success).performClick();
        frames(records, 300);
        assertNotNull(findText(records, "确定提交验证结果为充电成功?"));
        click(records, "确定");
        // the new record heads the list read back
        assertTrue(waitFor(() -> texts(records).contains("验证方: 用户0001")));
        List<String> shown = texts(records);
        assertTrue(shown.indexOf("验证方: 用户0001") < shown.indexOf("验证方: 深圳车主"));
    }

    @Test
    public void c17WithoutACertifiedCarTheDialogAsksForOne() {
        signIn("13917000002");
        FragmentActivity records = openVerificationRecords();
        records.findViewById(R.id.submit_verify).performClick();
        assertTrue(waitFor(() -> records.findViewById(R.id.verify_car) != null));
        frames(records, 500);
        assertTrue(records.findViewById(R.id.verify_car).isShown());
    }

    @Test
    public void c18ParkingBaysUnlockAndRepairReport() {
        signIn("13918000001");
        FragmentActivity map = openNearestSpotPanel(22.5436, 114.0625);
        PanelFragment panel = fragment(map, PanelFragment.class);
        assertTrue(waitFor(() -> texts(panel.getView()).contains("车位")));
        idle(1000);
        click(map, "车位");
        frames(map, 800);
        com.torsanor.app.ui.charging.panel.parking.ParkingFragment parking =
                fragment(map, com.torsanor.app.ui.charging.panel.parking.ParkingFragment.class);
        assertTrue(waitFor(() -> texts(parking.getView()).contains("解开地锁")));
        List<String> shown = texts(parking.getView());
        assertTrue(shown.containsAll(java.util.Arrays.asList("A区", "B区", "A01", "A02", "收费方式：电费2.00元/度，服务费0.80元/度")));

        // the lock of bay A01, within 1.5 km of the spot: unlocked
        click(map, "解开地锁");
        assertTrue(waitFor(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast())));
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
        assertEquals(-2, com.torsanor.app.api.ApiFactory.chargingApi().getChargingPostInfo("10102", 2)
                .toBlocking().first().getData().getChargingPost().getStatus());
    }

    @Test
    public void c19ChargerStartsChargingAndTheOrderIsPushed() {
        String phone = "13919000001";
        signIn(phone);
        backend.setDeposit(phone, 20000);
        backend.plugCharger("10103", true);
        startPush(phone);

        FragmentActivity charger = openChargerByNumber("10103");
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
        assertEquals("10103", OrderManager.getInstance().getOrderStatusInfo().getChargerId());
        assertTrue(waitFor(() -> charger.findViewById(R.id.btn_order).isShown()));
        // the move-car phone is asked for, prefilled with the bound phone; empty input is refused
        boolean asked = waitFor(() -> charger.findViewById(R.id.move_phone_edit) != null);
        assertTrue(("move phone asked: " + texts(charger) + App.getAccountUser().getDetailInfo().getMovePhone()).replace("\n", " "), asked);
        EditText movePhone = (EditText) charger.findViewById(R.id.move_phone_edit);
        assertEquals(phone, movePhone.getText().toString());
        movePhone.setText(" ");
        click(charger, "确定");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        movePhone.setText("13919000009");
        click(charger, "确定");
        assertTrue(waitFor(() -> findText(charger, "已开始充电") != null));
        assertEquals("13919000009", App.getAccountUser().getDetailInfo().getMovePhone());
        assertNotNull(findText(charger, "13919000009"));
        click(charger, "查看订单");
        FragmentActivity orders = follow(charger);
        fragment(orders, com.torsanor.app.ui.my.order.MyOrderFragment.class);
        assertTrue(charger.isFinishing());
    }

    @Test
    public void c19WithoutADepositStartingOpensTheDepositScreen() {
        String phone = "13919000002";
        signIn(phone);
        backend.plugCharger("10104", true);
        FragmentActivity charger = openChargerByNumber("10104");
        assertTrue(waitFor(() -> texts(charger).contains("空占")));
        charger.findViewById(R.id.btn_charge).performClick();
        FragmentActivity deposit = follow(charger);
        fragment(deposit, com.torsanor.app.ui.my.deposit.DepositFragment.class);
        // no order was opened: the charger still waits with the car plugged in
        assertEquals(12, com.torsanor.app.api.ApiFactory.chargingApi().getChargingPostInfo("10104", 2)
                .toBlocking().first().getData().getChargingPost().getConnectorStatus());
    }
}
