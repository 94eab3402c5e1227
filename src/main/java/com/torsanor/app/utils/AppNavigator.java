/*
 * Static helpers that open the app's screens, mostly by putting arguments in a Bundle and passing
 * a fragment class to ActivityNavigator, started from a Fragment or an Activity. handleLink and
 * handleLinkWithFallback route a link by scheme, host and path to the matching screen and report
 * whether it was consumed, with handleUserUri taking the user host. Screens tied to the account
 * first check App.isLoggedIn and otherwise go to login or registration, chosen by the account type
 * cached in CacheStore. startDialogActivity shows a fragment inside DialogActivity from any
 * Context and is used for the update prompt and the ban screen.
 */
package com.torsanor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import com.torsanor.app.App;
import com.torsanor.app.AppConfig2;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.BtOrderBook;
import com.torsanor.app.bean.Message;
import com.torsanor.app.bean.UpdateData;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.UserChatSession;
import com.torsanor.app.dao.Word;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.activities.UsedCarFragment;
import com.torsanor.app.ui.browse.WebBrowseFragment;
import com.torsanor.app.ui.charging.charger.ChargerInfoFragment;
import com.torsanor.app.ui.charging.charger.ChargerInfoFragmentBT;
import com.torsanor.app.ui.charging.charger.ChargingDialogs;
import com.torsanor.app.ui.charging.map.SpotMapFragment;
import com.torsanor.app.ui.charging.scan.ScanFragment;
import com.torsanor.app.ui.charging.search.SearchFragment;
import com.torsanor.app.ui.common.postDetail.PostDetailFragment;
import com.torsanor.app.ui.common.topicNewsDetail.TopicNewsDetailFragment;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.ui.dialog.AlertDialogs;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.deposit.DepositFragment;
import com.torsanor.app.ui.my.followandfans.MyFriendsFragment;
import com.torsanor.app.ui.my.login.BindPhoneFragment;
import com.torsanor.app.ui.my.login.LoginFragment;
import com.torsanor.app.ui.my.login.RegisteFragment;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.center.MessageAddChargerPlugFragment;
import com.torsanor.app.ui.my.message.center.MessageSystemFragment;
import com.torsanor.app.ui.my.message.center.SocialTipsFragment;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.torsanor.app.ui.my.order.MyOrderFragment;
import com.torsanor.app.ui.my.order.OrderDetailFragment;
import com.torsanor.app.ui.my.site.ShareCollectFragment;
import com.torsanor.app.ui.my.wallet.RechargeFragment;
import com.torsanor.app.ui.other.BanFragment;
import com.torsanor.app.ui.other.PhotoFragment;
import com.torsanor.app.ui.other.UpdateFragment;
import com.torsanor.app.ui.route.NavigationRouteFragment;
import com.obvezo.CacheStore;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.DialogActivity;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.xxtea.Tea;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * App页面跳转
 */
public class AppNavigator {


