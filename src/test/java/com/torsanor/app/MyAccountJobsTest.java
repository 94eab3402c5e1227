/*
 * Drives the "my" tab's account screens end to end under Robolectric. Each test starts from
 * MainActivity, taps and types as a person would, and follows every started screen with next. It
 * then checks toasts, finishing screens, App's signed-in account, and what ApiFactory's blocking
 * calls read back. The app's token lives in App across tests, so signedOut clears it first, and
 * tests that need an account call signIn or registerWithPassword. Screens answer asynchronously,
 * so most checks poll through waitFor instead of reading state straight away.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.collect.MyCollectFragment;
import com.torsanor.app.ui.my.followandfans.MyFriendsFragment;
import com.torsanor.app.ui.my.login.RegisteFragment;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.center.MessageCenterFragment;
import com.torsanor.app.ui.my.order.MyOrderFragment;
import com.torsanor.app.ui.my.setting.CarAttestationFragment;
import com.torsanor.app.ui.my.setting.SettingFragment;
import com.torsanor.app.ui.my.site.MyCommentFragment;
import com.torsanor.app.ui.my.site.ShareCollectFragment;
import com.torsanor.app.ui.my.site.ZzManagerFragment;
import com.torsanor.app.ui.my.wallet.MyBalanceFragment;
import com.torsanor.app.ui.my.wallet.MyCouponsFragment;
import com.torsanor.app.ui.my.wallet.MyIntegralFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The "my" tab's jobs: sign-in and registration, passwords, the bound phone, profile and settings. */
public class MyAccountJobsTest extends AppTest {

    /** Each job starts signed out (the app's cache store keeps a token in memory across tests). */
    @Before
    public void signedOut() {
        App.clearToken();
    }

    /** Closes the screen as the system does after it finished. */
    static void close(Activity activity) {
        // The controller is found by identity among openedScreens. findFirst().get() throws when
        // the activity was never opened through them, so only screens the tests started can be
        // closed. The idle afterwards lets work posted during teardown run before the next step.
        openedScreens.stream().filter(screen -> screen.get() == activity).findFirst().get().pause().stop().destroy();
        idle(200);
    }

    /** The next screen the activity started (intent and request code), null when none. */
    static ShadowActivity.IntentForResult nextStarted(Activity from) {
        ShadowActivity.IntentForResult started;
        // Each pass takes one entry from the plain started list and one from the for-result list,
        // keeping the two in step. Starts whose intent has no component, such as implicit dial
        // intents, are skipped. The result is therefore the next explicit screen, or null once the
        // list runs out.
        do {
            shadowOf(from).getNextStartedActivity(); // the same start, kept once more without its request code
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && started.intent.getComponent() == null);
        return started;
    }

