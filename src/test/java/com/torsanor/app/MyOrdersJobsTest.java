/*
 * Robolectric tests that drive the app's order screens against a fake backend. Each test signs a
 * phone number in and usually starts a charge through chargingOrder. It then moves the backend's
 * order along, charging time, stop, unplug or fault, and walks the activities with next and
 * returnResult. Checks are made on the texts shown and on the backend's order record, whose status
 * goes 200 while charging, 800 while awaiting payment and 2000 once paid. OrderManager is a
 * singleton, so its order status outlives a test unless the teardown clears it.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.main.MainActivity;

import java.text.DecimalFormat;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The my tab's orders: an order the charger job started, its three tabs, the live
 * session polled and stopped, paying it with a coupon, its detail and the spot's review.
 */
public class MyOrdersJobsTest extends AppTest {

    /**
     * Runs after every test, so a charging or unpaid order from one test never appears in the next
     * one's order tabs.
     */
    @After
    public void noOrderLeft() {
        // before the order is cleared: a status the push channel delivers late would set it again
        closeScreensAndPush();
        OrderManager.getInstance().clearOrderStatusInfo();
    }

    /**
     * Formats an amount in cents as yuan with two decimals, e.g. 1234 becomes "12.34" and 500
     * becomes "5.00", matching how the screens print prices.
     */
    private static String yuan(long cents) {
        return new DecimalFormat("0.00").format(cents / 100.0);
    }

    @Test
    public void anOrderChargedStoppedPaidWithACouponThenReviewed() {
        // Each test uses its own phone number, so orders, coupons and posts on the backend never
        // mix between tests.
        String phone = "13800171001";
        chargingOrder(phone, "10402");
        // it has charged half an hour by the time its driver looks at the orders
        assertTrue(backend.chargedFor(phone, 1800));
        // The coupon carries a spot code; the second test issues one for a different code and
        // finds no coupon offered.
        backend.issueCoupon(phone, 5, 10, "sz0004");

        MainActivity main = startMain();
        main.findViewById(R.id.my).performClick();
        // Gives the my tab time to lay out before its entry is clicked.
        idle(400);
        click(main, "我的订单");
        FragmentActivity orders = next(main);
        // pending: the live session, polled
        waitForText(orders, "枪头：10402");
        waitForText(orders, "交流");
        assertTrue(texts(orders).contains("红荔路滨海公园公共充电站"));
        // the duration counts from the order's start: half an hour
        assertTrue(texts(orders).toString(), texts(orders).stream().anyMatch(t -> t.startsWith("00:30:")));

        // stopped: the charger's status comes over the push channel and the order waits for payment
        click(orders, "结束充电");
        click(orders, "确定");
        waitForText(orders, "我要支付");
        JsonObject stopped = backend.latestOrder(phone);
        assertEquals(800, stopped.get("status").getAsInt());
        // The total is read from the backend in cents rather than fixed, so the expected texts
        // follow whatever the charge cost.
        long total = stopped.get("amount").getAsLong();
        waitForText(orders, "￥" + yuan(total));

        // pay: the coupon takes 5 yuan off, Alipay the rest (the test answering paid as Alipay would)
        click(orders, "我要支付");
        FragmentActivity pay = next(orders);
        waitForText(pay, yuan(total));
        click(pay, "选择优惠券");
        FragmentActivity coupons = next(pay);
        waitForText(coupons, "5");
        click(coupons, "5");
        returnResult(coupons, pay);
        // The coupon is taken off in cents, e.g. a total of 1234 leaves 734, shown as "7.34".
        waitForText(pay, yuan(total - 500));
        click(pay, "支付宝支付");
        click(pay, "确认支付");
        // A status set here makes the Alipay step report success; finally resets it to null so
        // later tests see the cancelled answer.
        com.alipay.sdk.app.PayTask.setResultStatus("9000");
        try {
            Activity alipay = next(pay);
            assertEquals("alipay", alipay.getIntent().getStringExtra("channel"));
            returnResult(alipay, pay);
        } finally {
            com.alipay.sdk.app.PayTask.setResultStatus(null);
        }
        // Hands the payment screen's result back to the orders list, which then reloads its tabs.
        returnResult(pay, orders);
        JsonObject paid = backend.latestOrder(phone);
        assertEquals(2000, paid.get("status").getAsInt());
        // The discount is stored in cents: the 5-yuan coupon is 500.
        assertEquals(500, paid.get("discount").getAsLong());

        // paid, it has left the pending tab for the finished one; its detail shows the total and the coupon taken off
        waitForText(orders, "暂无待处理订单");
        click(orders, "已完成");
        waitForText(orders, "已支付");
        assertTrue(texts(orders).contains("￥" + yuan(total)));
        click(orders, "已支付");
        FragmentActivity detail = next(orders);
        waitForText(detail, "已成功支付");
        assertTrue(texts(detail).contains("￥" + yuan(total)));
        assertTrue(texts(detail).contains("-￥5.00"));
        // The detail shows three amounts: the full total, the coupon as a minus, and the amount
        // paid.
        assertTrue(texts(detail).contains("￥" + yuan(total - 500)));

        // the review of the spot, from the finished order's row
        click(orders, "发表点评");
        FragmentActivity review = next(orders);
        waitForText(review, "发表");
        ((android.widget.RatingBar) review.findViewById(R.id.rating)).setRating(4);
        ((EditText) review.findViewById(R.id.order_edit)).setText("充电很快，车位也好找，推荐");
        click(review, "发表");
        waitForText(review, "点评发表成功");
        // Posts are looked up by the signed-in account's id, so the review must reach the backend
        // under that user.
        assertTrue(backend.postsOf(App.getAccountUser().getId()).toString().contains("充电很快，车位也好找，推荐"));
        review.onBackPressed();
        returnResult(review, orders);
        waitForText(orders, "点评已提交");
    }

