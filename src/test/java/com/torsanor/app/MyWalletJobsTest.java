/*
 * Drives the my tab's jobs end to end under Robolectric. Each test signs in with its own phone
 * number through myTab, taps pages by their visible labels, and then checks both the screen's text
 * and what ApiFactory's blocking calls return. The private helpers cover gestures and hand-offs
 * that a plain click can't make: deliver calls onActivityResult with a chosen request code, photo
 * writes a JPEG for the pickers, and toolbarAction and longClick reach controls that have no
 * label. State seeded through backend is set before the page that reads it is opened.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torsanor.app.ui.main.MainActivity;
import com.obvezo.appbase.app.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The my tab's cars, addresses, wallet, deposit, orders and a post's likers. */
public class MyWalletJobsTest extends AppTest {

    /**
     * A result handed to the activity under the request code it asked with (ShadowActivity's
     * receiveResult matches requests by intent, and every page here is the same container).
     */
    private static void deliver(Activity caller, int requestCode, int resultCode, Intent data) {
        // onActivityResult is protected on Activity, so it is called by reflection. This lets the
        // caller supply the exact request code instead of having it matched by intent.
        try {
            java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(caller, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            // Wraps reflection failures so the test fails outright and the helper doesn't have to
            // declare checked exceptions.
            throw new AssertionError(e);
        }
        idle(300);
    }

    /** A small JPEG in the app's files, as the gallery would hand one over. */
    private static java.io.File photo(String name) throws java.io.IOException {
        // Makes a 64 by 48 bitmap filled with one opaque colour and writes it as a quality-90 JPEG
        // under the app's files directory. Calling it again with the same name overwrites that
        // file.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
        // try-with-resources closes the stream, so the file is complete before its path is handed
        // to the picker result.
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The toolbar's own button at its end (add, details ...), tapped. */
    private static void toolbarAction(Activity page) {
        // Takes the first shown toolbar in depth-first order. If none is shown, findToolbar
        // returns null and the next line throws.
        android.support.v7.widget.Toolbar toolbar = findToolbar(page.getWindow().getDecorView());
        // Relies on the action button being the toolbar's last child. If the children are
        // reordered, this taps something else.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        idle(300);
    }

    private static android.support.v7.widget.Toolbar findToolbar(android.view.View view) {
        // A toolbar that isn't shown is not returned. Its children are still searched by the
        // branch below.
        if (view instanceof android.support.v7.widget.Toolbar && view.isShown()) {
            return (android.support.v7.widget.Toolbar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.Toolbar found = findToolbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The brand and model picked in the car form's brand sheet. */
    private static void pickModel(Activity form, String brand, String model) {
        // Opens the brand sheet. The brand and then the model are tapped by their text, so both
        // strings must match the sheet's labels exactly.
        form.findViewById(R.id.car_type_layout).performClick();
        idle(500);
        click(form, brand);
        sleep(600); // the sheet ignores a second tap within 500 ms
        click(form, model);
    }

    /** A long press on the row that shows the text. */
    private static void longClick(Activity activity, String text) {
        android.view.View view = findText(activity, text);
        // Climbs from the view holding the text to its nearest long-clickable ancestor. If none is
        // found, it stops at the last View parent and presses that.
        while (!view.isLongClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        // a finger held past the long-press time, then lifted, as a person long-presses
        long down = android.os.SystemClock.uptimeMillis();
        // The down and up events share one down time, so they form a single gesture at (5, 5) in
        // the view's own coordinates. The idle between them runs past the platform's long-press
        // timeout.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(1000);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle(300);
    }

    private static java.util.List<com.torsanor.app.bean.UserVehicleRecord> storedCars() {
        // Reads the account's cars straight from the API, blocking until the first response, so
        // assertions check stored data and not just the screen.
        return com.torsanor.app.api.ApiFactory.myApi().getMyVehicleList().toBlocking().first().getData();
    }

    @Test
    public void myCarsAddCertifyAndDelete() throws Exception {
        MainActivity main = myTab("13800170601");
        click(main, "我的车辆");
        BaseActivity cars = next(main);
        // The empty-list text confirms this account starts with no cars.
        waitForText(cars, "暂无相关内容");

        // a car saved by its model only (certification left off)
        toolbarAction(cars);
        BaseActivity form = next(cars);
        pickModel(form, "比亚迪", "海豚");
        click(form, "保存");
        returnResult(form, cars);
        waitForText(cars, "比亚迪 海豚");
        // With certification left off, the row shows the car as not certified.
        assertTrue(texts(cars).contains("未认证"));

        // deleted by a long press, which only asks to delete it
        while (shadowOf(cars).getNextStartedActivity() != null) {
            // earlier starts (the permission request) set aside
        }
        longClick(cars, "比亚迪 海豚");
        // The long press opens no page. Only the confirmation's 确定 deletes the car, and that is
        // checked both on screen and at the API.
        assertEquals(null, shadowOf(cars).getNextStartedActivity());
        click(cars, "确定");
        waitForText(cars, "暂无相关内容");
        assertTrue(storedCars().isEmpty());

        // a car sent for certification: licence photo, plate, VIN, engine number
        toolbarAction(cars);
        form = next(cars);
        pickModel(form, "比亚迪", "汉EV");
        // Turning the switch on requires certification details, and the submit button's label
        // changes to 提交审核.
        form.findViewById(R.id.switch_button).performClick();
        idle(200);
        assertEquals("提交审核", ((android.widget.TextView) form.findViewById(R.id.add_car)).getText().toString());
        form.findViewById(R.id.driver_image).performClick();
        // Captures the picker's request so its own request code can be passed to deliver. The
        // result carries one Resource list under "select_result".
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        Intent picked = new Intent().putExtra("select_result",
                new java.util.ArrayList<>(java.util.Arrays.asList(new com.obvezo.appbase.mediapicker.Resource(photo("licence.jpg").getPath()))));
        deliver(form, picker.requestCode, Activity.RESULT_OK, picked);
        // A final copy is needed because form is reassigned earlier in the method and the lambda
        // can't capture it.
        final BaseActivity uploading = form;
        // Waits until the loading text disappears, i.e. the licence upload has finished, before
        // the other fields are filled.
        assertTrue(waitFor(() -> findText(uploading, "加载中...") == null));
        form.findViewById(R.id.car_no_layout).performClick();
        idle(300);
        // The plate-number layout opens a province picker. Its choice 粤 followed by B12345 shows
        // later as 车牌号:粤B12345.
        click(form, "粤");
        type(form, R.id.car_no, "B12345");
        type(form, R.id.vin_no, "LGXCE4CB8N0123456");
        type(form, R.id.engine_no, "12345");
        click(form, "提交审核");
        // An engine number of five characters is refused with a toast asking for the last six.
        // 654321 then passes.
        assertEquals("请填写发动机后六位", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(form, R.id.engine_no, "654321");
        click(form, "提交审核");
        returnResult(form, cars);
        waitForText(cars, "审核中");
        // a car's row leaves room for the next ones
        android.support.v7.widget.RecyclerView carList = findList(cars.getWindow().getDecorView());
        // The first row must take less than half the list's height, so further cars stay visible.
        assertTrue(carList.getChildAt(0).getHeight() < carList.getHeight() / 2);
        assertTrue(texts(cars).contains("比亚迪 汉EV"));
        assertTrue(texts(cars).contains("车牌号:粤B12345"));
        com.torsanor.app.bean.UserVehicleRecord car = storedCars().get(0);
        assertEquals("LGXCE4CB8N0123456", car.getVin());
        assertEquals("654321", car.getEngine());
        assertTrue(car.getDriveImage().endsWith(".jpg"));
        // The stored status is -1 while the list shows this car as 审核中.
        assertEquals(-1, car.getStatus());
    }

    @Test
    public void addAndRemoveADeliveryAddress() {
        MainActivity main = myTab("13800170701");
        click(main, "设置");
        BaseActivity settings = next(main);
        // The base-info entry opens the profile page, and the address list is reached from there.
        settings.findViewById(R.id.base_info).performClick();
        idle(300);
        BaseActivity profile = next(settings);
        click(profile, "收货地址");
        BaseActivity addresses = next(profile);
        click(addresses, "新增");
        BaseActivity form = next(addresses);

        // the first empty field is named
        type(form, R.id.user_name_edit, "王小明");
        click(form, "保存");
        // Only the name is filled, so the toast names contact details as the first missing field.
        // With phone and street filled, the next missing field is the area.
        assertEquals("请输入联系方式", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(form, R.id.user_phone_edit, "13912345678");
        type(form, R.id.user_address_edit, "科技园南区8栋");
        click(form, "保存");
        assertEquals("请选择所在地区", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the area: the wheels' first province, city and district
        form.findViewById(R.id.user_area_layout).performClick();
        idle(500);
        // Confirms the area wheels without turning them, which takes their initial province, city
        // and district.
        click(form, "确定");
        String area = ((android.widget.TextView) form.findViewById(R.id.user_area_text)).getText().toString();
        assertTrue(area.length() > 0);
        click(form, "保存");
        returnResult(form, addresses);
        waitForText(addresses, "王小明");
        assertTrue(texts(addresses).contains("科技园南区8栋"));
        // The only address the account has is shown as the default.
        assertTrue(texts(addresses).contains("默认"));
        java.util.List<com.torsanor.app.ui.my.UserAddress> stored =
                com.torsanor.app.api.ApiFactory.myApi().getAddressList(null).toBlocking().first().getData();
        assertEquals(1, stored.size());
        // The stored city code is six characters long.
        assertEquals(6, stored.get(0).getCityCode().length());

        // removed by a long press and a confirmation
        longClick(addresses, "王小明");
        click(addresses, "确定");
        assertTrue(waitFor(() -> findText(addresses, "王小明") == null));
        assertTrue(com.torsanor.app.api.ApiFactory.myApi().getAddressList(null).toBlocking().first().getData().isEmpty());
    }

    @Test
    public void walletTopUpPaidThenItsHistoryAndPoints() {
        MainActivity main = myTab("13800170801");
        click(main, "我的钱包");
        BaseActivity wallet = next(main);
        // The wallet shows amounts with the full-width ￥ sign, while the recharge page uses ¥.
        // Each wait must use that page's own sign.
        waitForText(wallet, "￥0.00");
        assertTrue(texts(wallet).contains("未缴纳"));

        // top up the first product with Alipay, the test answering paid as Alipay would
        click(wallet, "充值");
        BaseActivity recharge = next(wallet);
        waitForText(recharge, "¥50.00");
        click(recharge, "支付宝支付");
        click(recharge, "立即充值");
        // The Alipay result is set before the pay page is opened. The finally block clears it so
        // later tests don't inherit a paid answer.
        com.alipay.sdk.app.PayTask.setResultStatus("9000");
        try {
            // The channel extra shows that this pay page is handling Alipay even though its class
            // sits under the WeChat entry path.
            com.torsanor.app.pay.wxapi.WXPayEntryActivity pay = next(recharge);
            assertEquals("alipay", pay.getIntent().getStringExtra("channel"));
            returnResult(pay, recharge);
        } finally {
            com.alipay.sdk.app.PayTask.setResultStatus(null);
        }
        assertEquals("支付成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        returnResult(recharge, wallet);
        // The recharge page finishes with RESULT_OK, and the wallet reloads to the new balance.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        waitForText(wallet, "￥50.00");

        // the balance history: the top-up and its channel
        click(wallet, "余额明细");
        BaseActivity history = next(wallet);
        waitForText(history, "充值50元");
        assertTrue(texts(history).contains("支付宝手机支付"));

        // the points it earned, on the my tab's points screen
        click(main, "我的积分");
        BaseActivity points = next(main);
        waitForText(points, "充值奖励");
        assertTrue(texts(points).contains("50"));
    }

    @Test
    public void couponsByStateAndTheSpotsACouponServes() {
        MainActivity main = myTab("13800170802");
        // Two coupons are seeded before the list opens. The one issued with 10 shows under 未使用 and
        // the one issued with -1 under 已过期.
        backend.issueCoupon("13800170802", 15, 10, "sz0001", "sz0002");
        backend.issueCoupon("13800170802", 8, -1, "sz0003");
        click(main, "我的优惠券");
        BaseActivity coupons = next(main);
        waitForText(coupons, "15");
        click(coupons, "已过期");
        waitForText(coupons, "8");
        click(coupons, "未使用");

        // the coupon's row: the spots where it is taken
        click(coupons, "15");
        BaseActivity spots = next(coupons);
        waitForText(spots, "彩田路万融大厦公共充电站");
        assertTrue(texts(spots).contains("福华三路云创大厦超级充电站"));
        // A station outside the coupon's spot ids is not listed.
        assertTrue(!texts(spots).contains("特斯拉超级充电站（益田路湾景大厦）"));
    }

    @Test
    public void depositRulesRefundAndDetails() {
        MainActivity main = myTab("13800170901");
        // The deposit is given in cents: 9900 shows as 已缴纳99.00元.
        backend.setDeposit("13800170901", 9900);
        click(main, "我的钱包");
        BaseActivity wallet = next(main);
        waitForText(wallet, "已缴纳99.00元");
        click(wallet, "保证金");
        BaseActivity deposit = next(wallet);
        waitForText(deposit, "已缴纳");
        assertTrue(texts(deposit).contains("￥99.00"));

        click(deposit, "保证金规则");
        // The rule sentence is part of a longer text, so it is searched in the joined texts rather
        // than matched exactly.
        assertTrue(texts(deposit).toString().contains("充电中订单的前提下随时提现保证金"));
        click(deposit, "确定");

        click(deposit, "退还保证金");
        waitForText(deposit, "退款中");
        // Back closes the deposit page. Its result, passed back to the wallet, makes the wallet
        // show 退款中 too.
        deposit.onBackPressed();
        returnResult(deposit, wallet);
        waitForText(wallet, "退款中");

        // the deposit's history: the refund, on its way back
        click(main, "我的钱包");
        wallet = next(main);
        click(wallet, "保证金");
        deposit = next(wallet);
        toolbarAction(deposit);
        BaseActivity details = next(deposit);
        waitForText(details, "退保证金");
        assertTrue(texts(details).contains("原路退回"));
    }

    @Test
    public void aFailedDepositRefundShowsItsReasonAndIsAskedAgain() {
        String phone = "13800170903";
        MainActivity main = myTab(phone);
        backend.setDeposit(phone, 9900);
        // a refund asked earlier, as the deposit page's button sends it, which the payment service failed
        assertTrue(com.torsanor.app.api.ApiFactory.myApi().withdraw().toBlocking().first().isSuccess());
        assertTrue(backend.failRefund(phone, "原支付账户已注销，退款失败"));
        click(main, "我的钱包");
        BaseActivity wallet = next(main);
        click(wallet, "保证金");
        BaseActivity deposit = next(wallet);
        waitForText(deposit, "已缴纳");
        // The reasons dialog is looked up by its fragment tag once the page has loaded.
        assertTrue(waitFor(() -> deposit.getSupportFragmentManager().findFragmentByTag("refunds_fail_reasons") != null));
        android.support.v4.app.DialogFragment reasons = (android.support.v4.app.DialogFragment)
                deposit.getSupportFragmentManager().findFragmentByTag("refunds_fail_reasons");
        android.view.View box = reasons.getDialog().getWindow().getDecorView();
        assertTrue(texts(box).toString(), texts(box).containsAll(java.util.Arrays.asList("退保证金失败提示", "原支付账户已注销，退款失败")));

        // refused while the deposit is gone (paid back by hand meanwhile): the dialog stays
        backend.setDeposit(phone, 0);
        // The request count is read before the tap. The wait then proves the status update was
        // sent even though the dialog stays open.
        int asked = backend.requestCount("POST /api/user/updateRefundsFailReasonstStatus");
        findText(box, "确定").performClick();
        assertTrue(waitFor(() -> backend.requestCount("POST /api/user/updateRefundsFailReasonstStatus") > asked));
        idle(300);
        // With the deposit set to zero, the update is sent but the dialog is not dismissed.
        assertTrue(reasons.getDialog().isShowing());

        // asked again: the refund is on its way, the reason off record, the page shows it
        backend.setDeposit(phone, 9900);
        findText(box, "确定").performClick();
        // The dialog counts as dismissed once its fragment has no Dialog left.
        assertTrue(waitFor(() -> reasons.getDialog() == null));
        waitForText(deposit, "退款中");
        com.torsanor.app.bean.MarginInfo stored = com.torsanor.app.api.ApiFactory.myApi().getMyMargin().toBlocking().first().getData();
        assertEquals(2, stored.getStatus());
        // After the second request, the stored deposit has status 2 and no failure reason, and the
        // page shows 退款中.
        assertEquals(null, stored.getFailReason());
    }

    @Test
    public void whoLikedAPostAndFollowingThem() {
        // another driver likes the post, as the like button sends it
        signIn("13800171102");
        // The like is sent from the other account. The test then signs back in as the viewer who
        // opens the post.
        assertTrue(com.torsanor.app.api.ApiFactory.communityApi().performAction("50002", 1, 2).toBlocking().first().isSuccess());
        signIn("13800171101");
        MainActivity main = openCommunity("比亚迪");
        android.view.View row = CommunityJobsTest.rowWithText(findList(communityPage(main).getView()),
                "周六去惠州双月湾，沿途服务区都有快充。");
        // The like area of the post's row opens the list of likers.
        row.findViewById(R.id.adorab_layout).performClick();
        idle(300);
        BaseActivity likers = next(main);
        waitForText(likers, "用户1102");

        // follow the liker from the list
        likers.findViewById(R.id.follow).performClick();
        // Following is checked at the API by polling until the liker's isFollow becomes 1.
        assertTrue(waitFor(() -> com.torsanor.app.api.ApiFactory.communityApi().getAdorables("50002", 1, 1, 10)
                .toBlocking().first().data.get(0).getIsFollow() == 1));
    }
}