    /** The result of a screen the activity started with the request code, as the system delivers it. */
    static void answer(Activity parent, int requestCode, int resultCode, Intent data) {
        // onActivityResult is protected, so it is reached by reflection on Activity. The
        // activity's own override still runs, and it must match the request code the screen chose
        // when it started the other one.
        ReflectionHelpers.callInstanceMethod(Activity.class, parent, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        idle(300);
    }

    /**
     * A view id missing from the activity's hierarchy makes findViewById return null, and the
     * click then throws. The idle lets handlers posted by the click run.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /** The fragment the activity asked to open last (its container's "fragment_name"), or null. */
    static String openedPage(Activity from) {
        // This consumes the start it reads. Calling it a second time for the same click returns
        // null.
        ShadowActivity.IntentForResult started = nextStarted(from);
        return started == null ? null : started.intent.getStringExtra("fragment_name");
    }

    @Test
    public void myTabAsksSignedOutUsersToLogInAndOpensEachScreenSignedIn() {
        // Signed out, each of these three rows must lead to RegisteFragment rather than its own
        // page.
        MainActivity main = myTab();
        assertNotNull(findText(main, "登录/注册"));
        for (String row : new String[]{"设置", "我的订单", "我的钱包"}) {
            click(main, row);
            assertEquals(RegisteFragment.class.getCanonicalName(), openedPage(main));
        }

        signIn("13900001000");
        // The tab is fetched again after signing in, because the nickname is expected to carry the
        // number's last four digits: 13900001000 gives 用户1000.
        main = myTab();
        // the name MainActivity read from /account/accountInfo
        assertNotNull(texts(main).toString(), findText(main, "用户1000"));
        // Each pair is a row's text and the fragment it must open. The text is also the assertion
        // message, so a failure names the row.
        Object[][] rows = {{"设置", SettingFragment.class}, {"我的订单", MyOrderFragment.class},
                {"我的钱包", MyBalanceFragment.class}, {"我的积分", MyIntegralFragment.class},
                {"我的优惠券", MyCouponsFragment.class}, {"我的收藏", MyCollectFragment.class},
                {"消息中心", MessageCenterFragment.class}, {"关注与粉丝", MyFriendsFragment.class},
                {"我的点评", MyCommentFragment.class}, {"我的主页", UserPageFragment.class},
                {"我的车辆", CarAttestationFragment.class}, {"分享与采集记录", ShareCollectFragment.class},
                {"我管理的站点", ZzManagerFragment.class}};
        for (Object[] row : rows) {
            click(main, (String) row[0]);
            assertEquals((String) row[0], ((Class<?>) row[1]).getCanonicalName(), openedPage(main));
        }
    }

    @Test
    public void registersWithSmsCodeSetsAPasswordAndPicksACar() {
        MainActivity main = myTab();
        click(main, "我的订单");
        // Signed out, the orders row opens the login screen, which is why the registration path
        // starts here.
        FragmentActivity login = next(main);
        type(login, R.id.userphone, "13900001001");
        tap(login, R.id.registe);
        FragmentActivity code = next(login);
        // The code request is asynchronous. Waiting for the sent toast makes sure the backend has
        // issued a code before smsCode reads it.
        assertTrue(waitFor(() -> "验证码短信已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        type(code, R.id.user_verification_code_edit, backend.smsCode("13900001001"));
        tap(code, R.id.finish);

        FragmentActivity password = next(code);
        type(password, R.id.set_password, "abc12345");
        type(password, R.id.set_password_again, "abc12345");
        tap(password, R.id.sure);
        assertTrue(waitFor(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast())));

        FragmentActivity car = next(password);
        // The first sure is tapped before any car is picked, and the screen must stay open for the
        // picker row to be tapped next.
        tap(car, R.id.sure);
        tap(car, R.id.car_type_layout);
        click(car, "特斯拉");
        // the list takes one tap per half second
        sleep(600);
        click(car, "Model 3");
        assertNotNull(findText(car, "特斯拉"));
        tap(car, R.id.sure);
        // Confirming with a model chosen finishes the screen. The account is then read back
        // through the API, so the checks see what the backend stored, not what the screen shows.
        assertTrue(waitFor(() -> car.isFinishing()));
        MyApi.Account account = ApiFactory.myApi().getAccountInfo().toBlocking().first();
        assertEquals(1, account.getData().getAccountInfo().getMyCarsNum());
        assertEquals(1, account.getData().getAccountInfo().getPwdSet());
    }

    /**
     * Registers a Hong Kong number with a password through the app's API calls, as its
     * registration screens do (/account/getPhoneVerificationCode, /account/smsLogin,
     * /account/smsLoginPwdSetting), then signs out again.
     */
    static void registerWithPassword(String nationalCode, String phone, String password) {
        MyApi api = ApiFactory.myApi();
        // The code request must succeed before smsCode can read the issued code. The 6 is passed
        // as the app's screens pass it.
        assertTrue(api.getPhoneVerificationCode(phone, nationalCode, 6).toBlocking().first().isSuccess());
        String code = backend.smsCode(nationalCode, phone);
        MyApi.Account account = api.smsLogin(phone, code, nationalCode).toBlocking().first();
        // The new account's token is set so the password call runs as that account. Clearing it at
        // the end leaves the following steps signed out.
        App.setToken(account.getData().getAccountInfo().getToken());
        assertTrue(api.smsLoginPwdSetting(phone, password, code, nationalCode).toBlocking().first().isSuccess());
        App.clearToken();
    }

    @Test
    public void logsInWithPasswordForAHongKongNumber() {
        // The account exists before the screens are used, so this test covers only the password
        // login.
        registerWithPassword("852", "66001002", "hk123456");
        MainActivity main = myTab();
        click(main, "我的订单");
        FragmentActivity login = next(main);
        tap(login, R.id.use_password);
        FragmentActivity password = next(login);
        type(password, R.id.userName, "66001002");
        type(password, R.id.password, "hk123456");
        tap(password, R.id.login);
        // an eight-digit number starting 66 or 68: Hong Kong or Macau?
        click(password, "( 香港 ) +852 66001002");
        // The login finishes only after the region is chosen in the dialog. The nickname again
        // ends in the number's last four digits.
        assertTrue(waitFor(() -> password.isFinishing()));
        assertTrue(App.isLoggedIn());
        assertEquals("用户1002", App.getAccountUser().getNickname());
        // Handing the password screen's result to login makes login finish too, as the final
        // assertion checks.
        returnResult(password, login);
        close(password);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAWrongCodeOrPasswordAndNoPlatformAuthorises() {
        MainActivity main = myTab();
        click(main, "我的订单");
        FragmentActivity login = next(main);
        type(login, R.id.userphone, "13900001003");
        tap(login, R.id.registe);
        FragmentActivity code = next(login);
        // The code must have been issued before the wrong one is chosen below, or there is nothing
        // to differ from.
        assertTrue(waitFor(() -> backend.smsCode("13900001003") != null));
        // This types a code that is certain to be wrong: 000000, unless that happens to be the
        // issued code, in which case 111111.
        type(code, R.id.user_verification_code_edit, "000000".equals(backend.smsCode("13900001003")) ? "111111" : "000000");
        tap(code, R.id.finish);
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!App.isLoggedIn());
        // back from the code asks whether the number was wrong
        code.onBackPressed();
        idle(300);
        assertNotNull(findText(code, "手机号输入有误？"));

        // The login screen is still open under the code screen, so its password button is tapped
        // directly.
        tap(login, R.id.use_password);
        FragmentActivity password = next(login);
        type(password, R.id.userName, "13900001003");
        type(password, R.id.password, "wrong-pass");
        tap(password, R.id.login);
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!App.isLoggedIn());

        // the sign-in platforms: WeChat has no client here, QQ's authorisation is cancelled
        tap(login, R.id.wechat_login);
        // No client is present, so the tip toast is shown at once and read without waiting.
        assertEquals(login.getString(R.string.wx_not_install_tips), ShadowToast.getTextOfLatestToast());
        tap(login, R.id.qq_login);
        assertTrue(!App.isLoggedIn());
        assertTrue(!login.isFinishing());
    }

    /** From the my tab, signed out, to the password login screen (its forgot link and login button). */
    static FragmentActivity passwordLogin() {
        MainActivity main = myTab();
        click(main, "我的订单");
        FragmentActivity login = next(main);
        tap(login, R.id.use_password);
        return next(login);
    }

    /**
     * Returns the API's success flag and stores no token in App. That way it can check credentials
     * without changing who the app has signed in.
     */
    static boolean passwordWorks(String account, String password, String nationalCode) {
        return ApiFactory.myApi().pwdLogin(account, password, nationalCode).toBlocking().first().isSuccess();
    }

    @Test
    public void resetsAForgottenPasswordByPhoneAndSignsInWithIt() {
        registerWithPassword("86", "13900003001", "oldpass1");
        FragmentActivity password = passwordLogin();
        tap(password, R.id.forget);
        FragmentActivity forgot = next(password);
        type(forgot, R.id.user_phone, "13900003001");
        tap(forgot, R.id.next);
        FragmentActivity code = next(forgot);
        // The code is read only once the backend has issued it for the number.
        assertTrue(waitFor(() -> backend.smsCode("13900003001") != null));
        type(code, R.id.user_verification_code_edit, backend.smsCode("13900003001"));
        tap(code, R.id.finish);
        FragmentActivity reset = next(code);
        type(reset, R.id.password, "newpass1");
        type(reset, R.id.repassword, "newpass1");
        tap(reset, R.id.submit);
        // the reset screen signs in with the new password
        assertTrue(waitFor(() -> reset.isFinishing()));
        assertTrue(App.isLoggedIn());
        assertEquals("用户3001", App.getAccountUser().getNickname());
        // The old password must now fail for the same number.
        assertTrue(!passwordWorks("13900003001", "oldpass1", "86"));
    }

    @Test
    public void resetsAForgottenPasswordByEmail() {
        FragmentActivity password = passwordLogin();
        tap(password, R.id.forget);
        FragmentActivity forgot = next(password);
        click(forgot, "通过邮箱找回");
        type(forgot, R.id.email_edit, "nobody@example.com");
        tap(forgot, R.id.get_verification_code);
        // An email with no account is refused before any code is sent.
        assertTrue(waitFor(() -> "该邮箱未绑定账号".equals(ShadowToast.getTextOfLatestToast())));
        type(forgot, R.id.email_edit, "lee@example.com");
        tap(forgot, R.id.get_verification_code);
        assertTrue(waitFor(() -> backend.emailCode("lee@example.com") != null));
        type(forgot, R.id.verification_code, backend.emailCode("lee@example.com"));
        tap(forgot, R.id.next);
        FragmentActivity reset = next(forgot);
        type(reset, R.id.password, "lee654321");
        type(reset, R.id.repassword, "lee654321");
        tap(reset, R.id.submit);
        assertTrue(waitFor(() -> reset.isFinishing()));
        assertEquals("南山老李", App.getAccountUser().getNickname());
        // The old password fails with the email as account, and the new one works with the bound
        // phone. One account is thus reached by both identifiers. The email login passes a null
        // national code.
        assertTrue(!passwordWorks("lee@example.com", "lee123456", null));
        assertTrue(passwordWorks("13800138003", "lee654321", "86"));
    }

    @Test
    public void changesTheInitialPasswordAfterSigningInWithIt() {
        FragmentActivity password = passwordLogin();
        type(password, R.id.userName, "13800138002");
        type(password, R.id.password, "888888");
        tap(password, R.id.login);
        // Signing in with this seeded account's initial password opens the change screen instead
        // of finishing.
        FragmentActivity change = next(password);
        assertNotNull(texts(change).toString(), findText(change, "更改初始密码"));
        type(change, R.id.password, "12345");
        type(change, R.id.new_password, "12345");
        tap(change, R.id.next);
        // A five-character password is refused synchronously, so the toast is read without waiting
        // and the screen stays open.
        assertEquals(change.getString(R.string.pass_length_tips), ShadowToast.getTextOfLatestToast());
        type(change, R.id.password, "zhou2024");
        type(change, R.id.new_password, "zhou2024");
        tap(change, R.id.next);
        assertTrue(waitFor(() -> change.isFinishing()));
        // Both directions are checked: the new password logs in and the initial one no longer
        // does.
        assertTrue(passwordWorks("13800138002", "zhou2024", "86"));
        assertTrue(!passwordWorks("13800138002", "888888", "86"));
    }

    /** From the my tab, signed in, through the settings to account and security. */
    static FragmentActivity accountSafe() {
        MainActivity main = myTab();
        click(main, "设置");
        FragmentActivity settings = next(main);
        click(settings, "账号与安全");
        return next(settings);
    }

    @Test
    public void changesTheBoundPhone() {
        // The id is kept so that, after the rebinding, signing in with the new number can be shown
        // to reach the same account.
        String id = signIn("13900004001").getId();
        FragmentActivity safe = accountSafe();
        // The bound phone is shown masked, keeping its first three and last four digits:
        // 13900004001 becomes 139****4001.
        assertNotNull(texts(safe).toString(), findText(safe, "139****4001"));
        tap(safe, R.id.bind_phone_info);
        FragmentActivity change = next(safe);
        assertNotNull(findText(change, "139****4001"));
        click(change, "更换手机号");
        FragmentActivity bind = next(change);
        assertNotNull(findText(bind, "当前号码：13900004001"));
        // a number another account has is refused
        type(bind, R.id.user_phone, "13800138000");
        tap(bind, R.id.next);
        // the code read once the app says it was sent (its answer would otherwise come after the next step's)
        assertTrue(waitFor(() -> backend.smsCode("13800138000") != null
                && "验证码短信已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        type(bind, R.id.user_verification_code_edit, backend.smsCode("13800138000"));
        tap(bind, R.id.next);
        assertTrue(waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
        // Only the bind screen closes. The change screen stays open under it for a second attempt.
        close(bind);

        click(change, "更换手机号");
        FragmentActivity bind2 = next(change);
        type(bind2, R.id.user_phone, "13900004002");
        tap(bind2, R.id.next);
        // the code read once the app says it was sent (its answer would otherwise come after the next step's)
        assertTrue(waitFor(() -> backend.smsCode("13900004002") != null
                && "验证码短信已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        type(bind2, R.id.user_verification_code_edit, backend.smsCode("13900004002"));
        tap(bind2, R.id.next);
        assertTrue(waitFor(() -> bind2.isFinishing()));
        // This toast is read after the wait because it comes with the finish, before the screen is
        // gone.
        assertEquals("绑定成功，您可以使用该手机进行【登录】和【找回密码】操作", ShadowToast.getTextOfLatestToast());
        assertEquals("13900004002", App.getAccountUser().getAccountInfo().getBindingPhone());
        returnResult(bind2, change);
        assertTrue(change.isFinishing());
        // the stand-in binds the new phone to the same account
        assertEquals("13900004002", ApiFactory.myApi().getAccountInfo().toBlocking().first().getData().getAccountInfo().getBindingPhone());
        // The same account id from the new number shows the binding moved rather than creating an
        // account.
        assertEquals(id, signIn("13900004002").getId());
    }

    /** From the my tab, signed in, to a row of the settings. */
    static FragmentActivity settingsRow(String row) {
        MainActivity main = myTab();
        click(main, "设置");
        FragmentActivity settings = next(main);
        click(settings, row);
        return next(settings);
    }

    /** Edits a one-line field of the profile on its own screen and saves it. */
    static void editField(FragmentActivity profile, int row, String text) {
        tap(profile, row);
        FragmentActivity edit = next(profile);
        type(edit, R.id.nick_edit, text);
        click(edit, "保存");
        assertTrue(waitFor(() -> edit.isFinishing()));
        returnResult(edit, profile);
    }

    /** A picture in the phone's storage, as the media picker lists it. */
    static String pictureFile() throws java.io.IOException {
        // Writes a 120 by 120 opaque single-colour PNG into the cache dir, overwriting any earlier
        // avatar.png, and returns its absolute path.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3399cc);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void editsTheProfile() throws Exception {
        signIn("13900005001");
        FragmentActivity profile = settingsRow("基本资料");
        assertNotNull(findText(profile, "用户5001"));
        editField(profile, R.id.user_name_layout, "电车阿明");
        editField(profile, R.id.user_description_layout, "每天通勤四十公里");
        editField(profile, R.id.user_phone_layout, "13712345678");
        assertNotNull(texts(profile).toString(), findText(profile, "电车阿明"));
        assertNotNull(findText(profile, "每天通勤四十公里"));
        assertNotNull(findText(profile, "13712345678"));

        // sex and area: wheel dialogs, confirmed as shown
        tap(profile, R.id.user_sex_layout);
        // The dialog's sure button is looked up from the window's decor view, not the activity
        // content. Confirming the default choice must show 女, which is saved as 2 and checked at
        // the end.
        profile.getWindow().getDecorView().findViewById(R.id.sure).performClick();
        assertTrue(waitFor(() -> findText(profile, "女") != null));
        tap(profile, R.id.user_address_layout);
        // The area dialog gets a longer idle before it is confirmed. The saved city code must be
        // six characters long.
        idle(500);
        profile.getWindow().getDecorView().findViewById(R.id.sure).performClick();
        assertTrue(waitFor(() -> App.getAccountUser().getDetailInfo().getCityCode().length() == 6));
        assertTrue(texts(profile).toString(), waitFor(() -> findText(profile, "广东省.深圳市.罗湖区") != null));

        // the avatar: the photo page's button opens the media picker, whose answer goes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(profile, R.id.user_image_layout);
        FragmentActivity photo = next(profile);
        tap(photo, R.id.change_photo);
        // nextStarted gives the picker's request code, which answer must send back for the photo
        // page to accept the picked file.
        ShadowActivity.IntentForResult pick = nextStarted(photo);
        assertEquals(com.obvezo.appbase.mediapicker.MediaPickerFragment.class.getCanonicalName(), pick.intent.getStringExtra("fragment_name"));
        java.util.ArrayList<com.obvezo.appbase.mediapicker.Resource> picked = new java.util.ArrayList<>();
        picked.add(new com.obvezo.appbase.mediapicker.Resource(pictureFile()));
        answer(photo, pick.requestCode, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        // The photo page finishes as soon as it gets the picked picture. The upload then updates
        // the account image, hence the wait on its path.
        assertTrue(photo.isFinishing());
        returnResult(photo, profile);
        assertTrue(waitFor(() -> App.getAccountUser().getImage().contains("/files/upload/")));

        // all read back at the next /account/accountInfo
        AccountUser read = ApiFactory.myApi().getAccountInfo().toBlocking().first().getData();
        assertEquals("电车阿明", read.getNickname());
        assertEquals("每天通勤四十公里", read.getSignature());
        assertEquals("13712345678", read.getDetailInfo().getMovePhone());
        assertEquals(App.getAccountUser().getImage(), read.getImage());
        // Sex reads back as 2, the value the default choice was saved as.
        assertEquals(2, read.getDetailInfo().getSex());
        assertEquals(App.getAccountUser().getDetailInfo().getCityCode(), read.getDetailInfo().getCityCode());
    }

    @Test
    public void setsTheChargingNumberShownOnTheChargingCard() {
        signIn("13900005002");
        FragmentActivity profile = settingsRow("基本资料");
        tap(profile, R.id.charger_number_layout);
        FragmentActivity number = next(profile);
        type(number, R.id.nick_edit, "12");
        click(number, "保存");
        // A two-digit number is refused with a format error toast, and the screen stays open for a
        // second try.
        assertTrue(waitFor(() -> "充电号格式错误".equals(ShadowToast.getTextOfLatestToast())));
        type(number, R.id.nick_edit, "880005002");
        click(number, "保存");
        assertTrue(waitFor(() -> number.isFinishing()));
        returnResult(number, profile);
        assertNotNull(findText(profile, "880005002"));
        click(profile, "我的充电卡");
        FragmentActivity card = next(profile);
        assertNotNull(texts(card).toString(), findText(card, "充电号：880005002"));
        // The same number must be shown on the charging card and stored as the account's eid.
        assertEquals("880005002", ApiFactory.myApi().getAccountInfo().toBlocking().first().getData().getDetailInfo().getEid());
    }

    @Test
    public void unlinksAPlatformAndSetsThePrivacySwitches() {
        signIn("13800138003");
        FragmentActivity safe = accountSafe();
        String bound = safe.getString(R.string.sns_bound);
        // This seeded account starts with the first platform bound.
        assertEquals(bound, ((android.widget.TextView) safe.findViewById(R.id.sns_bind_wechat_status)).getText().toString());
        // linking: QQ authorises nobody here, so nothing is linked
        tap(safe, R.id.sns_bind_qq);
        assertEquals(safe.getString(R.string.no_bind), ((android.widget.TextView) safe.findViewById(R.id.sns_bind_qq_status)).getText().toString());
        tap(safe, R.id.sns_bind_wechat);
        // The confirm button of the unlink dialog. The backend then reports no binding.
        click(safe, "解除绑定");
        assertTrue(waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(safe.getString(R.string.no_bind), ((android.widget.TextView) safe.findViewById(R.id.sns_bind_wechat_status)).getText().toString());
        assertEquals(0, ApiFactory.myApi().getMyBindSns().toBlocking().first().getBind());

        // the privacy switches of the bound phone
        tap(safe, R.id.bind_phone_info);
        FragmentActivity phone = next(safe);
        ((android.widget.CompoundButton) phone.findViewById(R.id.select_move_phone)).setChecked(true);
        ((android.widget.CompoundButton) phone.findViewById(R.id.select_operator_access)).setChecked(true);
        assertTrue(waitFor(() -> App.getAccountUser().getAccountInfo().isAllowOperator()));
        AccountUser.AccountInfo info = ApiFactory.myApi().getAccountInfo().toBlocking().first().getData().getAccountInfo();
        assertTrue(info.isSetToMovePhone());
        assertTrue(info.isAllowOperator());
    }

    @Test
    public void blockListFeedbackAboutAndLogOut() {
        signIn("13800138003");
        FragmentActivity blocked = settingsRow("黑名单");
        assertTrue(waitFor(() -> findText(blocked, "深圳车主") != null));
        // The seeded blocked user is removed, and the backend's first page of the list reads back
        // empty.
        click(blocked, "移出");
        assertTrue(waitFor(() -> findText(blocked, "深圳车主") == null));
        assertEquals(0, ApiFactory.myApi().getBlackList(1, 20).toBlocking().first().getData().size());

        FragmentActivity contact = settingsRow("联系我们");
        click(contact, "客服电话");
        click(contact, "呼叫");
        // The dial is an implicit intent, which nextStarted skips, so it is read straight from the
        // plain started list.
        assertEquals("tel:4000000000", shadowOf(contact).getNextStartedActivity().getDataString());
        click(contact, "意见反馈");
        FragmentActivity feedback = next(contact);
        // An empty submit is refused synchronously, so its toast is read without waiting.
        click(feedback, "提交");
        assertEquals("内容为空，还是说点什么吧", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.content, "希望地图上能显示空闲桩数量");
        click(feedback, "提交");
        assertTrue(waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast())));
        // The backend must have stored the typed feedback as this account's first entry.
        assertEquals("希望地图上能显示空闲桩数量", backend.feedback("13800138003").get(0));
        click(contact, "检查更新");
        assertTrue(waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        click(contact, "关于我们");
        FragmentActivity about = next(contact);
        assertNotNull(texts(about).toString(), findText(about, "版本号: 1.0"));

        MainActivity main = myTab();
        click(main, "设置");
        FragmentActivity settings = next(main);
        // The token is captured before logging out, so the last assertion can show the account
        // really was signed in.
        String token = App.getToken();
        click(settings, "退出登录");
        click(settings, "确定");
        assertTrue(waitFor(() -> !App.isLoggedIn()));
        assertTrue(settings.isFinishing());
        // With the app signed out, the account call must no longer succeed.
        assertTrue(!ApiFactory.myApi().getAccountInfo().toBlocking().first().isSuccess());
        main = myTab();
        assertNotNull(findText(main, "登录/注册"));
        assertTrue(token != null);
    }

    @Test
    public void aFailedUnblockCanBeTriedAgain() {
        signIn("13900005004");
        // The account blocks the seeded user through the API, so the block list has a row to
        // remove.
        assertTrue(ApiFactory.myApi().blockUser("10001", 1).toBlocking().first().isSuccess());
        FragmentActivity blocked = settingsRow("黑名单");
        assertTrue(waitFor(() -> findText(blocked, "深圳车主") != null));
        // The next single request to this endpoint fails. The first removal therefore fails and
        // must leave the row with its button enabled again.
        backend.failNext("POST /account/block", 1);
        click(blocked, "移出");
        assertTrue(waitFor(() -> findText(blocked, "移出").isEnabled()));
        click(blocked, "移出");
        // The second attempt goes through and the row disappears.
        assertTrue(waitFor(() -> findText(blocked, "深圳车主") == null));
    }

    @Test
    public void clearsTheCachedSpots() {
        // The spot DAO is taken before the cache is cleared, so the count read afterwards comes
        // from the same session.
        com.torsanor.app.dao.SpotDao spots = com.torsanor.app.dao.DaoManager.getInstance(RuntimeEnvironment.getApplication())
                .getDaoSession().getSpotDao();
        signIn("13900005003");
        FragmentActivity common = settingsRow("通用设置");
        click(common, "清除缓存");
        click(common, "确定");
        assertTrue(waitFor(() -> "清除完毕".equals(ShadowToast.getTextOfLatestToast())));
        // Clearing the cache must empty the stored spots, not only files.
        assertEquals(0, spots.count());
        // the next start's push service fetches the spot packages again (the rest of the run reads them)
        fetchSpots();
    }
}