    /** An order of the phone charging, started at the charger's screen as the charger job does. */
    private void chargingOrder(String phone, String chargerCode) {
        signIn(phone);
        backend.setDeposit(phone, 20000);
        backend.plugCharger(chargerCode, true);
        startPushFor(phone);
        FragmentActivity charger = openChargerByNumber(chargerCode);
        // Drains every activity the charger screen started for a result; the empty body only
        // consumes them.
        while (shadowOf(charger).getNextStartedActivityForResult() != null) {
            // the scan screen started the charger's for a result: not a screen this test opens
        }
        waitForText(charger, "空占");
        charger.findViewById(R.id.btn_charge).performClick();
        // Polls until the backend records the order as charging (status 200); the assert fails if
        // that never happens.
        assertTrue(waitFor(() -> backend.latestOrder(phone) != null && backend.latestOrder(phone).get("status").getAsInt() == 200));
    }

    @Test
    public void tooEarlyToStopACouponOfAnotherSpotAndAPaymentCancelled() {
        String phone = "13800171002";
        chargingOrder(phone, "11703");
        backend.issueCoupon(phone, 5, 10, "sz0001");
        MainActivity main = startMain();
        main.findViewById(R.id.my).performClick();
        idle(400);
        click(main, "我的订单");
        FragmentActivity orders = next(main);
        waitForText(orders, "枪头：11703");

        // under a minute of charging: the app keeps the charge going
        click(orders, "结束充电");
        // A stop under one minute is refused, so the order stays at status 200.
        waitForText(orders, "出于对车辆电池的保护，\n充电时间必须大于一分钟");
        click(orders, "我知道了");
        assertEquals(200, backend.latestOrder(phone).get("status").getAsInt());

        // later, stopped; the spot's fee runs by parking time: the order waits until the car leaves
        assertTrue(backend.chargedFor(phone, 600));
        // Finishing and reopening the list makes it load the order again after the ten minutes of
        // charging.
        orders.finish();
        click(main, "我的订单");
        orders = next(main);
        waitForText(orders, "结束充电");
        click(orders, "结束充电");
        click(orders, "确定");
        waitForText(orders, "车位占用中");
        // Unplugging the charger releases the spot, and only then is the order put up for payment.
        backend.plugCharger("11703", false);
        // the coupon serves another spot, so none is offered
        waitForText(orders, "我要支付");
        long total = backend.latestOrder(phone).get("amount").getAsLong();
        click(orders, "我要支付");
        FragmentActivity pay = next(orders);
        waitForText(pay, yuan(total));
        // the account-level text opens its description page
        pay.findViewById(R.id.tv_account_preferential).performClick();
        FragmentActivity levels = next(pay);
        waitForText(levels, "账号等级说明");
        // The description page is finished directly because the payment screen needs no result
        // from it.
        levels.finish();
        click(pay, "选择优惠券");
        FragmentActivity coupons = next(pay);
        waitForText(coupons, "暂无优惠券");
        coupons.onBackPressed();
        // Backing out of the coupon list still hands a result back, so the payment screen resumes
        // with no coupon chosen.
        returnResult(coupons, pay);

        // Alipay answers cancelled (no test set it paid): the order still waits for payment
        click(pay, "支付宝支付");
        click(pay, "确认支付");
        Activity alipay = next(pay);
        returnResult(alipay, pay);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(!pay.isFinishing());
        assertEquals(800, backend.latestOrder(phone).get("status").getAsInt());
        // Asks the order API directly, blocking on the first result, and the server confirms the
        // order is unpaid.
        assertEquals("订单未支付", com.torsanor.app.api.ApiFactory.orderApi()
                .changeOrderStatus(backend.latestOrder(phone).get("orderId").getAsString()).toBlocking().first().getMessage());
    }

