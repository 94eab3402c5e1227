/*
 * Runs the splash screen that decides when the app moves on to MainActivity. onCreate starts
 * background work whose results are mostly ignored: an account refresh from a cached token, notice
 * caching, a cache-directory wipe, and a repeating app-config request that starts the MQTT
 * service. It then either asks for permissions once or goes straight to showAdvertisement. Every
 * permission outcome also ends in showAdvertisement. That method shows a cached, in-window banner
 * image, runs the countdown that opens MainActivity, and refreshes the cached banner for the next
 * launch. The countdown timer and the login subscription are the only pieces of work kept in
 * fields, so they are the only ones onDestroy cancels.
 */
package com.torsanor.app.ui.welcome;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.Advertisement;
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.AppNotify;
import com.torsanor.app.push.mqtt.FSMQTTService;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.SubscriptionUtils;
import com.obvezo.CacheStore;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.PermissionUtils;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends BaseActivity {

    @Bind(R.id.image)
    ImageView mImage;
    @Bind(R.id.logo)
    ImageView mLogo;
    @Bind(R.id.tips)
    TextView mTips;
    @Bind(R.id.skip)
    LinearLayout mSkip;

    /**
     * Countdown length in seconds; it stays 3 unless showAdvertisement finds a displayable,
     * skippable banner and replaces it with that banner's duration.
     */
    private int countdownSeconds = 3;
    /**
     * Held only for the auto-login request, so onDestroy can stop it; the other requests started
     * here are not stored.
     */
    private Subscription subscription;
    /**
     * Set by showAdvertisement so onDestroy can stop the timer before it opens MainActivity from a
     * destroyed screen.
     */
    private CountDownTimer countdownTimer;

    /**
     * The view binding must come before any step that touches mImage, mSkip or mTips.
     * checkPermissions comes last because each of its paths leads into showAdvertisement, which
     * uses those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        autoLogin();
        loadNotices();
        initStartup();
        checkPermissions();
    }

    @Override
    protected void applyTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // The auto-login request and the countdown are stored, so they are cancelled here.
        SubscriptionUtils.unsubscribeIfActive(subscription);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no "token" is cached. Otherwise it fetches account info on the IO thread,
     * retries as HttpHelper.shouldRetry allows, and delivers the result on this activity's
     * handler.
     */
    private void autoLogin() {
        String token = CacheStore.get("token", null);
        if (!TextUtils.isEmpty(token)) {
            subscription = ApiFactory.myApi().getAccountInfo()
                    .subscribeOn(Schedulers.io())
                    .retry(HttpHelper.shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<MyApi.Account>() {
                        @Override
                        public void call(MyApi.Account account) {
                            if (account.isSuccess()) {
                                // The cached token is dropped only after a successful response;
                                // the token kept from then on is the one returned in the account
                                // data.
                                CacheStore.remove("token");
                                AccountUser accountUser = account.getData();
                                if (accountUser != null) {
                                    App.setAccountUser(accountUser);
                                    App.setToken(accountUser.getAccountInfo().getToken());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Failures are ignored, so the user simply proceeds without an auto-login.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * No observeOn is used, so the callback and the blocking image downloads in cacheNotices run
     * on the IO thread. Errors are swallowed by HttpHelper.ignoreError.
     */
    private void loadNotices() {
        ApiFactory.welcomeApi().getNoticeInfo(FileUtils.getScreenWidth(this), FileUtils.getScreenHeight(this))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<WelcomeApi.NoticeInfo>() {
                    @Override
                    public void call(WelcomeApi.NoticeInfo noticeInfo) {
                        if (noticeInfo.isSuccess()) {
                            if (noticeInfo.getData() != null && noticeInfo.getData().size() > 0) {
                                cacheNotices(noticeInfo.getData());
                            } else {
                                // A successful response with no notices replaces the cache with an
                                // empty list; an unsuccessful one leaves the cache as it was.
                                CacheStore.put(PrefKeys.NOTIFY_KEY, new ArrayList<AppNotify>());
                            }
                        }
                    }
                }, HttpHelper.ignoreError());
    }

    /**
     * The cache wipe and the config request are each started on the IO thread without waiting for
     * the other.
     */
    private void initStartup() {
        clearCache();
        loadAppConfig();
    }

    private void checkPermissions() {
        // The flag defaults to true and is cleared before the dialog is shown. The explanation
        // dialog therefore appears only on the first launch on Android 6.0 or later; every later
        // launch, and every older device, goes straight to the banner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CacheStore.get(PrefKeys.PERMISSION_CHECK_FLAG_KEY, true)) {
            CacheStore.put(PrefKeys.PERMISSION_CHECK_FLAG_KEY, false);
            // The dialog cannot be cancelled, so its single button is the only way forward. That
            // button leads into the runtime request, and through it to showAdvertisement.
            new ConfirmDialog.Builder(this)
                    .hideTitle()
                    .notCancelable()
                    .content(R.layout.dialog_request_permission)
                    .singleButton()
                    .positive("好的", new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            dialog.dismiss();
                            WelcomeActivityPermissions.requestPermissions(WelcomeActivity.this);
                        }
                    })
                    .show();
        } else {
            showAdvertisement();
        }
    }

    /**
     * Back is ignored so the user can leave this screen only through the countdown, the skip bar
     * or the banner link.
     */
    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    /**
     * Merges freshly fetched notices with the cached list, downloading images only for notices not
     * already cached. Membership uses AppNotify.equals. For example, cached {A, B} and fetched {B,
     * C} give kept {B}; C is downloaded, and {C, B} is stored. A notice that has dropped out of
     * the fetched list, such as A here, is left out of the result.
     */
    private void cacheNotices(List<AppNotify> notices) {
        List<AppNotify> cacheNotices = CacheStore.get(PrefKeys.NOTIFY_KEY);
        if (cacheNotices != null && cacheNotices.size() > 0) {
            List<AppNotify> keptNotices = new ArrayList<>(cacheNotices);
            keptNotices.retainAll(notices);
            notices.removeAll(cacheNotices);
            // When every fetched notice is already cached, nothing is written, so the cached list,
            // including notices no longer returned, stays as it is.
            if (notices.size() > 0) {
                for (AppNotify model : notices) {
                    try {
                        // get() blocks until Glide has downloaded the image at its original size;
                        // this is acceptable only because the caller runs on the IO thread.
                        File file = Glide.with(getApplicationContext())
                                .load(model.getImage())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        if (file != null && file.exists()) {
                            // Images are stored in the app's files directory under the notice's
                            // launch type. A second notice with the same launch type overwrites
                            // the same file.
                            String fileName = model.getLaunchType() + ".jpg";
                            File cachePath = new File(getFilesDir(), fileName);
                            if (cachePath.exists()) {
                                cachePath.delete();
                            }
                            de.greenrobot.common.io.FileUtils.copyFile(file, cachePath);
                            model.setFilePath(cachePath.getAbsolutePath());
                            model.setIsShow(false);
                        }
                    } catch (Exception e) {
                        // Rethrown unchecked, which ends the loop, so nothing is written to the
                        // cache for this batch.
                        throw Exceptions.propagate(e);
                    }
                }
                // Kept notices keep their existing file paths and show flags, while new ones start
                // with isShow false.
                notices.addAll(keptNotices);
                CacheStore.put(PrefKeys.NOTIFY_KEY, notices);
            }
        } else {
            // With an empty or missing cache, every fetched notice is downloaded and the whole
            // list is stored.
            for (AppNotify model : notices) {
                try {
                    File file = Glide.with(getApplicationContext())
                            .load(model.getImage())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (file != null && file.exists()) {
                        String fileName = model.getLaunchType() + ".jpg";
                        File cachePath = new File(getFilesDir(), fileName);
                        if (cachePath.exists()) {
                            cachePath.delete();
                        }
                        de.greenrobot.common.io.FileUtils.copyFile(file, cachePath);
                        model.setFilePath(cachePath.getAbsolutePath());
                        model.setIsShow(false);
                    }
                } catch (Exception e) {
                    throw Exceptions.propagate(e);
                }
            }
            CacheStore.put(PrefKeys.NOTIFY_KEY, notices);
        }
    }

    /**
     * Deletes temp files and empties the app cache directory on the IO thread. The emitted value
     * is unused, and errors are ignored.
     */
    private void clearCache() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    FileUtils.cleanTempFiles();
                    FileUtils.clearDir(App.getInstance().getCacheDir());
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                    }
                }, HttpHelper.ignoreError());
    }

    /**
     * Sends the update time of the current spot config. The error callback calls this method
     * again, so the request repeats until one attempt succeeds.
     */
    private void loadAppConfig() {
        ApiFactory.chargingInfoApi().getAppConfig(SpotUtils.getConfig().getUpdateTime())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(AppConfigCallback.create(this), AppConfigErrorCallback.create(this));
    }

    /**
     * The config value is not used; a successful fetch only triggers the service start.
     */
    void startMqttService(AppConfig config) {
        startService(new Intent(getApplicationContext(), FSMQTTService.class));
    }

    void retryLoadAppConfig(Throwable throwable) {
        loadAppConfig();
    }

    /**
     * Shows the cached banner only when the current time in seconds falls within its start and end
     * dates and its image file is on disk. If the file is missing, the image is downloaded in the
     * background and the screen waits out the default countdown with no image. A banner refresh is
     * fetched on every call, so a changed banner is shown on the next launch.
     */
    void showAdvertisement() {
        final Advertisement cache = CacheStore.get(PrefKeys.BANNER_KEY);
        // Converts milliseconds to whole seconds to match the banner's start and end dates.
        long time = (new Date().getTime()) / 1000;
        if (cache != null && time >= cache.getStartDate() && time <= cache.getEndDate()) {
            if (cache.getFilePath() == null || !(new File(cache.getFilePath()).exists())) {
                Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        try {
                            cacheAdvertisement(cache);
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                            }
                        }, HttpHelper.ignoreError());
            } else {
                Glide.with(getApplicationContext()).load(new File(cache.getFilePath())).bitmapTransform(new CenterCrop(this)).into(mImage);
                // An allowSkip of 0 hides the skip bar and keeps the default countdown; any other
                // value shows it and uses the banner's duration, truncated to int.
                if (cache.getAllowSkip() == 0) {
                    mSkip.setVisibility(View.GONE);
                } else {
                    mSkip.setVisibility(View.VISIBLE);
                    countdownSeconds = (int) cache.getDuration();
                    mTips.setText(countdownSeconds + "");
                }
            }
        }

        // Ticks every 500 ms over countdownSeconds times 1000 ms, so a duration of 5 gives a 5000
        // ms countdown.
        final CountDownTimer timer = new CountDownTimer(countdownSeconds * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mSkip.getVisibility() != View.GONE) {
                    // Adds one so the label counts down from the full value instead of dropping a
                    // second early. For example, 2400 ms left shows "3" and 900 ms left shows "1".
                    int second = (int) (millisUntilFinished / 1000) + 1;
                    if (second >= 0) {
                        mTips.setText(second + "");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Finishing removes the splash screen, so back from MainActivity does not return
                // here.
                goToMain();
                finish();
            }
        };
        // Stored in the field for onDestroy; the local final copy is what the click listeners
        // cancel.
        countdownTimer = timer;
        timer.start();

        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                goToMain();
                finish();
            }
        });

        // A tap on the image is handled only when the banner has a link. It opens MainActivity and
        // then the link, so the link's screen starts on top of MainActivity.
        if (cache != null && !TextUtils.isEmpty(cache.getUrl())) {
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    goToMain();
                    AppNavigator.handleLink(WelcomeActivity.this, cache.getUrl(), null);
                    finish();
                }
            });
        }

        // The callback also runs on the IO thread, which the blocking download in
        // cacheAdvertisement needs.
        ApiFactory.welcomeApi().getBannerInfo(8, FileUtils.getScreenWidth(this), FileUtils.getScreenHeight(this))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<WelcomeApi.BannerInfo>() {
                    @Override
                    public void call(WelcomeApi.BannerInfo bannerInfo) {
                        if (bannerInfo.isSuccess()) {
                            List<Advertisement> banners = bannerInfo.getData();
                            // An empty list, or a null first entry, clears the cached banner; only
                            // the first entry of the list is ever used.
                            if (banners == null || banners.size() == 0 || banners.get(0) == null) {
                                CacheStore.remove(PrefKeys.BANNER_KEY);
                            } else {
                                Advertisement banner = banners.get(0);
                                // A download happens only when there is no cached banner or the
                                // image address has changed; an unchanged image keeps the existing
                                // file and cached record.
                                if (cache == null || !banner.getImage().equals(cache.getImage())) {
                                    cacheAdvertisement(banner);
                                }
                            }
                        }
                    }
                }, HttpHelper.ignoreError());

    }

    /**
     * Must run off the main thread because get() blocks on the download. The banner is cached only
     * when the downloaded file exists, and any failure is rethrown unchecked.
     */
    private void cacheAdvertisement(Advertisement banner) {
        try {
            File file = Glide.with(getApplicationContext())
                    .load(banner.getImage())
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (file != null && file.exists()) {
                // There is one fixed file name, so each new banner image replaces the previous
                // one.
                File cachePath = new File(getFilesDir(), "abc.jpg");
                if (cachePath.exists()) {
                    cachePath.delete();
                }
                de.greenrobot.common.io.FileUtils.copyFile(file, cachePath);
                banner.setFilePath(cachePath.getAbsolutePath());
                CacheStore.put(PrefKeys.BANNER_KEY, banner);
            }
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }

    private void goToMain() {
        ActivityNavigator.startIntent(this, new Intent(this, MainActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WelcomeActivityPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * This and onPermissionDeniedForever take the same path, so both kinds of denial still
     * continue to the banner.
     */
    void onPermissionDenied() {
        showMissingPermissions();
    }

    void onPermissionDeniedForever() {
        showMissingPermissions();
    }

    /**
     * Starts the banner and countdown first, then lists the missing permissions among the four
     * requested, comma-separated, in a single message. For example, lacking only camera and phone
     * gives the two labels separated by ", ".
     */
    private void showMissingPermissions() {
        showAdvertisement();
        StringBuilder message = new StringBuilder();
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
            message.append("位置权限");
        }
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            if (message.length() > 0) {
                message.append(", ");
            }
            message.append("拍照权限");
        }
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (message.length() > 0) {
                message.append(", ");
            }
            message.append("存储权限");
        }
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            if (message.length() > 0) {
                message.append(", ");
            }
            message.append("电话权限");
        }
        Toaster.showMessage(String.format("很遗憾, 部分功能的使用依赖于%s权限", message));
    }
}
