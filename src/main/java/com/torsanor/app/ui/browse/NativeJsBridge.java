/*
 * Connects a BaseWebView page to native screens and services in three ways: methods marked
 * @JavascriptInterface that the page calls directly, JsActionListener and WebViewCallback
 * callbacks from the WebView, and custom-scheme URLs caught in shouldOverrideUrlLoading. Results
 * go back to the page by loading javascript: URLs that call page functions under JsBridge and CL.
 * Screens it opens for a result use request codes 33 to 37, and WebBrowseFragment.onActivityResult
 * routes those results back, calling onPhotoSelected for code 37. Network calls run on the io
 * scheduler, are observed on the fragment's handler and are registered with the fragment. The
 * photo callback name and the set of picked file paths link the picker flow to the form
 * submissions.
 */
package com.torsanor.app.ui.browse;

import okhttp3.MultipartBody;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torsanor.app.App;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.api.ParamsRequestBody;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.pay.wxapi.WXPayEntryActivity;
import com.torsanor.app.ui.BaseWebView;
import com.torsanor.app.ui.activities.UsedCarFragment;
import com.torsanor.app.ui.dialog.DateWheelDialog;
import com.torsanor.app.ui.dialog.SingleWheelDialog;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.login.BindPhoneFragment;
import com.torsanor.app.ui.my.setting.UserBaseInfoFragment;
import com.torsanor.app.ui.my.site.ShareCollectFragment;
import com.torsanor.app.ui.route.NavigationRouteFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.utils.ImageSize;
import com.obvezo.utils.LogUtils;
import com.obvezo.xxtea.Tea;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One instance serves one WebView; WebBrowseFragment installs it as the page listener, the
 * URL-loading handler and the JavaScript object named native.
 */
public class NativeJsBridge implements BaseWebView.JsActionListener, BaseWebView.WebViewCallback {

    private BaseFragment fragment;

    private BaseWebView webView;
    /**
     * Starts false and is set only by markPageLoaded, with no reset. onPageFinished reports its
     * current value, so a page that never calls markPageLoaded is always reported as not loaded.
     */
    private boolean pageLoaded = false;
    private final ProgressBar progressBar;
    /**
     * Name of the page function given to getPhoto. onPhotoSelected uses it once and then clears
     * it; when it is empty, the picked path goes to webView.setPhoto instead.
     */
    private String photoCallback;
    /**
     * File paths the user actually picked. submit and submitSuper upload a parkImgs file only if
     * its path is in here. Access is synchronized because JavaScript-interface methods run on a
     * WebView background thread, while picks arrive from onActivityResult on the UI thread.
     */
    private final Set<String> selectedPhotoPaths = new HashSet<>();
    /**
     * May be null; each use in onPageFinished checks it first.
     */
    PageStateListener listener;

    public NativeJsBridge(BaseWebView webView, ProgressBar progressBar, BaseFragment browseFragment, PageStateListener listener) {
        fragment = browseFragment;
        this.progressBar = progressBar;
        this.webView = webView;

        this.listener = listener;
    }

    /**
     * Log output from the page.
     */
    @JavascriptInterface
    public void d(String msg) {
        LogUtils.log(msg);
    }

    /**
     * Stores the callback name before opening the picker, so onPhotoSelected can answer that
     * function. A second call before a result arrives replaces the name.
     */
    @JavascriptInterface
    public void getPhoto(String callback) {
        photoCallback = callback;
        pickPhoto();
    }

    private boolean isSelectedPhoto(String filePath) {
        synchronized (selectedPhotoPaths) {
            return selectedPhotoPaths.contains(filePath);
        }
    }

    /**
     * Asks for exactly one photo under request code 37. WebBrowseFragment handles 37 by passing
     * the first result to onPhotoSelected, or null when the pick is cancelled.
     */
    private void pickPhoto() {
        Bundle args = new Bundle();
        args.putInt("select_count_mode", 0);
        args.putInt("max_select_count", 1);
        fragment.requestCameraAndStorage(args, 37);
    }