    @Test
    public void signedOutTheOrderLinksShowNothingToPayOrReview() {
        signIn("13800171003");
        // Clearing the token after signing in leaves a stored account with no session, which the
        // detail screen refuses.
        App.clearToken();
        MainActivity main = startMain();
        // an order's link (push, banner, web page) opens its detail: refused, and no review is offered
        assertTrue(com.torsanor.app.utils.AppNavigator.handleLink(main, "torsanor://payment/detail?id=CO00000001", null));
        FragmentActivity detail = next(main);
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!detail.findViewById(R.id.post_comment).isShown());
        // the orders' link: no order to pay or review in any tab
        assertTrue(com.torsanor.app.utils.AppNavigator.handleLink(main, "torsanor://payment/list?type=1", null));
        FragmentActivity orders = next(main);
        waitForText(orders, "待处理");
        // Waits for the list to load, so the absence of pay and review buttons is checked on
        // loaded rows and not on an empty screen.
        idle(1000);
        assertTrue(findText(orders, "我要支付") == null && findText(orders, "发表点评") == null);
    }

    @Test
    public void aChargerFaultEndsTheOrderInTheSettlementErrorTab() {
        String phone = "13800171004";
        chargingOrder(phone, "10404");
        // The fault ends the charge on the backend, so the order leaves the pending tab.
        assertTrue(backend.chargerFault("10404"));
        MainActivity main = startMain();
        main.findViewById(R.id.my).performClick();
        idle(400);
        click(main, "我的订单");
        FragmentActivity orders = next(main);
        waitForText(orders, "暂无待处理订单");
        click(orders, "结算异常");
        waitForText(orders, "已结束充电");
        click(orders, "已结束充电");
        FragmentActivity detail = next(orders);
        waitForText(detail, "硬件故障");
        // A faulted order has no settled amount, so the detail shows "￥--" and offers no review.
        assertTrue(texts(detail).contains("￥--"));
        assertTrue(!texts(detail).contains("发表点评"));
    }
}
