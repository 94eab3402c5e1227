/*
 * Keeps the process's session state behind static methods that all go through the instance set in
 * onCreate, so none of them may run before it. Token, account user and location are cached in
 * fields and in CacheStore. The first read of the token or user also moves any value left in the
 * older file configuration.pref into CacheStore and clears it there, while new values are also
 * written to shared.pref. login and logout register the push ID, update the token and
 * OrderManager, and then post a ListItem with code 101 or 102 on the bus. onCreate also starts
 * image loading, crash reporting and push.
 */
package com.torsanor.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torsanor.app.api.CommonParams;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.Location;
import com.torsanor.app.bean.Message;
import com.torsanor.app.json.BooleanTypeAdapter;
import com.torsanor.app.jpush.JPushRegistrar;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;
import com.obvezo.CacheStore;
import com.obvezo.appbase.app.BaseApplication;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.json.DoubleAdapter;
import com.obvezo.appbase.json.IntegerAdapter;
import com.obvezo.appbase.json.LongAdapter;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends BaseApplication {

    /**
     * Null until onCreate runs; every static method dereferences it, so an earlier call throws
     * NullPointerException.
     */
    private static App instance;

    private boolean developerMode;
    private boolean testMode;

    private String token;
    private AccountUser accountUser;
    private Location location;
    /**
     * Final, so getMessage always returns this same object.
     */
    private final Message message = new Message();

    private boolean flag;
    private boolean dialogSuppressed;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.init(instance);
        initCrashReport();
        initJPush();
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        // 初始化 JPush
        JPushInterface.init(this);

        String jPushId = JPushInterface.getRegistrationID(getApplicationContext());
        // An empty registration ID is not sent; login and logout make the same check and send the
        // ID again.
        if (!TextUtils.isEmpty(jPushId)) {
            JPushRegistrar.registerJPushId(jPushId);
        }

    }

    /**
     * Returns the running application, or null before onCreate.
     */
    public static App initComponents() {
        return instance;
    }


    public static void setDeveloperMode(boolean developerMode) {
        instance.developerMode = developerMode;
    }

    public static void setTestMode(boolean testMode) {
        instance.testMode = testMode;
    }

    public static boolean isDebugOrTest() {
        return instance.developerMode || instance.testMode;
    }

    public synchronized static AccountUser getAccountUser() {
        if (instance.accountUser == null) {
            // Java evaluates readAccountUser() before CacheStore.get, so the legacy file is
            // checked on every call while the field is null, even when CacheStore already holds a
            // user.
            instance.accountUser = CacheStore.get(PrefKeys.USER_KEY, readAccountUser());
        }
        return instance.accountUser;
    }

    /**
     * Moves a user stored as JSON under user in configuration.pref into CacheStore and clears that
     * key, so the move happens once. A missing key gives null, and a parse error is swallowed and
     * also gives null.
     */
    private static AccountUser readAccountUser() {
        AccountUser accountUser;
        SharedPreferences prefs = getConfigPrefs();
        try {
            String value = prefs.getString("user", null);
            accountUser = getGson().fromJson(value, AccountUser.class);
            if (accountUser != null) {
                prefs.edit().putString("user", null).apply();
                CacheStore.put(PrefKeys.USER_KEY, accountUser);
            }
        } catch (Exception ignored) {
            accountUser = null;
        }
        return accountUser;
    }

    private static SharedPreferences getConfigPrefs() {
        return instance.getSharedPreferences("configration.pref", MODE_MULTI_PROCESS);
    }

    public static synchronized Gson getGson() {
        // Built once under the class lock; the int, double, long and boolean adapters each cover
        // both the primitive and the boxed type.
        if (instance.gson == null) {
            instance.gson = new GsonBuilder()
                    .registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, new IntegerAdapter()))
                    .registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class, new DoubleAdapter()))
                    .registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class, new LongAdapter()))
                    .registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class, Boolean.class, new BooleanTypeAdapter()))
                    .create();
        }
        return instance.gson;
    }


    public synchronized static Location getLocation() {
        if (instance.location == null) {
            // Falls back to a new Location, so the result is non-null unless setLocation(null) was
            // called.
            instance.location = CacheStore.get(PrefKeys.LOCATION_KEY, new Location());
        }
        return instance.location;
    }

    public synchronized static void setLocation(Location location) {
        instance.location = location;
        CacheStore.put(PrefKeys.LOCATION_KEY, location);
    }

    public static void logout() {
        String jPushId = JPushInterface.getRegistrationID(instance);
        if (!TextUtils.isEmpty(jPushId)) {
            JPushRegistrar.registerJPushId(jPushId);
        }

        migrateLegacyAccount();

        // Only the token is dropped here; the account user stays in memory and in CacheStore.
        instance.token = null;
        CacheStore.remove(PrefKeys.TOKEN_KEY);

        OrderManager.getInstance().clearOrderStatusInfo();

        AppConfig2.debugEnabled = false;

        // 102: logout event
        BusProvider.getInstance().post(new ListItem(102));
    }

    /**
     * Moves a numeric acc value from configuration.pref into CacheStore as an int and clears it.
     * For example, "17" is stored as 17, and a non-numeric value throws NumberFormatException out
     * of logout.
     */
    private static void migrateLegacyAccount() {
        SharedPreferences prefs = getConfigPrefs();
        String accountId = prefs.getString("acc", null);
        if (!TextUtils.isEmpty(accountId)) {
            int id = Integer.parseInt(accountId);
            prefs.edit().putString("acc", null).apply();
            CacheStore.put(PrefKeys.ACCOUNT_KEY, id);
        }
    }

    public static void clearToken() {
        instance.token = null;
        CacheStore.remove(PrefKeys.TOKEN_KEY);
    }

    public static void login(String token, AccountUser user) {
        String jPushId = JPushInterface.getRegistrationID(instance);
        if (!TextUtils.isEmpty(jPushId)) {
            JPushRegistrar.registerJPushId(jPushId);
        }

        // Token and user are set before OrderManager starts and event 101 is posted, so both are
        // in place when subscribers receive the event.
        setToken(token);
        setAccountUser(user);
        OrderManager.getInstance().init();
        // 101: login event
        BusProvider.getInstance().post(new ListItem(101));
    }

    public synchronized static void setAccountUser(AccountUser accountUser) {
        // When the incoming user equals the current one but carries no plug search filter, the
        // current filter is copied in so the update keeps it. A null accountUser throws
        // NullPointerException here.
        if (accountUser.getAccountInfo().getPlugSearchFilter() == null && accountUser.equals(instance.accountUser)) {
            accountUser.getAccountInfo().setPlugSearchFilter(instance.accountUser.getAccountInfo().getPlugSearchFilter());
        }
        instance.accountUser = accountUser;
        CacheStore.put(PrefKeys.USER_KEY, accountUser);

        // The JSON copy goes to shared.pref, not to configuration.pref, which is the file
        // readAccountUser reads.
        saveAccountUser(accountUser);

    }

    private static void saveToken(String token) {
        getSharedPrefs().edit().putString("token", token).apply();
    }

    private static void saveAccountUser(AccountUser accountUser) {
        getSharedPrefs().edit().putString("user", getGson().toJson(accountUser)).apply();
    }

    private static SharedPreferences getSharedPrefs() {
        return instance.getSharedPreferences("shared.pref", MODE_PRIVATE);
    }

    public static boolean getFlag() {
        return instance.flag;
    }

    public static boolean setFlag(boolean flag) {
        instance.flag = flag;
        return flag;
    }

    /**
     * Push messages are handled unless the push service was stopped.
     */
    public static boolean isPushEnabled() {
        return !JPushInterface.isPushStopped(instance);
    }

    /**
     * True while a screen that shows the order state itself is in front (the order-timeout dialog is then not shown).
     */
    public static boolean isDialogSuppressed() {
        return instance.dialogSuppressed;
    }

    public static void setDialogSuppressed(boolean dialogSuppressed) {
        instance.dialogSuppressed = dialogSuppressed;
    }

    public synchronized static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public synchronized static String getToken() {
        if (instance.token == null) {
            // Same lookup as getAccountUser: the field first, then CacheStore, with loadToken()
            // run first as the default.
            instance.token = CacheStore.get(PrefKeys.TOKEN_KEY, loadToken());
        }
        return instance.token;
    }

    public synchronized static void setToken(String token) {
        instance.token = token;
        CacheStore.put(PrefKeys.TOKEN_KEY, token);
        // Also drops the entry under the plain key token, leaving TOKEN_KEY as the only cached
        // copy.
        CacheStore.remove("token");
        saveToken(token);
    }

    private static String loadToken() {
        SharedPreferences prefs = getConfigPrefs();
        String token = prefs.getString("token", null);
        if (!TextUtils.isEmpty(token)) {
            // After the first non-empty read the key is gone from the file, so later calls return
            // null.
            prefs.edit().putString("token", null).apply();
            CacheStore.put(PrefKeys.TOKEN_KEY, token);
            CacheStore.remove("token");
        }
        return token;
    }

    public static Message getMessage() {
        return instance.message;
    }

    public Activity getCurrentActivity() {
        return topActivity;
    }

    @Override
    public void onFragmentOpen(Fragment fragment) {
        AppNavigator.openScan(fragment);
    }

    @Override
    public void onFragmentClose(Fragment fragment) {
        AppNavigator.openRegisterOrLogin(fragment);
    }

    @Override
    public String getChannelName() {
        return CommonParams.buildCommonParams();
    }

    @Override
    public String getAppKey() {
        // The base class gets the login token as its app key, so that key changes with login and
        // logout.
        return getToken();
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }
}