    /**
     * @param params 表单内容及附件（JSON字符串）
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void submit(String params) {
        // JavaScript-interface calls arrive off the UI thread, so the progress dialog is created
        // by a runnable posted to the fragment's handler. The one-element array is how that
        // runnable hands the dialog to the response callbacks, because captured locals must be
        // final.
        final DialogPlus[] progressDialog = new DialogPlus[1];
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                progressDialog[0] = BaseDialog.create(fragment.getContext()).show().getDialog();
            }
        });
        // Gson parses into a raw Map, so JSON numbers become Double and toString turns 5 into
        // "5.0" in the form field; JSON strings pass through unchanged.
        final Map paramsMap = App.getGson().fromJson(params, Map.class);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        boolean isParkImgs = false;
        for (Object item : paramsMap.keySet()) {
            String key = item.toString();
            String filePath = paramsMap.get(item).toString();
            // A key that starts with parkImgs and has a non-empty value is treated as a local
            // image path. Example: parkImgs1=a.jpg becomes a file part if a.jpg was picked, and is
            // left out entirely if it was not. parkImgs1 with an empty value falls to the else
            // branch and is sent as an empty text field.
            if (key.startsWith("parkImgs") && !TextUtils.isEmpty(filePath)) {
                isParkImgs = true;
                if (isSelectedPhoto(filePath)) {
                    builder.addPart(HttpHelper.createImagePart(key, new File(filePath), new ImageSize(2048, 2048)));
                }
            } else {
                builder.addFormDataPart(key, filePath);
            }
        }
        // Only the exact key parkImgs is dropped, and only from the map given to setParams. Keys
        // such as parkImgs1 stay in the map, and the multipart body was already built by the loop.
        if (isParkImgs) {
            paramsMap.remove("parkImgs");
        }
        AccountUser accountUser = App.getAccountUser();
        String uid = "";
        // A logged-out user still sends the uid field, with an empty value.
        if (App.isLoggedIn() && accountUser != null) {
            uid = accountUser.getId();
        }
        // 添加用户身份
        builder.addFormDataPart("uid", uid);
        // uid is written to both the multipart body and the params map, so both carry the same
        // identity.
        paramsMap.put("uid", uid);
        // The request body wraps the multipart form and also carries the params map through
        // setParams.
        ParamsRequestBody requestBody = new ParamsRequestBody(builder.build());
        requestBody.setParams(paramsMap);
        // The upload runs on the io scheduler and is retried as HttpHelper.shouldRetry decides.
        // Its result is delivered on the fragment's handler, where the dialog can be dismissed and
        // the WebView used.
        Subscription subscription = ApiFactory
                .browseApi()
                .createH5Order(requestBody)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        onSuccess(response);
                    }

                    public void onSuccess(String response) {
                        progressDialog[0].dismiss();
                        // On success the raw response text goes, inside single quotes, to the
                        // page's CL.Apply.submitHandler; this class does not interpret it.
                        webView.loadUrl(String.format("javascript:CL.Apply.submitHandler('%s')", response));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable tr) {
                        // On failure the dialog closes and a generic network toast appears. The
                        // page gets no callback.
                        progressDialog[0].dismiss();
                        LogUtils.logException(tr);
                        Toaster.showNetworkError();
                    }
                });
        fragment.addSubscription(subscription);
    }

    /**
     * @param params 表单内容及附件（JSON字符串）
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void submitSuper(String params) {
        // Follows submit step for step, except that the body goes to saveSuperOrder; the answer
        // still goes to CL.Apply.submitHandler.
        final DialogPlus[] progressDialog = new DialogPlus[1];
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                progressDialog[0] = BaseDialog.create(fragment.getContext()).show().getDialog();
            }
        });
        final Map paramsMap = App.getGson().fromJson(params, Map.class);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        boolean isParkImgs = false;
        for (Object item : paramsMap.keySet()) {
            String key = item.toString();
            String filePath = paramsMap.get(item).toString();
            if (key.startsWith("parkImgs") && !TextUtils.isEmpty(filePath)) {
                isParkImgs = true;
                if (isSelectedPhoto(filePath)) {
                    builder.addPart(HttpHelper.createImagePart(key, new File(filePath), new ImageSize(2048, 2048)));
                }
            } else {
                builder.addFormDataPart(key, filePath);
            }
        }
        if (isParkImgs) {
            paramsMap.remove("parkImgs");
        }
        AccountUser accountUser = App.getAccountUser();
        String uid = "";
        if (App.isLoggedIn() && accountUser != null) {
            uid = accountUser.getId();
        }
        // 添加用户身份
        builder.addFormDataPart("uid", uid);
        paramsMap.put("uid", uid);
        ParamsRequestBody requestBody = new ParamsRequestBody(builder.build());
        requestBody.setParams(paramsMap);
        Subscription subscription = ApiFactory
                .browseApi()
                .saveSuperOrder(requestBody)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        onSuccess(response);
                    }

                    public void onSuccess(String response) {
                        progressDialog[0].dismiss();
                        webView.loadUrl(String.format("javascript:CL.Apply.submitHandler('%s')", response));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable tr) {
                        progressDialog[0].dismiss();
                        LogUtils.logException(tr);
                        Toaster.showNetworkError();
                    }
                });
        fragment.addSubscription(subscription);
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        // progressBar may be null, and every WebView callback checks it before use.
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * Each new page resets the bar to 0 and shows it; onProgressChanged then advances it and
     * onPageFinished hides it.
     */
    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The listener receives pageLoaded, not a fresh finished flag, so it is true only if the
        // page called markPageLoaded earlier. WebBrowseFragment shows its share view only when
        // this value is false.
        if (listener != null) {
            listener.onLoadStateChanged(pageLoaded);
        }
        if (listener != null) {
            listener.onTitleReceived(view.getTitle());
        }
    }

    /**
     * Returning true tells the WebView the URL was handled natively and must not load; false lets
     * it load normally. Every unrecognised scheme, host or path ends in false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        switch (scheme) {
            // Both the trip scheme and the trip host under torsanor or cl open route navigation,
            // but only for a logged-in user; otherwise the login screen opens instead.
            case "trip":
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(fragment);
                    return true;
                } else {
                    ActivityNavigator.startFragment(fragment, NavigationRouteFragment.class);
                    return true;
                }
            // torsanor and cl are handled identically.
            case "torsanor":
            case "cl":
                String host = uri.getHost();
                switch (host) {
                    case "trip":
                        if (!App.isLoggedIn()) {
                            AppNavigator.openRegisterOrLogin(fragment);
                            return true;
                        } else {
                            ActivityNavigator.startFragment(fragment, NavigationRouteFragment.class);
                            return true;
                        }
                    // Request code 33 makes WebBrowseFragment call JsBridge.goback() in the page
                    // when this screen returns, whatever the result.
                    case "secondhandcar": {
                        String path = uri.getEncodedPath();
                        switch (path) {
                            case "/": {
                                String id = uri.getQueryParameter("id");
                                String pageUrl = uri.getQueryParameter("url");
                                UsedCarFragment.startForResult(fragment, id, pageUrl, 33);
                                return true;
                            }
                        }
                        break;
                    }
                    case "share": {
                        String path = uri.getEncodedPath();
                        switch (path) {
                            case "/plug": {
                                String id = uri.getQueryParameter("id");
                                ActivityNavigator.startFragment(fragment, ShareCollectFragment.class);
                                return true;
                            }
                        }
                        break;
                    }
                    // collect opens the same ShareCollectFragment as share, but passes tabIndex 1
                    // in its arguments.
                    case "collect": {
                        String path = uri.getEncodedPath();
                        switch (path) {
                            case "/plug": {
                                Bundle args = new Bundle();
                                args.putInt("tabIndex", 1);
                                ActivityNavigator.startFragmentWithArgs(fragment, ShareCollectFragment.class, args);
                                return true;
                            }
                        }
                        break;
                    }
                    // plug and spot share one handler.
                    case "plug":
                    case "spot": {
                        String path = uri.getEncodedPath();
                        switch (path) {
                            case "/": {
                                // The id parameter is Base64 text. Its decoded bytes go through
                                // Tea.decryptByDefaultKey and are turned into a String with the
                                // platform charset, which gives the spot id passed to openSpotMap.
                                // A malformed id makes Base64.decode throw
                                // IllegalArgumentException, which is not caught here.
                                String stationId = uri.getQueryParameter("id");
                                String cmt = uri.getQueryParameter("cmt");
                                // 这里的id是经过加密的
                                String spotId = new String(Tea.decryptByDefaultKey(Base64.decode(stationId, Base64.DEFAULT)));
                                if (TextUtils.isEmpty(cmt)) {
                                    AppNavigator.openSpotMap(fragment, spotId);
                                } else {
                                    AppNavigator.openSpotMap(fragment, spotId);
                                }
                                return true;
                            }
                        }
                        break;
                    }
                    case "pay": {
                        String path = uri.getEncodedPath();
                        switch (path) {
                            case "/": {
                                // The params value goes through URLDecoder.decode before startPay
                                // sends it as the charge request.
                                String params = uri.getQueryParameter("params");
                                startPay(URLDecoder.decode(params));
                                return true;
                            }
                        }
                        break;
                    }
                    // common/rd and common/redirect open another WebBrowseFragment for the url
                    // parameter. It gets a null title and a hidden share view, and also uses
                    // request code 33, so returning from it sends JsBridge.goback() to this page.
                    case "common": {
                        String path = uri.getEncodedPath();
                        switch (path) {
                            case "/rd":
                            case "/redirect": {
                                String pageUrl = uri.getQueryParameter("url");
                                Bundle args = new Bundle();
                                args.putString("url", pageUrl);
                                args.putString("title", null);
                                args.putBoolean("hideShareView", true);
                                ActivityNavigator.startFragmentForResult(fragment, WebBrowseFragment.class, args,
                                        33);
                                return true;
                            }
                        }
                        break;
                    }
                    // /fw and /ufw follow or unfollow the uid parameter and report back through
                    // JsBridge.Topic. /bindMobile opens phone binding under code 36, whose result
                    // WebBrowseFragment passes to JsBridge.bindMobile as 'success' or 'cancel'.
                    case "user": {
                        String path = uri.getEncodedPath();
                        switch (path) {
                            case "/fw":
                                follow(uri.getQueryParameter("uid"));
                                return true;
                            case "/ufw":
                                unfollow(uri.getQueryParameter("uid"));
                                return true;
                            case "/bindMobile":
                                ActivityNavigator.startFragmentForResult(fragment, BindPhoneFragment.class, 36);
                                return true;
                        }
                        break;
                    }
                }
                // Breaks from the inner switches land here and fall through to return false.
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A photo request from the WebView rather than from getPhoto. photoCallback is not set here,
     * so the result goes to webView.setPhoto unless a name from an earlier getPhoto is still
     * pending.
     */
    @Override
    public void onPhotoRequested() {
        pickPhoto();
    }

    /**
     * Opens a date wheel that starts at timeInMillis, or at the current time when it is 0. Any
     * picked date later than selected, by calendar day, is rejected; an accepted date goes to
     * JsBridge.setCalendar as whole seconds.
     */
    @Override
    public void chooseDate(long timeInMillis, final Calendar selected) {
        Calendar calendar = Calendar.getInstance();
        if (timeInMillis != 0) {
            calendar.setTime(new Date(timeInMillis));
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added before the month is passed to the picker.
        // The comparison below uses the 0-based values of both calendars, so it is not affected.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DateWheelDialog.showDatePicker(fragment.getActivity(), year, month, day, new DialogListeners.DialogItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, View view, Object item) {
                Calendar calendar = (Calendar) item;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (selected != null) {
                    int year2 = selected.get(Calendar.YEAR);
                    int month2 = selected.get(Calendar.MONTH);
                    int day2 = selected.get(Calendar.DAY_OF_MONTH);
                    // The comparison checks year, then month, then day, and ignores time of day.
                    // Example: with selected on day 10, picking day 11 of the same month and year
                    // shows the toast and sends nothing, while day 10 is allowed. A null selected
                    // accepts any date.
                    if (year > year2) {
                        // 年大于
                        Toaster.showMessage("你选择的时间不合理,请重新选择");
                        return;
                    } else if (year == year2) {
                        // 年等于
                        if (month > month2) {
                            // 月大于
                            Toaster.showMessage("你选择的时间不合理,请重新选择");
                            return;
                        } else if (month == month2) {
                            // 月等于
                            if (day > day2) {
                                // 日大于
                                Toaster.showMessage("你选择的时间不合理,请重新选择");
                                return;
                            }
                        }
                    }
                }
                // Integer division truncates to whole seconds, so 12345 ms becomes 12.
                final long timeSeconds = calendar.getTimeInMillis() / 1000;
                // Posting queues the loadUrl on the WebView's own thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(String.format("javascript:JsBridge.setCalendar('%s')", timeSeconds));
                    }
                });
            }
        });
    }

    /**
     * Called when the page signals that it has loaded; onPageFinished passes the flag on to the
     * listener.
     */
    @Override
    public void markPageLoaded() {
        pageLoaded = true;
    }

    /**
     * A logged-out user goes to login under code 34, and WebBrowseFragment calls notifyLogin with
     * the token only if that screen returns RESULT_OK. A logged-in user's token is sent back at
     * once.
     */
    @Override
    public void requestLogin() {
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLoginForResult(fragment, 34);
        } else {
            webView.notifyLogin(App.getToken());
        }
    }

    /**
     * A logged-in user gets the profile screen under code 35, and WebBrowseFragment calls
     * notifyUserInfoCanceled if it returns without RESULT_OK. A logged-out user goes to login
     * under 34 instead, so a successful login is reported through notifyLogin, not by opening the
     * profile.
     */
    @Override
    public void requestUserInfo() {
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLoginForResult(fragment, 34);
        } else {
            ActivityNavigator.startFragmentForResult(fragment, UserBaseInfoFragment.class, 35);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.logError("WebView加载出现错误, Url = " + failingUrl + " , description = " + description);
    }

    /**
     * Each item map is read as key to label. Example: items [{"a":"Apple"},{"b":"Banana"}] with
     * selectedKey "b" gives the names Apple and Banana with row 1 preselected; choosing Apple
     * later sends 'a' to JsBridge.chooseSingleItemSuccess.
     */
    @Override
    public void showSingleChoice(final String jsonData) {
        SingleChoiceData singleChoiceData = App.getGson().fromJson(jsonData, SingleChoiceData.class);
        final List<Map<String, String>> items = singleChoiceData.getItems();
        String key = singleChoiceData.getSelectedKey();
        String[] itemNames = new String[items.size()];
        // Falls back to the first row when selectedKey is empty or matches no key.
        int selected = 0;
        for (int i = 0; i < itemNames.length; ++i) {
            Set<Map.Entry<String, String>> entries = items.get(i).entrySet();
            // If a map holds several entries, the last one iterated supplies the label, and any
            // entry whose key matches selects that row.
            for (Map.Entry<String, String> entry : entries) {
                itemNames[i] = entry.getValue();
                if (!TextUtils.isEmpty(key) && key.equals(entry.getKey())) {
                    selected = i;
                }
            }
        }
        SingleWheelDialog dialog = new SingleWheelDialog(fragment.getActivity(), itemNames, selected, new SingleWheelDialog.SelectListener() {
            @Override
            public void onSelected(int index) {
                // The key sent back comes from the last entry iterated in the chosen map, the same
                // entry that supplied its label.
                Set<Map.Entry<String, String>> entries = items.get(index).entrySet();
                String selectedKey = "";
                for (Map.Entry<String, String> entry : entries) {
                    selectedKey = entry.getKey();
                }
                final String finalSelectedKey = selectedKey;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(String.format("javascript:JsBridge.chooseSingleItemSuccess('%s')", finalSelectedKey));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Shows the dialog without posting, because its only caller, shouldOverrideUrlLoading, runs on
     * the UI thread.
     */
    private void startPay(String s) {
        final DialogPlus progressDialog = BaseDialog.create(fragment.getActivity()).show().getDialog();
        Subscription subscription = ApiFactory.myApi().createCharge(s, "wx")
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<MyApi.ChargeCreateResponse>() {
                    @Override
                    public void call(MyApi.ChargeCreateResponse createResponse) {
                        onSuccess(createResponse);
                    }

                    public void onSuccess(MyApi.ChargeCreateResponse createResponse) {
                        progressDialog.dismiss();
                        // For a successful reply, payInfo is serialised back to JSON, passed to
                        // WXPayEntryActivity.start, and the host activity's result is set to
                        // RESULT_OK. An unsuccessful reply only shows the server's message.
                        if (createResponse.isSuccess()) {
                            String chargeJson = App.getGson().toJson(createResponse.getData().getPayInfo());
                            WXPayEntryActivity.start(fragment, chargeJson, "wx");
                            fragment.getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            Toaster.showMessage(createResponse.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        Toaster.showNetworkError();
                    }
                });
        fragment.addSubscription(subscription);
    }

    /**
     * follow and unfollow differ only in the third argument to performAction (4 or 5) and in the
     * page function they call. Either way the page gets a callback: the server's success flag and
     * message, or false with a fixed network-error message on failure. The first subscribeOn,
     * nearest the source, puts the request on the io scheduler.
     */
    private void follow(final String uid) {
        Subscription subscription = ApiFactory.communityApi()
                .performAction(uid, 1, 4)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(HandlerScheduler.of(fragment.getHandler()))
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        onSuccess(model);
                    }

                    public void onSuccess(BaseModel result) {
                        // isSuccess() is formatted as the text true or false inside the quotes.
                        webView.loadUrl(String.format("javascript:JsBridge.Topic.setFollow('%s', '%s')", result.isSuccess(), result.getMessage()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        Toaster.showNetworkError();
                        webView.loadUrl(String.format("javascript:JsBridge.Topic.setFollow('%s', '%s')", false, "网络异常, 请重试."));
                    }
                });
        fragment.addSubscription(subscription);
    }

    /**
     * Calls JsBridge.Topic.setUnfollow instead of setFollow, with the same success and failure
     * handling as follow.
     */
    private void unfollow(final String uid) {
        Subscription subscription = ApiFactory.communityApi()
                .performAction(uid, 1, 5)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(HandlerScheduler.of(fragment.getHandler()))
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        onSuccess(model);
                    }

                    public void onSuccess(BaseModel result) {
                        webView.loadUrl(String.format("javascript:JsBridge.Topic.setUnfollow('%s', '%s')", result.isSuccess(), result.getMessage()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        Toaster.showNetworkError();
                        webView.loadUrl(String.format("javascript:JsBridge.Topic.setUnfollow('%s', '%s')", false, "网络异常, 请重试."));
                    }
                });
        fragment.addSubscription(subscription);
    }

    /**
     * Receives picker results from WebBrowseFragment for request 37; resource is null when the
     * pick was cancelled.
     */
    public void onPhotoSelected(Resource resource) {
        final String filePath = resource == null ? null : resource.getFilePath();
        // Only a non-empty path is recorded, and later submissions upload a parkImgs file only if
        // its path was recorded here.
        if (!TextUtils.isEmpty(filePath)) {
            synchronized (selectedPhotoPaths) {
                selectedPhotoPaths.add(filePath);
            }
        }
        // A pending getPhoto name gets CL.android.setPhoto(callback, path) and is then cleared, so
        // the next result does not go to it. On cancel, filePath is null and String.format writes
        // the text null as the second argument.
        if (!TextUtils.isEmpty(photoCallback)) {
            webView.loadUrl(String.format("javascript:CL.android.setPhoto('%s','%s')", photoCallback, filePath));
            photoCallback = null;
        } else {
            // Without a pending name, the path goes to the WebView's own setPhoto, the route used
            // after onPhotoRequested.
            webView.setPhoto(filePath);
        }
    }

    /**
     * Implemented by the hosting fragment. After each page finishes, onLoadStateChanged receives
     * the pageLoaded flag and onTitleReceived receives the WebView title.
     */
    public interface PageStateListener {
        void onTitleReceived(String title);

        void onLoadStateChanged(boolean finished);
    }
}
