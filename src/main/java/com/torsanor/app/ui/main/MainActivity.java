/*
 * Runs the main screen: four tab fragments in one container under a TabManager, a footer of tab
 * buttons with a badge, and a sliding info panel for a spot. onCreate builds the tabs and starts
 * background work: the search filter, vehicle brands and account are loaded, and cached route
 * plans are uploaded. It then follows a link passed in the launch intent. Tab clicks switch tabs,
 * scroll lists to the top on a double tap, and show a cached one-time notice dialog for the tab.
 * Back presses go first to the panel, then to the current tab fragment, and close the screen only
 * on a second press within two seconds. Bus events refresh the badge or restart at the welcome
 * screen.
 */
package com.torsanor.app.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.AppNotify;
import com.torsanor.app.bean.Message;
import com.torsanor.app.bean.PathPlan;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.UserVehicleRecord;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.push.mqtt.FSMQTTService;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.ChargingFragment;
import com.torsanor.app.ui.charging.filter.FilterApi;
import com.torsanor.app.ui.charging.list.SpotsListFragment;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.torsanor.app.ui.community.BrandContainerFragment;
import com.torsanor.app.ui.community.CommunityFragment;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.MyFragment;
import com.torsanor.app.ui.route.NavigationPlugSelectFragment;
import com.torsanor.app.ui.route.RouteInfo;
import com.torsanor.app.ui.service.ServiceFragment;
import com.torsanor.app.ui.welcome.WelcomeActivity;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.CacheStore;
import com.obvezo.app.TabManager;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BackgroundDimDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the panel controller, so panel fragments reach this activity through bindPanel,
 * onPanelShown2 and onPanelHidden2.
 */
public class MainActivity extends BaseActivity implements PanelFragment.PanelController {

    /**
     * The bound fields are package-private so the view binder in the same package can assign them.
     * They are valid only between ButterKnife.bind in onCreate and unbind.
     */
    @Bind(R.id.container)
    FrameLayout mContainer;
    @Bind(R.id.charging)
    TextView mCharging;
    @Bind(R.id.community)
    TextView mCommunity;
    @Bind(R.id.service)
    TextView mService;
    @Bind(R.id.my_badge)
    ImageView mMyBadge;
    @Bind(R.id.my)
    FrameLayout mMy;
    @Bind(R.id.footer)
    LinearLayout mFooter;
    /**
     * Container that bindPanel adds the PanelFragment into, under the tag "info_panel".
     */
    @Bind(R.id.plug_info_panel)
    FrameLayout mPlugInfoPanel;
    @Bind(R.id.root)
    RelativeLayout mRoot;

    /**
     * Created in onCreate. Its tags "charging", "community", "service" and "my" must match the
     * strings compared in updateTabSelection, onClick and onNewIntent.
     */
    private TabManager tabManager;
    /**
     * Set by bindPanel and cleared by onPanelHidden2. onBackPressed uses it to close the panel
     * when the panel fragment does not consume the back press.
     */
    private PanelFragment.PanelHost panelCallback;
    /**
     * The notice whose dialog was opened last. showNotifyDialog reads it to re-arm that notice if
     * its dialog is replaced before it is closed.
     */
    AppNotify currentNotify;
    BackgroundDimDialog notifyDialog;

    public LinearLayout getFooter() {
        return mFooter;
    }