    /**
     * Opens a fixed web page in WebBrowseFragment with the share view hidden.
     */
    public static void showCompanyPage(Activity activity) {
        Bundle args = new Bundle();
        args.putString("url", "http://www.company.example");
        args.putString("title", "示例公司");
        args.putBoolean("hideShareView", true);
        ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, args);
    }

    /**
     * Works like showCompanyPage, but the URL comes from AppConfig2.H5Urls.termsUrl.
     */
    public static void showUserAgreement(Activity activity){
        Bundle args = new Bundle();
        args.putString("url", AppConfig2.H5Urls.termsUrl);
        args.putString("title", "用户协议");
        args.putBoolean("hideShareView", true);
        ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, args);
    }

    /**
     * Fetches update info on an IO thread, retries as HttpHelper.shouldRetry decides, and handles
     * the reply on the main thread. With silent true, the only thing the user can see is an
     * available update. With silent false, the user also gets the up-to-date toast, the server's
     * failure message or a network error.
     */
    public static void checkUpdate(final boolean silent) {

        ApiFactory.myApi().checkUpdate()
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyApi.Update>() {
                    @Override
                    public void call(MyApi.Update update) {
                        if (update.isSuccess()) {
                            UpdateData updateData = update.getUpdate();
                            if (null != updateData) {
                                // An updateType of 0 is the up-to-date case; any other value opens
                                // UpdateFragment with the whole UpdateData under "data". A
                                // successful reply with null update data does nothing.
                                if (0 == updateData.updateType) {
                                    if (!silent) {
                                        Toaster.showMessage("已经是最新版本");
                                    }
                                } else {
                                    Bundle args = new Bundle();
                                    args.putSerializable("data", updateData);
                                    // Uses the application context because checkUpdate is given no
                                    // Activity; startDialogActivity adds the new-task flag that
                                    // this needs.
                                    startDialogActivity(App.getInstance(), UpdateFragment.class, args);
                                }
                            }
                        } else {
                            if (!silent) {
                                Toaster.showMessage(update.getMessage());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!silent) {
                            Toaster.showNetworkError();
                        }

                    }
                });
    }


    /**
     * DialogActivity receives args plus the fragment's canonical class name under "fragment_name";
     * a null args adds only the name. FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context such as
     * App start it, and SINGLE_TOP reuses a DialogActivity already on top instead of stacking
     * another.
     */
    public static void startDialogActivity(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("fragment_name", fragmentClass.getCanonicalName());
        // The startActivity(Intent, Bundle) overload exists from API 16; older devices fall back
        // to the one-argument form.
        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent, null);
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * Starts a chat with no session id, so ChatFragment gets only the target user.
     */
    public static void openChat(Fragment fragment, AccountUser user) {
        openChatSession(fragment, null, user, null);
    }

    /**
     * The target user and the optional session id travel together as a UserChatSession under
     * "chatData". Media is added under "chatShareData" only when non-null.
     */
    public static void openChatSession(Fragment fragment, String sessionId, AccountUser chatAccount, UserChatMessage.Media media) {
        Bundle args = new Bundle();
        UserChatSession session = new UserChatSession();
        session.setTargetUser(chatAccount);
        session.setSessionId(sessionId);
        if (media != null) {
            args.putSerializable("chatShareData", media);
        }
        args.putSerializable("chatData", session);
        ActivityNavigator.startFragmentWithArgs(fragment, ChatFragment.class, args);
    }

    public static void openChatWithMedia(Fragment fragment, AccountUser user, UserChatMessage.Media media) {
        openChatSession(fragment, null, user, media);
    }

    /**
     * Passing Integer rather than int selects Intent's Serializable overload, so targetPage may be
     * null. CLEAR_TOP with NEW_TASK lets the application context start MainActivity, and it
     * removes any activities above an existing MainActivity.
     */
    public static void openMainPage(Integer targetPage, String targetAction) {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("targetPage", targetPage);
        intent.putExtra("targetAction", targetAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    /**
     * Acts at most once while App's flag stays set. Because the method is synchronized, the flag's
     * test and set happen together, so concurrent callers open a single BanFragment. Returns at
     * once when no one is logged in.
     */
    public synchronized static void handleBannedUser() {
        if (!App.isLoggedIn() || App.getFlag()) {
            return;
        }
        App.setFlag(true);
        // The work is handed to App.getHandler(): it empties the cached Message by clearing it
        // against a fresh one, posts ListItem(213, message) on the bus, and then shows BanFragment
        // in DialogActivity.
        App.getHandler().execute(new Runnable() {
            @Override
            public void run() {
                Message message = App.getMessage();
                message.clear(new Message());
                BusProvider.getInstance().post(new ListItem(213, message));
                startDialogActivityWithoutBundle(App.getInstance(), BanFragment.class);
            }
        });
    }


    public static void startDialogActivityWithoutBundle(Context context, Class<? extends Fragment> fragmentClass) {
        startDialogActivity(context, fragmentClass, null);
    }


    /**
     * Passes -1 as the request code.
     */
    public static void openRegisterOrLogin(Fragment fragment) {
        openRegisterOrLoginForResult(fragment, -1);
    }

    /**
     * An account type of 31, 32 or 33 in CacheStore opens LoginFragment. Any other value,
     * including the default 0 when nothing is stored, opens RegisteFragment.
     * openRegisterOrLoginFromActivity and openRegisterOrLoginPage repeat this rule, so the three
     * must change together.
     */
    public static void openRegisterOrLoginForResult(Fragment fragment, int requestCode) {
        int type = CacheStore.get(PrefKeys.ACCOUNT_TYPE_KEY, 0);
        if (31 == type || 32 == type || 33 == type) {
            ActivityNavigator.startFragmentForResult(fragment, LoginFragment.class, requestCode);
        } else {
            ActivityNavigator.startFragmentForResult(fragment, RegisteFragment.class, requestCode);
        }
    }

    public static void openRegisterOrLoginFromActivity(Activity activity, int requestCode) {
        int type = CacheStore.get(PrefKeys.ACCOUNT_TYPE_KEY, 0);
        if (31 == type || 32 == type || 33 == type) {
            ActivityNavigator.startActivityForResult(activity, LoginFragment.class, requestCode);
        } else {
            ActivityNavigator.startActivityForResult(activity, RegisteFragment.class, requestCode);
        }
    }

    /**
     * The id is stored as a Serializable under "spotId", the same key openSpotMapFromActivity
     * uses.
     */
    public static void openSpotMap(Fragment fragment, String id) {
        Bundle args = new Bundle();
        args.putSerializable("spotId", id);
        ActivityNavigator.startFragmentWithArgs(fragment, SpotMapFragment.class, args);
    }

    /**
     * The QR content is added only when non-null, while request_type is always set.
     */
    public static void openChargerInfo(Fragment fragment, String data, int type) {
        Bundle args = new Bundle();
        if (data != null) {
            args.putString("qr_code_content", data);
        }
        args.putInt("request_type", type);
        ActivityNavigator.startFragmentWithArgs(fragment, ChargerInfoFragment.class, args);
    }

    public static void openBtChargerInfo(Fragment fragment, String data, BtOrderBook book) {
        openBtChargerInfoForResult(fragment, data, book, -1);
    }

    /**
     * The order book is keyed by BtOrderBook's full class name, and both it and the QR content are
     * optional.
     */
    public static void openBtChargerInfoForResult(Fragment fragment, String data, BtOrderBook book, int requestCode) {
        Bundle args = new Bundle();
        if (data != null) {
            args.putString("qr_code_content", data);
        }
        if (book != null) {
            args.putSerializable(BtOrderBook.class.getName(), book);
        }
        ActivityNavigator.startFragmentForResult(fragment, ChargerInfoFragmentBT.class, args, requestCode);
    }

    public static void openBindPhone(Fragment fragment, int requestCode) {
        ActivityNavigator.startFragmentForResult(fragment, BindPhoneFragment.class, requestCode);
    }

    public static void openDeposit(Fragment fragment) {
        ActivityNavigator.startFragment(fragment, DepositFragment.class);
    }

    public static void openSearch(Fragment fragment, Word word) {
        Bundle args = new Bundle();
        args.putSerializable("word", word);
        ActivityNavigator.startFragmentWithArgs(fragment, SearchFragment.class, args);
    }

    /**
     * Always falls back to the in-app browser for schemes it does not route.
     */
    public static boolean handleLink(Activity activity, String link, String linkTitle) {
        return handleLinkWithFallback(activity, link, linkTitle, true);
    }

    /**
     * Returns true when the link opened a screen or a dialog here. Returns false for an empty
     * link, a link without a scheme, an unknown host or path, pay and common/finish links, tel
     * links and, when fallback2Web is false, unrouted schemes.
     */
    public static boolean handleLinkWithFallback(Activity activity, String link, String linkTitle, boolean fallback2Web) {
        boolean handled = true;
        if (TextUtils.isEmpty(link)) return false;

        Uri uri = Uri.parse(link);
        if (uri.getScheme() == null) return false;

        Bundle args = new Bundle();
        // The torsanor and cl schemes share routing, with the host and the encoded path picking
        // the screen. Both must be non-null, since switching on a null String throws
        // NullPointerException.
        switch (uri.getScheme()) {
            case "torsanor":
            case "cl": {
                switch (uri.getHost()) {
                    case "user": {
                        return handleUserUri(activity, uri);
                    }
                    case "plug":
                    case "spot":
                        switch (uri.getEncodedPath()) {
                            case "/":
                                String id = uri.getQueryParameter("id");
                                String cmt = uri.getQueryParameter("cmt");
                                // The id parameter is Base64 text. It is decoded, decrypted with
                                // Tea's default key, and the resulting bytes become the spot id in
                                // the platform default charset.
                                String spotId = new String(Tea.decryptByDefaultKey(Base64.decode(id, Base64.DEFAULT)));
                                if (TextUtils.isEmpty(cmt)) {
                                    AppNavigator.openSpotMapFromActivity(activity, spotId);
                                } else {
                                    AppNavigator.openSpotMapFromActivity(activity, spotId);
                                }
                                return true;
                        }
                        // A break here, or in the other host cases, reaches the handled = false
                        // after the host switch, so unmatched paths count as unhandled.
                        break;
                    case "recharge":
                        ActivityNavigator.startActivity(activity, RechargeFragment.class);
                        return true;
                    case "payment":
                        switch (uri.getEncodedPath()) {
                            case "/list": {
                                // The type parameter is 1-based and is turned 0-based for
                                // MyOrderFragment: type=2 passes 1, and no type passes 0. A
                                // non-numeric type throws NumberFormatException from
                                // Integer.valueOf.
                                String type = uri.getQueryParameter("type");
                                int data;
                                if (!TextUtils.isEmpty(type)) {
                                    data = Integer.valueOf(type);
                                } else {
                                    data = 1;
                                }
                                Bundle data1 = new Bundle();
                                data1.putInt("data", --data);
                                ActivityNavigator.startActivityWithArgs(activity, MyOrderFragment.class, data1);
                                return true;
                            }
                            case "/detail":
                                String orderId = uri.getQueryParameter("id");
                                Bundle data1 = new Bundle();
                                data1.putString("orderId", orderId);
                                ActivityNavigator.startActivityWithArgs(activity, OrderDetailFragment.class, data1);
                                return true;
                        }
                        break;
                    case "trip":
                        // Route planning needs an account, so signed-out users go to login or
                        // registration instead; the link counts as handled either way.
                        if (App.isLoggedIn()) {
                            openRoutePlanner(activity);
                        } else {
                            openRegisterOrLoginPage(activity);
                        }
                        return true;
                    case "message":
                    case "msg":
                        switch (uri.getEncodedPath()) {
                            case "/newplugs":
                            case "/newSpot":
                                // the new spots are the account's (its cars): signed out, sign in first
                                if (App.isLoggedIn()) {
                                    ActivityNavigator.startActivity(activity, MessageAddChargerPlugFragment.class);
                                } else {
                                    openRegisterOrLoginPage(activity);
                                }
                                return true;
                            case "/systemNotice":
                            case "/notices":
                                // systemNotice and notices are aliases for the same screen.
                                ActivityNavigator.startActivity(activity, MessageSystemFragment.class);
                                return true;
                            // timeline and atMe open the same SocialTipsFragment and differ only
                            // in the "data" value, 0 or 1.
                            case "/timeline": {
                                Bundle im = new Bundle();
                                im.putInt("data", 0);
                                ActivityNavigator.startActivityWithArgs(activity, SocialTipsFragment.class, im);
                                return true;
                            }
                            case "/atMe": {
                                Bundle im = new Bundle();
                                im.putInt("data", 1);
                                ActivityNavigator.startActivityWithArgs(activity, SocialTipsFragment.class, im);
                                return true;
                            }
                        }
                        break;
                    case "share":
                        switch (uri.getEncodedPath()) {
                            case "/plug":
                                String id = uri.getQueryParameter("id");
                                // Opens ShareCollectFragment with no tabIndex, while collect/plug
                                // passes tabIndex 1.
                                ActivityNavigator.startActivity(activity, ShareCollectFragment.class);
                                return true;
                        }
                        break;
                    case "collect":
                        switch (uri.getEncodedPath()) {
                            case "/plug": {
                                Bundle data1 = new Bundle();
                                data1.putInt("tabIndex", 1);
                                ActivityNavigator.startActivityWithArgs(activity, ShareCollectFragment.class, data1);
                                return true;
                            }
                        }
                        break;
                    case "social":
                        switch (uri.getEncodedPath()) {
                            // topic and topicDetial both read tid as topicModelId but open
                            // different fragments; post reads id instead and also sets
                            // topicModelType to 2.
                            case "/topic":
                                String tid = uri.getQueryParameter("tid");
                                Bundle topicArgs = new Bundle(1);
                                topicArgs.putString("topicModelId", tid);
                                ActivityNavigator.startActivityWithArgs(activity, TopicDetailFragment.class, topicArgs);
                                return true;
                            case "/post":
                                String pid = uri.getQueryParameter("id");
                                Bundle postArgs = new Bundle(2);
                                postArgs.putString("topicModelId", pid);
                                postArgs.putInt("topicModelType", 2);
                                ActivityNavigator.startActivityWithArgs(activity, PostDetailFragment.class, postArgs);
                                return true;
                            case "/topicDetial":
                                String tNewsID = uri.getQueryParameter("tid");
                                Bundle newsArgs = new Bundle(1);
                                newsArgs.putString("topicModelId", tNewsID);
                                ActivityNavigator.startActivityWithArgs(activity, TopicNewsDetailFragment.class, newsArgs);
                                return true;
                        }
                        break;
                    case "pay":
                        switch (uri.getEncodedPath()) {
                            case "/":

                                // A pay link is reported as not handled, and nothing is opened.
                                return false;

                        }
                        break;
                    case "secondhandcar":
                        switch (uri.getEncodedPath()) {
                            case "/":
                                String carId = uri.getQueryParameter("id");
                                String url = uri.getQueryParameter("url");
                                args = new Bundle();
                                // The car id and page URL go straight to UsedCarFragment.start,
                                // unchecked.
                                UsedCarFragment.start(activity, carId, url);
                                return true;
                        }
                        break;
                    case "popup":
                        switch (uri.getEncodedPath()) {
                            case "/":
                                String msg = uri.getQueryParameter("msg");
                                try {
                                    // getQueryParameter already decodes the value once, so this
                                    // decodes it a second time. If the exception were thrown, the
                                    // once-decoded text would be shown, but Java always supports
                                    // UTF-8.
                                    msg = URLDecoder.decode(msg, "utf-8");
                                } catch (UnsupportedEncodingException ignored) {

                                }
                                AlertDialogs.showMessage(activity, msg);
                                return true;
                        }
                        break;
                    case "common": {
                        switch (uri.getEncodedPath()) {
                            case "/redirect":
                            case "/rd":
                                // redirect, rd and openurl all open the url parameter in the
                                // browser with the share view shown.
                                args.putString("url", uri.getQueryParameter("url"));
                                args.putBoolean("hideShareView", false);
                                ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, args);
                                return true;
                            case "/openurl":
                                args.putString("url", uri.getQueryParameter("url"));
                                args.putBoolean("hideShareView", false);
                                ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, args);
                                return true;
                            case "/finish":
                                // A finish link returns false without opening anything.
                                return false;
                        }
                    }
                    break;
                }
                // unknown hosts and paths are not handled
                handled = false;
                break;
            }
            case "tel": {
                // Drops the four characters of "tel:", so "tel:12345" shows 12345 in a copyable
                // dialog; the method still returns false after the dialog.
                String mobile = link.substring(4);
                ChargingDialogs.showCopyableMessageDialog(activity, mobile);
                handled = false;
                break;
            }
            default: {
                // Any other scheme, such as http or https, opens in WebBrowseFragment with the
                // whole link as its URL, and the title is set only when non-null.
                if (fallback2Web) {
                    args.putString("url", link);
                    if (linkTitle != null)
                        args.putString("title", linkTitle);
                    ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, args);
                } else {
                    handled = false;
                }
            }
        }
        return handled;
    }

    /**
     * Uses the same account-type rule as openRegisterOrLoginForResult, started from an Activity
     * with no result expected.
     */
    public static void openRegisterOrLoginPage(Activity activity) {
        int type = CacheStore.get(PrefKeys.ACCOUNT_TYPE_KEY, 0);
        if (31 == type || 32 == type || 33 == type) {
            ActivityNavigator.startActivity(activity, LoginFragment.class);
        } else {
            ActivityNavigator.startActivity(activity, RegisteFragment.class);
        }
    }

    public static void openRoutePlanner(Activity activity) {
        ActivityNavigator.startActivity(activity, NavigationRouteFragment.class);
    }

    /**
     * Routes links whose host is user. login, getToken, ufw, fw and any unknown path return false;
     * chat, fans, mypf and pf return true.
     */
    private static boolean handleUserUri(Activity activity, Uri uri) {
        boolean handled = false;
        Bundle data;
        switch (uri.getEncodedPath()) {
            case "/login":
            case "/getToken":
                break;
            case "/chat":
                // The gid parameter is preferred as the session id, with groupId used when gid is
                // empty. A missing uid leaves the session without a target user.
                String receiverId = uri.getQueryParameter("uid");
                String targetSessionId = uri.getQueryParameter("gid");
                String sessionId = TextUtils.isEmpty(targetSessionId) ? uri.getQueryParameter("groupId") : targetSessionId;
                Bundle data1 = new Bundle();
                UserChatSession session = new UserChatSession();
                session.setSessionId(sessionId);
                if (!TextUtils.isEmpty(receiverId)) {
                    AccountUser user = new AccountUser();
                    user.setId(receiverId);
                    session.setTargetUser(user);
                }
                data1.putSerializable("chatData", session);
                ActivityNavigator.startActivityWithArgs(activity, ChatFragment.class, data1);
                handled = true;
                break;
            case "/fans": {
                data = new Bundle();
                // fragmentType 2 is always set. With a uid the list belongs to that user; without
                // one, no user is passed and the signed-in account is assumed.
                data.putInt("fragmentType", 2);
                String uid = uri.getQueryParameter("uid");
                if (uid != null) {
                    AccountUser user = new AccountUser();
                    user.setId(uid);
                    data.putSerializable("user", user);
                } else if (!App.isLoggedIn()) {
                    // without a uid the fans are the account's: signed out, sign in first
                    openRegisterOrLoginPage(activity);
                    return true;
                }
                ActivityNavigator.startActivityWithArgs(activity, MyFriendsFragment.class, data);
                handled = true;
                break;
            }
            case "/mypf":
                // the account's own page: signed out, sign in first
                if (App.isLoggedIn()) {
                    // Opens the page for App.getAccountUser(), so a login is required first.
                    UserPageFragment.open(activity, App.getAccountUser());
                } else {
                    openRegisterOrLoginPage(activity);
                }
                handled = true;
                break;
            case "/pf": {
                // A missing uid still opens UserPageFragment, for a user whose id is null.
                String uid = uri.getQueryParameter("uid");
                AccountUser user = new AccountUser();
                user.setId(uid);
                UserPageFragment.open(activity, user);
                handled = true;
                break;
            }
            case "/ufw":
            case "/fw":
                break;
        }
        return handled;
    }

    /**
     * The Activity counterpart of openSpotMap, used by spot and plug links.
     */
    public static void openSpotMapFromActivity(Activity activity, String spotId) {
        Bundle data = new Bundle();
        data.putSerializable("spotId", spotId);
        ActivityNavigator.startActivityWithArgs(activity, SpotMapFragment.class, data);
    }

    public static void openScan(Fragment fragment) {
        ActivityNavigator.startFragment(fragment, ScanFragment.class);
    }

    public static void openOrders(Fragment fragment) {
        // Passes -1 as the request code.
        openOrdersForResult(fragment, -1);
    }

    public static void openOrdersForResult(Fragment fragment, int requestCode) {
        ActivityNavigator.startFragmentForResult(fragment, MyOrderFragment.class, requestCode);
    }

    /**
     * urls must really be an ArrayList because it is cast for putStringArrayList; any other List
     * type throws ClassCastException. index is passed as "position".
     */
    public static void openPhotoViewer(Fragment fragment, List<String> urls, int index) {
        Bundle args = new Bundle();
        args.putInt("position", index);
        args.putStringArrayList("urls", (ArrayList<String>) urls);
        ActivityNavigator.startFragmentWithArgs(fragment, PhotoFragment.class, args);
    }
}
