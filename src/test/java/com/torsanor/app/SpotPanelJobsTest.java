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

    @After
    public void stopPush() {
        if (push != null) {
            push.destroy();
        }
        OrderManager.getInstance().clearOrderStatusInfo();
    }

    /** The activity the screen started last (from itself or through the application), set up. */
    static FragmentActivity follow(Activity from) {
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                idle(100);
            } else if (next.getComponent() == null) {
                // an intent for another app (dialer, system settings): not a screen of this one
                next = null;
            }
        }
        assertNotNull("no screen opened from " + from, next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, next).setup().get();
            idle(500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
        push = Robolectric.buildService(FSMQTTService.class).create().startCommand(0, 1);
        assertTrue("push channel bound to the account", waitFor(() -> backend.devicesOnline(phone) > 0));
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

    @Test
    public void c19ChargerStartsChargingAndTheOrderIsPushed() {
        String phone = "13919000001";
        signIn(phone);
        backend.setDeposit(phone, 20000);
        backend.plugCharger("10102", true);
        startPush(phone);

        FragmentActivity charger = openChargerByNumber("10102");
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
        assertEquals("10102", OrderManager.getInstance().getOrderStatusInfo().getChargerId());
        assertTrue(waitFor(() -> charger.findViewById(R.id.btn_order).isShown()));
        // the move-car phone is asked for, prefilled with the bound phone; empty input is refused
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
}