    /**
     * Fetches the spot search filter only when a user is logged in, has account info, and has no
     * filter yet. The result arrives on the io scheduler because there is no observeOn, and errors
     * are ignored.
     */
    private static void loadPlugSearchFilter() {
        if (App.isLoggedIn() && App.getAccountUser() != null
                && App.getAccountUser().getAccountInfo() != null
                && App.getAccountUser().getAccountInfo().getPlugSearchFilter() == null) {
            ApiFactory.filterApi().getSpotSearchFilter()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<FilterApi.SpotSearchFilter>() {
                        @Override
                        public void call(FilterApi.SpotSearchFilter spotSearchFilter) {
                            // Rechecks the account user because it may have been cleared while the
                            // request ran. Rechecks the filter so that a value set in the meantime
                            // is not overwritten.
                            if (spotSearchFilter.isSuccess() && App.getAccountUser() != null) {
                                if (App.getAccountUser().getAccountInfo().getPlugSearchFilter() == null) {
                                    App.getAccountUser().getAccountInfo().setPlugSearchFilter(spotSearchFilter.getData());
                                }
                            }
                        }
                    }, HttpHelper.ignoreError());


        }
    }

    /**
     * Builds a comma-wrapped string of brand ids from vehicle records with status 1 and stores it
     * on the account info. For example, active records with brands 7 and 12 give ",7,12,", and no
     * active records give ",". Errors are ignored, and the callback runs on the io scheduler.
     */
    private static void loadVehicleBrands() {
        if (App.isLoggedIn()) {
            ApiFactory.myApi().getMyVehicleList()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<MyApi.MyCerCar>() {
                        @Override
                        public void call(MyApi.MyCerCar vehicleRecords) {
                            if (vehicleRecords.isSuccess() && App.getAccountUser() != null) {
                                List<UserVehicleRecord> list = new ArrayList<>();
                                // Starting with a comma and appending "id," puts a comma on both
                                // sides of every id.
                                String codeBits = ",";

                                for (UserVehicleRecord item : vehicleRecords.getData()) {
                                    if (1 == item.getStatus()) {
                                        list.add(item);
                                        codeBits += item.getBrandId() + ",";
                                    }
                                }

                                App.getAccountUser().getAccountInfo().setCodeBitList(codeBits);
                            }
                        }
                    }, HttpHelper.ignoreError());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(this);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the binder looks up views in the inflated layout and
        // fails on a missing one.
        ButterKnife.bind(this);
        // Registers for bus events handled by onNotify. onDestroy unregisters it.
        BusProvider.getInstance().register(this);
        tabManager = new TabManager(this, getSupportFragmentManager(), R.id.container);
        tabManager.add("charging", ChargingFragment.class, null)
                .add("community", BrandContainerFragment.class, null)
                .add("service", ServiceFragment.class, null)
                .add("my", MyFragment.class, null);
        tabManager.setDefaultTab("charging");
        // Keeps the footer selection in step with every tab change, including ones made by
        // switchTo.
        tabManager.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabSelection(tabId);
            }
        });

        // After recreation, the tab state saved in onSaveInstanceState is restored instead of
        // forcing the charging tab.
        if(savedInstanceState != null) {
            tabManager.restoreState(savedInstanceState);
        } else {
            tabManager.switchTo("charging");
        }

        initStartupTasks();
        loadAccount();
        // The return value is ignored here. Only onNewIntent uses it to skip the other extras.
        handleLaunchIntent();
    }

    @Override
    protected void applyTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Stops the MQTT service with the activity. The bus handler for code 421 also stops it
        // before restarting.
        stopService(new Intent(this, FSMQTTService.class));
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Selects only the footer view whose tag matches. For example, "service" selects only
     * mService, and an unknown tag clears all four.
     */
    private void updateTabSelection(String tagName) {
        mCharging.setSelected(tagName.equals("charging"));
        mCommunity.setSelected(tagName.equals("community"));
        mService.setSelected(tagName.equals("service"));
        mMy.setSelected(tagName.equals("my"));
    }

    /**
     * elapsedRealtime stamps of the last tap on the current charging or community tab, used for
     * double-tap detection. Zero means no pending first tap.
     */
    private long lastChargingClickTime, lastCommunityClickTime;


    private void initStartupTasks() {
        loadPlugSearchFilter();
        loadVehicleBrands();
        AppNavigator.checkUpdate(true);
        JPushInterface.init(getApplicationContext());
        syncRoutePlans();
    }

    /**
     * Uploads route plans cached locally and clears the cache once the server accepts them. The
     * cache is read on the io scheduler. Each entry is converted on the getHandler() scheduler and
     * the whole list is sent as one JSON string. An empty or absent cache still yields an empty
     * list, which is uploaded as a JSON array.
     */
    private void syncRoutePlans() {
        Observable.create(new Observable.OnSubscribe<List<RouteInfo>>() {
            @Override
            public void call(Subscriber<? super List<RouteInfo>> subscriber) {
                // Copies the cached list so the conversion works on its own list. An empty list is
                // the default when the key is absent.
                List<RouteInfo> routeInfoList = new ArrayList<>(CacheStore.getOrDefault(PrefKeys.ROUTE_INFO_LIST_KEY, new ArrayList<RouteInfo>()));
                subscriber.onNext(routeInfoList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers
                .io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .map(new Func1<List<RouteInfo>, List<PathPlan>>() {
                    @Override
                    public List<PathPlan> call(List<RouteInfo> routeInfoList) {
                        List<PathPlan> planList = new ArrayList<>();
                        for (RouteInfo routeInfo : routeInfoList) {
                            // Divides the stored date by 1000, for example 123456000 becomes
                            // 123456. This changes the cached RouteInfo object itself.
                            routeInfo.setDate(routeInfo.getDate() / 1000);
                            //通过道路规划数据生成行程规划数据
                            PathPlan pathPlan = NavigationPlugSelectFragment.createPathPlan(routeInfo, null,
                                    routeInfo.getAMapNaviPathList());
                            pathPlan.setType(2);
                            //计算完毕之后清楚路径缓存数据
                            routeInfo.setAMapNaviPathList(null);
                            // Copies the computed duration, distance and distance list back into
                            // the route, so the route stored as plan data carries them.
                            routeInfo.setDuration(pathPlan.getDuration());
                            routeInfo.setDistance(pathPlan.getDistance());
                            routeInfo.setDistansList(pathPlan.getDistansList());
                            pathPlan.setPlanData(routeInfo);
                            planList.add(pathPlan);
                        }
                        return planList;
                    }
                }).subscribe(new Action1<List<PathPlan>>() {
            @Override
            public void call(List<PathPlan> pathPlanList) {
                // The retry policy comes from HttpHelper.shouldRetry. A failed or unsuccessful
                // upload leaves the cache in place, so the next start tries again.
                ApiFactory.routeApi().uploadPathPlans(App.getGson().toJson(pathPlanList))
                        .subscribeOn(Schedulers.io())
                        .retry(HttpHelper.shouldRetry())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<BaseModel>() {
                            @Override
                            public void call(BaseModel baseModel) {
                                if (baseModel.isSuccess()) {
                                    //上传成功，删除旧数据
                                    CacheStore.remove(PrefKeys.ROUTE_INFO_LIST_KEY);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Toaster.showNetworkError();
                            }
                        });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors from reading the cache or converting entries are only logged.
                LogUtils.error(throwable);
            }
        });
    }


    /**
     * Refreshes the stored account user when logged in. doOnNext keeps the new user only on
     * success with non-null data, so otherwise the previous user stays. The empty subscribe exists
     * only to start the request, and errors are ignored.
     */
    private void loadAccount() {
        if (App.isLoggedIn()) {
            ApiFactory.myApi().getAccountInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .doOnNext(new Action1<MyApi.Account>() {
                        @Override
                        public void call(MyApi.Account account) {
                            if (account.isSuccess()) {
                                AccountUser accountUser = account.getData();
                                if (accountUser != null) {
                                    App.setAccountUser(accountUser);
                                }
                            }
                        }
                    })
                    .subscribe(new Action1<MyApi.Account>() {
                        @Override
                        public void call(MyApi.Account account) {
                            //ignore result
                        }
                    }, HttpHelper.ignoreError());
        }
    }

    /**
     * Follows the "data" extra as a link. It returns the link handler's result, or false when
     * there is no intent or the extra is null or empty.
     */
    private boolean handleLaunchIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            String destinationUrl = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(destinationUrl)) {
                return AppNavigator.handleLinkWithFallback(this, destinationUrl, null, true);
            }
        }

        return false;
    }

    /**
     * Recomputes the badge on every start. It is visible only for a logged-in user with a new
     * notice or a letter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (App.isLoggedIn() && App.getAccountUser() != null) {
            mMyBadge.setVisibility(App.getMessage().hasNewNotify() || App.getMessage().hasLetter() ?
                    View.VISIBLE :
                    View.GONE);
        } else {
            mMyBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleLaunchIntent reads this one and not the launch
        // intent.
        setIntent(intent);
        if(!handleLaunchIntent()) {
            // Only page value 4 is handled, switching to the service tab. Other values, and -1
            // when the extra is absent, do nothing.
            switch (intent.getIntExtra("targetPage", -1)) {
                case 4:
                    tabManager.switchTo("service");
                    break;
            }
            String targetAction = intent.getStringExtra("targetAction");
            if(!TextUtils.isEmpty(targetAction)) {
                // "target_action_exit" finishes the activity. "target_action_logout" matches but
                // does nothing.
                switch (targetAction) {
                    case "target_action_exit":
                        finish();
                        break;
                    case "target_action_logout":
                        break;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tabManager.saveState(outState);
    }

    /**
     * Request code 3 matches the login opened from a notice dialog. On return, the route planner
     * opens if the user is now logged in, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (App.isLoggedIn()) {
                    AppNavigator.openRoutePlanner(this);
                }
                break;
        }
    }

    /**
     * On the charging or community tab that is already current, two taps within 300 ms scroll its
     * list to the top. For example, taps at 1000 and 1200 are 200 ms apart and scroll, while taps
     * at 1000 and 1400 only record 1400. Any other tap switches tabs. Community, service and my
     * also show that tab's launch notice, using labels "2", "3" and "1".
     */
    @OnClick({R.id.charging, R.id.community, R.id.service, R.id.my})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charging:
                Analytics.onEvent(this, "充电-主页");
                if ("charging".equals(tabManager.getCurrentTag())) {
                    long now = SystemClock.elapsedRealtime();

                    //双击回到列表顶部
                    if ((now - lastChargingClickTime) > 300) {
                        lastChargingClickTime = now;
                    } else {
                        // Resetting to zero makes a third quick tap start a new pair instead of
                        // scrolling again.
                        lastChargingClickTime = 0;
                        Fragment fragment = tabManager.getCurrentFragment();
                        if (fragment != null && fragment instanceof ChargingFragment) {
                            // Scrolls only when the charging tab is showing its spots list.
                            Fragment baseFragment = ((ChargingFragment) fragment).getCurrentChildFragment();
                            if (baseFragment != null && baseFragment instanceof SpotsListFragment) {
                                ((SpotsListFragment) baseFragment).backToTop();
                            }
                        }
                    }
                } else {
                    tabManager.switchTo("charging");
                }

                break;
            case R.id.community:
                if ("community".equals(tabManager.getCurrentTag())) {
                    long now = SystemClock.elapsedRealtime();

                    //双击回到列表顶部
                    if ((now - lastCommunityClickTime) > 300) {
                        lastCommunityClickTime = now;
                    } else {
                        lastCommunityClickTime = 0;
                        Fragment fragment = tabManager.getCurrentFragment();
                        if (fragment != null && fragment instanceof BrandContainerFragment) {
                            Fragment baseFragment = ((BrandContainerFragment) fragment)
                                    .getCommunityFragment();
                            if (baseFragment != null && baseFragment instanceof CommunityFragment) {
                                ((CommunityFragment) baseFragment).backToTop();
                            }
                        }
                    }
                } else {
                    // For community, the analytics event and the notice fire only on a switch,
                    // unlike charging, whose event fires on every tap.
                    Analytics.onEvent(this, "社区-主页");
                    tabManager.switchTo("community");
                    showLaunchNotify("2");
                }
                break;
            case R.id.service:
                Analytics.onEvent(this, "服务-主页");
                tabManager.switchTo("service");
                showLaunchNotify("3");
                break;
            case R.id.my:
                Analytics.onEvent(this, "我的-主页");
                tabManager.switchTo("my");
                showLaunchNotify("1");
                break;
        }
    }

    /**
     * Shows at most one cached notice per call: the first one whose launch type equals the label
     * and that has not been shown. It marks that notice shown and writes the whole list back so
     * the flag persists. A null or empty cache does nothing.
     */
    public void showLaunchNotify(String notifyLabel){
        List<AppNotify> notifies = (List<AppNotify>) CacheStore.get(PrefKeys.NOTIFY_KEY);
        if(notifies!=null&&notifies.size()>0)
        {
            for (AppNotify notify:notifies)
            {
                if(notifyLabel.equals(notify.getLaunchType())&&!notify.getIsShow())
                {
                    showNotifyDialog(notify);
                    notify.setIsShow(true);
                    // This is set after showNotifyDialog, so inside that method currentNotify
                    // still refers to the previously shown notice.
                    currentNotify = notify;
                    CacheStore.put(PrefKeys.NOTIFY_KEY,notifies);
                    break;
                }
            }
        }

    }

    /**
     * If an earlier notice dialog is still open, it is dismissed and that notice's cached shown
     * flag is cleared, so it can appear again later. It then opens a new dialog with the notice
     * image loaded from its local file path.
     */
    private void showNotifyDialog(final AppNotify notify){
        if(notifyDialog!=null&&notifyDialog.getDialog() !=null
                &&notifyDialog.getDialog().isShowing())
        {
            notifyDialog.getDialog().dismiss();
            if(currentNotify != null)
            {
                List<AppNotify> notifies = (List<AppNotify>) CacheStore.get(PrefKeys.NOTIFY_KEY);
                for (AppNotify cache:notifies) {
                    if(currentNotify.equals(cache))
                    {
                        cache.setIsShow(false);
                        CacheStore.put(PrefKeys.NOTIFY_KEY,notifies);
                        break;
                    }
                }
            }
        }

        // The new dialog replaces the field, so the check above only ever sees the most recent
        // dialog.
        notifyDialog = new BackgroundDimDialog.Builder(this)
                .setContentLayout(R.layout.content_module_notify)
                .withDefaults()
                .build()
                .show();
        final DialogPlus dialogPlus = notifyDialog.getDialog();
        final ImageView imageView = (ImageView) dialogPlus.findViewById(R.id.image);
        final ImageView closeView = (ImageView) dialogPlus.findViewById(R.id.close);
        // The image is center-cropped, then given corners rounded by 8 dp.
        Glide.with(this)
                .load(new File(notify.getFilePath()))
                .bitmapTransform(new Transformation[]{
                        new CenterCrop(this),
                        new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(this).getBitmapPool(), FileUtils.dpToPx(this, 8), 0)
                })
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                        // The close button appears only once the image has loaded.
                        closeView.setVisibility(View.VISIBLE);
                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(notify.getUrl());
                if (uri.getScheme() != null && ("voltway".equals(uri.getScheme()) || "cl".equals(uri.getScheme())) && "trip".equals(uri.getHost())) {
                    if(!App.isLoggedIn()){
                        AppNavigator.openRegisterOrLoginFromActivity(MainActivity.this, 3);
                    }
                    else
                    {
                        AppNavigator.openRoutePlanner(MainActivity.this);
                    }
                    dialogPlus.dismiss();
                }
                else
                {
                    AppNavigator.handleLink(MainActivity.this, notify.getUrl(), null);
                    dialogPlus.dismiss();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();

            }
        });
    }

    /**
     * elapsedRealtime of the last back press that showed the exit tip.
     */
    private long lastBackPressTime;

    /**
     * An open info panel handles back first, and if it declines, panelCallback closes it. If
     * panelCallback is null, nothing happens. Otherwise the current tab fragment, which must be a
     * BaseFragment, gets the press. If it declines, a tip is shown, and only a second press within
     * 2000 ms closes the screen. For example, a press at 5000 shows the tip and a press at 6500
     * closes, while a press at 7500 shows the tip again.
     */
    @Override
    public void onBackPressed() {
        PanelFragment panelFragment = (PanelFragment) getSupportFragmentManager().findFragmentByTag("info_panel");
        if (panelFragment != null) {
            if (!panelFragment.onBackPressed()) {
                if (panelCallback != null) {
                    panelCallback.closePanel();
                }
            }
        } else {
            ///////////////////////////////////////////////////////////////////////////////////////////////////////
            ////                               获取当前tab页的fragment                                         ////
            ///////////////////////////////////////////////////////////////////////////////////////////////////////
            BaseFragment fragment = (BaseFragment) tabManager.getCurrentFragment();
            if (!fragment.onBackPressed()) {//--->当前fragment处理backPressed事件
                long now = SystemClock.elapsedRealtime();
                if ((now - lastBackPressTime) > 2000) {
                    Toaster.showMessage(R.string.back_pressed_tips);
                    lastBackPressTime = now;
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Adds the panel fragment under "info_panel" on first use, or shows the existing one. In both
     * cases the host and spot are set before commit. Only the enter animation is set, so the panel
     * slides in.
     */
    @Override
    public void bindPanel(PanelFragment.PanelHost panelCallback, Spot spot) {
        this.panelCallback = panelCallback;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom_panel, 0);
        PanelFragment panelFragment = (PanelFragment) fragmentManager.findFragmentByTag("info_panel");
        if (panelFragment == null) {
            panelFragment = new PanelFragment();
            fragmentTransaction.add(R.id.plug_info_panel, panelFragment, "info_panel");
        } else {
            fragmentTransaction.show(panelFragment);
        }

        panelFragment.setPanelHost(panelCallback);
        panelFragment.setSpot(spot);
        fragmentTransaction.commit();
    }

    @Override
    public void onPanelShown2() {
        PanelFragment panelFragment = (PanelFragment) getSupportFragmentManager().findFragmentByTag("info_panel");
        if (panelFragment != null) {
            // Forwards a location change to the panel only while a panel fragment exists.
            panelFragment.onLocationChanged();
        }
    }

    /**
     * Clears the callback and removes the panel fragment with a slide-out exit animation, so the
     * next bindPanel creates a fresh one. With no panel present, only the callback is cleared.
     */
    @Override
    public void onPanelHidden2() {
        this.panelCallback = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        PanelFragment panelFragment = (PanelFragment) fragmentManager.findFragmentByTag("info_panel");
        if (panelFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.slide_out_bottom_panel);

            fragmentTransaction.remove(panelFragment);
            fragmentTransaction.commit();
        }
    }

    @Subscribe
    public void onNotify(final ListItem event) {
        // Code 213 carries a Message payload and updates the badge through getHandler(). Code 421
        // stops the MQTT service, then after 5000 ms stores the restart time and starts
        // WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP. Other codes are ignored.
        switch (event.getCode()) {
            case 213:
                getHandler().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message message = (Message) event.getPayload();
                        mMyBadge.setVisibility(message.hasNewNotify() || message.hasLetter() ?
                                View.VISIBLE :
                                View.GONE);
                    }
                });
                break;
            case 421: {
                stopService(new Intent(this, FSMQTTService.class));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CacheStore.put(PrefKeys.LATEST_APP_RESTART_TIMESTAMP_KEY, new Date().getTime());
                        Intent intent = new Intent(getBaseContext(), WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 5000);
            }
            break;
        }
    }
    /**
     * Slides the footer back into place over 300 ms, and only when it is currently translated, so
     * repeated calls do not restart the animation.
     */
    public void showFooter() {
        if (mFooter.getTranslationY() != 0) {
            mFooter.animate()
                    .setDuration(300)
                    .translationY(0)
                    .start();
        }
    }
}
