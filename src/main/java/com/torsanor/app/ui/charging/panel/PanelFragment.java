/*
 * Shows the bottom information panel for one charging spot on the map and, on demand, a detail
 * pager opened over it. A host first sets the PanelHost and then calls setSpot, which cancels
 * running requests, starts loadSpotDetail and posts a first redraw. loadSpotDetail zips three
 * requests, updates the Spot, then calls refreshSpotViews to redraw the title, distance, status,
 * post counts, operator area, comment count and banner. Tab clicks or an upward swipe add a
 * PanelPagerFragment tagged "tag_detail", back removes it, and favorite changes and location
 * updates are forwarded to it while it exists. The fields spot, fetching and operatorDetail are
 * shared across these methods, and results are handled on the fragment's handler.
 */
package com.torsanor.app.ui.charging.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Banner;
import com.torsanor.app.bean.ChargingOperator;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.UserVehicleRecord;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.ui.charging.panel.comment.CommentApi;
import com.torsanor.app.ui.dialog.share.ShareMenuBase;
import com.torsanor.app.ui.dialog.share.ShareModel;
import com.torsanor.app.ui.dialog.share.SocialShareDialog;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ChargingOperatorMap;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.obvezo.CacheStore;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.FinishableFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BackgroundDimDialog;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.view.UpDownSwipeLayout;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.text.SpanUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.SimpleAnimationListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * FinishableFragment supplies the onBackPressed hook. As an OnSwipeListener it gets onPanelExpand
 * and onPanelClose from mUpDownSwipeLayout, registered in onViewCreated.
 */
public class PanelFragment extends BaseFragment implements FinishableFragment, UpDownSwipeLayout.OnSwipeListener {

    /**
     * Each bound field below is filled by PanelFragment$$ViewBinder from content_plug_panel and
     * set back to null on unbind. They must stay non-private for that binder to reach them.
     */
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.super_count)
    TextView mSuperCount;
    @Bind(R.id.fast_count)
    TextView mFastCount;
    @Bind(R.id.slow_count)
    TextView mSlowCount;
    @Bind(R.id.distance)
    TextView mDistance;
    @Bind(R.id.state)
    TextView mState;
    @Bind(R.id.distance_layout)
    LinearLayout mDistanceLayout;
    @Bind(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @Bind(R.id.operator)
    TextView mOperator;
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.charges)
    TextView mCharges;
    @Bind(R.id.charger_types)
    TextView mChargerTypes;
    @Bind(R.id.public_layout)
    LinearLayout mPublicLayout;
    @Bind(R.id.image_person)
    ImageView mImagePerson;
    @Bind(R.id.person_name)
    TextView mPersonName;
    @Bind(R.id.person_charging_mode)
    TextView mPersonChargingMode;
    @Bind(R.id.personal_layout)
    RelativeLayout mPersonalLayout;
    @Bind(R.id.loading)
    SpinKitView mLoading;
    @Bind(R.id.info_layout)
    FrameLayout mInfoLayout;
    @Bind(R.id.banner)
    ImageView mBanner;
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.detail_layout)
    FrameLayout mDetailLayout;
    @Bind(R.id.plug_charger_layout)
    FrameLayout mPlugChargerLayout;
    @Bind(R.id.comment_count)
    TextView mCommentCount;
    @Bind(R.id.comment_layout)
    FrameLayout mCommentLayout;
    @Bind(R.id.tab_layout)
    LinearLayout mTabLayout;
    @Bind(R.id.navi)
    ImageView mNavi;
    @Bind(R.id.swipe_layout)
    UpDownSwipeLayout mUpDownSwipeLayout;
    @Bind(R.id.warp_layout)
    FrameLayout mWrapLayout;
    @Bind(R.id.share)
    ImageView mShare;
    @Bind(R.id.collect)
    ImageView mCollect;
    /**
     * Supplies location, page switching, panel closing and the draggable flag. It must be set
     * before the redraw that setSpot posts runs, because updateDistance reads
     * panelHost.getLocation().
     */
    private PanelHost panelHost;
    /**
     * The spot on show. setSpot replaces it, loadSpotDetail passes server data to spot.update, and
     * toggleFavorite flips its favorite value, so this one object drives every redraw.
     */
    private Spot spot;
    /**
     * True from the start of loadSpotDetail until its result or error arrives. While it is true,
     * refreshSpotViews disables the collect button and updateOperateView shows only the spinner.
     */
    private boolean fetching;
    /**
     * Set only by showPublicOperator, and only when the spot has exactly one operator. showPage
     * passes it to the pager, and no code here clears it when a later spot has several operators
     * or none.
     */
    private ChargingOperatorDetail operatorDetail;
    /**
     * Both subscriptions are kept so setSpot can cancel requests still running for the previous
     * spot before loading the next one.
     */
    private Subscription detailSubscription;
    private Subscription favoriteSubscription;
    /**
     * When false, the collect button skips its slide-in after the enter animation, and share and
     * collect skip their slide-out in onDestroyView.
     */
    private boolean collectAnimEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On a restore, any fragment tagged "info_panel" in the manager that holds this fragment
        // is removed before super.onCreate restores state.
        if (savedInstanceState != null) {
            FragmentManager fm = getFragmentManager();
            Fragment fragment = fm.findFragmentByTag("info_panel");
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the requested transition animation and hooks its end. After an enter transition
     * finishes, the collect button slides in 200 ms later and showStatusTips runs. With nextAnim 0
     * the method returns null and neither happens.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, final int nextAnim) {
        Animation loadAnimation = null;
        if (nextAnim != 0) {
            loadAnimation = AnimationUtils.loadAnimation(getContext(), nextAnim);
            loadAnimation.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (enter) {
                        if (collectAnimEnabled) {
                            mCollect.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The views may have been unbound during the 200 ms delay, so
                                    // mCollect is checked for null before it is used.
                                    if (mCollect != null) {
                                        Context context = getContext();
                                        Animation shareCollectAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right_share_collect);
                                        mCollect.setVisibility(View.VISIBLE);
                                        mCollect.startAnimation(shareCollectAnim);
                                    }
                                }
                            }, 200);
                        }
                        showStatusTips();
                    }
                }
            });
        }
        return loadAnimation;
    }

    /**
     * Picks the first matching case: status -9999 with the repair-tips flag still true, otherwise
     * service code 0 with the internal-tips flag still true. Any other spot returns without a
     * dialog. Both flags are read from CacheStore with default true. The dismiss listener tests
     * the same two conditions in the same order and writes false to the flag of the first one that
     * matches.
     */
    private void showStatusTips() {
        String description;
        String state;
        int statusIconRes;
        // Boolean.TRUE & a boolean unboxes to a plain logical AND, so this is just the cached
        // flag.
        if (-9999 == spot.getStatus() && Boolean.TRUE&CacheStore.get(PrefKeys.SPOT_REPAIR_TIPS_KEY, true)) {
            description = "当前站点正在维护中, 暂时无法使用";
            state = "";
            statusIconRes = R.drawable.ic_charger_guide01;
        } else if (0 == spot.getServiceCode() && Boolean.TRUE&CacheStore.get(PrefKeys.SPOT_INTERNAL_TIPS_KEY, true)){
            description = "当前站点仅供内部使用, 暂不对外开放";
            state = "";
            statusIconRes = R.drawable.ic_charger_guide02;
        } else {
            return;
        }


        // The builder chain ends in show(), and its result is the wrapper whose dialog the close
        // button dismisses below.
        final BackgroundDimDialog tipsDialog = new BackgroundDimDialog.Builder(getActivity()).setContentLayout(R.layout.dialog_content_plug_status_tips)
                .setListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        if (-9999 == spot.getStatus()) {
                            CacheStore.put(PrefKeys.SPOT_REPAIR_TIPS_KEY, false);
                        } else if (0 == spot.getServiceCode()) {
                            CacheStore.put(PrefKeys.SPOT_INTERNAL_TIPS_KEY, false);
                        }
                    }
                })
                .build()
                .show();
        final DialogPlus dialog = tipsDialog.getDialog();
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.getDialog().dismiss();
            }
        });
        TextView stateHintText = (TextView) dialog.findViewById(R.id.state);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.description);
        ImageView stateHintImage = (ImageView) dialog.findViewById(R.id.icon);

        stateHintText.setText(state);
        descriptionText.setText(description);
        stateHintImage.setImageResource(statusIconRes);

        // Sets the hint's bottom margin to the gap between mState's visible bottom and the screen
        // bottom, so the hint sits level with mState in the panel. For example, a 1920 px screen
        // height and a rect bottom of 1500 give a 420 px bottom margin.
        RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) stateHintText.getLayoutParams();
        Rect stateHintRect = new Rect();
        mState.getGlobalVisibleRect(stateHintRect);
        paramsText.setMargins(0, 0, 0, FileUtils.getScreenHeight(getActivity()) - stateHintRect.bottom);
    }

    @Override
    protected String getPageName() {
        return "电桩信息面板";
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned for the caller to place in
        // container.
        View contentView = inflater.inflate(R.layout.content_plug_panel, container, false);
        return contentView;
    }

    /**
     * While the detail pager is open, back slides the panel content back in, removes the pager
     * with a slide-out and returns true. Without a pager, the answer comes from BaseFragment.
     */
    @Override
    public boolean onBackPressed() {
        boolean hide = true;
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment detailPage = fragmentManager.findFragmentByTag("tag_detail");
        if (detailPage != null) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.panel_in);
            mWrapLayout.startAnimation(anim);
            mWrapLayout.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.slide_out_bottom_panel);
            transaction.remove(detailPage);
            transaction.commit();
        } else {
            hide = super.onBackPressed();
        }
        return hide;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Share and collect start hidden; the enter-animation hook in onCreateAnimation is what
        // shows collect. The operator list scrolls horizontally.
        mUpDownSwipeLayout.setOnSwipeListener(this);
        mCollect.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);
        mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The slide-out runs before super.onDestroyView, while the bound fields are still set. One
     * Animation instance is started on both buttons.
     */
    @Override
    public void onDestroyView() {
        if (collectAnimEnabled) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            mShare.setVisibility(View.GONE);
            mShare.startAnimation(animation);
            mCollect.setVisibility(View.GONE);
            mCollect.startAnimation(animation);
        }
        super.onDestroyView();
    }

    /**
     * 设置是否播放分享、收藏按钮的进出场动画
     */
    public void setCollectAnimEnabled(boolean _collectAnimEnabled) {
        collectAnimEnabled = _collectAnimEnabled;
    }

    /**
     * Starts three requests for the spot: the user's vehicle list, the spot's comments (with 1000
     * as the second argument) and the spot detail. zip waits for one item from each and emits the
     * detail, with the comment list's first item set as its last comment. That happens only when
     * the detail and comment responses both succeeded and the comment list is non-empty. An error
     * from any source goes to the error callback instead.
     */
    private void loadSpotDetail(final Spot spot) {
        fetching = true;
        ChargingApi chargingApi = ApiFactory.chargingApi();
        Observable<ChargingApi.SpotDetail> spotDetailRequest = chargingApi.getSpotDetail(spot.getId());
        Observable<CommentApi.SpotCommentList> commentRequest = ApiFactory.commentApi().fetchSpotComments(spot.getId(), 1000);
        MyApi myApi = ApiFactory.myApi();
        Observable<MyApi.MyCerCar> myVehicleInfoRequest = myApi.getMyVehicleList();
        // The subscription is stored before the chain runs, so setSpot can cancel it while it is
        // in flight.
        detailSubscription = Observable.zip(myVehicleInfoRequest, commentRequest, spotDetailRequest, new Func3<MyApi.MyCerCar, CommentApi.SpotCommentList, ChargingApi.SpotDetail, ChargingApi.SpotDetail>() {
            @Override
            public ChargingApi.SpotDetail call(MyApi.MyCerCar myCerCar, CommentApi.SpotCommentList spotCommentListBaseModel, ChargingApi.SpotDetail spotDetailBaseModel) {
                if (myCerCar.isSuccess()) {
                    List<UserVehicleRecord> validCars = new ArrayList<>();
                    List<UserVehicleRecord> myCars = myCerCar.getData();
                    for (UserVehicleRecord myCar : myCars) {
                        int status = myCar.getStatus();
                        if (1 == status) {
                            validCars.add(myCar);
                        }
                    }
                }
                if (spotDetailBaseModel.isSuccess() && spotDetailBaseModel.getData() != null) {
                    if (spotCommentListBaseModel.isSuccess() && spotCommentListBaseModel.getData() != null && spotCommentListBaseModel.getData().size() > 0) {
                        SocialModel latestComment = spotCommentListBaseModel.getData().get(0);
                        spotDetailBaseModel.getData().setLastComment(latestComment);
                    }
                }
                return spotDetailBaseModel;
            }
        }).subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .doOnNext(new Action1<ChargingApi.SpotDetail>() {
                    // Runs on the io thread before observeOn. A response with code 300000, or a
                    // detail whose deleted value is 1, removes the spot from the local spot table,
                    // keeping the database write off the handler.
                    @Override
                    public void call(ChargingApi.SpotDetail spotDetailBaseModel) {
                        // 已删除的直接从本地移除
                        if (spotDetailBaseModel.getCode() == 300000
                                || (spotDetailBaseModel.getData() != null && 1 == spotDetailBaseModel.getData().getDeleted())) {
                            DaoManager.getInstance(getActivity()).getDaoSession().getSpotDao().delete(spot);
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<ChargingApi.SpotDetail>() {
                    @Override
                    public void call(ChargingApi.SpotDetail spotDetailBaseModel) {
                        // fetching is cleared first so the redraw below re-enables collect and
                        // shows operator info instead of the spinner.
                        fetching = false;
                        if (spotDetailBaseModel.getData() != null && spotDetailBaseModel.isSuccess()) {
                            if (1 == spotDetailBaseModel.getData().getDeleted()) {
                                // The page switch needs the selected marker, which closing the panel clears.
                                panelHost.showPage(1);
                                panelHost.closePanel();
                                Toaster.showWarning("充电站已删除");
                            } else {
                                // The server data is handed to spot.update, then the panel redraws
                                // and any open pager is told to reload its data.
                                spot.update(spotDetailBaseModel.getData());
                                refreshSpotViews();
                                notifyDetailChanged();
                            }
                        } else {
                            // A failed response still redraws from the current spot data, which
                            // also replaces the spinner, and then shows the server message.
                            refreshSpotViews();
                            Toaster.showWarning(spotDetailBaseModel.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        // A network failure takes the same path as a failed response but shows the
                        // generic network error.
                        fetching = false;
                        refreshSpotViews();
                        Toaster.showNetworkError();
                    }
                });

        addSubscription(detailSubscription);
    }

    /**
     * Redraws every panel section from spot and fetching. The banner uses a local image when the
     * status is -9999 or the spot has no advertise banners, and the image differs between those
     * two cases. Otherwise Glide loads the first banner image, center-cropped with a placeholder.
     */
    private void refreshSpotViews() {
        mCollect.setEnabled(!fetching);
        mCollect.setSelected(spot.getFavorite() == 1);
        mTitle.setText(spot.getName());
        updateDistance();
        updateStateText();
        updatePostCounts();
        updateOperateView();
        updateCommentCount();

        // 广告
        if (spot.getStatus() == -9999 || spot.getSimpleInfo().getAdvertiseBanner() == null
                || spot.getSimpleInfo().getAdvertiseBanner().size() <= 0) {
            mBanner.setImageResource(spot.getStatus() == -9999?R.drawable.bg_charger_banner_repair:R.drawable.bg_charger_banner_normal);
        } else {
            Glide.with(PanelFragment.this).load(spot.getSimpleInfo().getAdvertiseBanner().get(0).getImage()).placeholder(R.drawable.ic_default_banner).crossFade().centerCrop().into(mBanner);
        }
    }

    /**
     * mState is visible only for status -9999 or service code 0, the same conditions
     * showStatusTips checks before it measures mState.
     */
    private void updateStateText() {
        if(-9999 == spot.getStatus()) {
            mState.setText("");
            mState.setVisibility(View.VISIBLE);
        } else {
            if (spot.getServiceCode() == 0) {
                mState.setText("");
                mState.setVisibility(View.VISIBLE);
            } else {
                mState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads counts from the post type map at keys 4, 2 and 1, for mSuperCount, mFastCount and
     * mSlowCount. A missing or zero count hides that view. A shown count gets SpotUtils' icon for
     * the same key as its left drawable, with bounds of 8 dp on each side. A null map hides all
     * three.
     */
    private void updatePostCounts() {
        Map<Integer, Integer> postTypeNum = spot.getSimpleInfo().getChargingPostTypeNum();
        if (postTypeNum != null) {
            Integer count = postTypeNum.get(4);
            // The null test comes first because comparing a null Integer with 0 would throw on
            // unboxing.
            if (count == null || 0 == count) {
                mSuperCount.setVisibility(View.GONE);
            } else {
                int padding = FileUtils.dpToPx(getActivity(), 8.0f);
                Bitmap bitmap = SpotUtils.createSpotTypeBitmap(getActivity(), 4);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setBounds(0, 0, padding, padding);
                mSuperCount.setCompoundDrawables(drawable, null, null, null);
                mSuperCount.setVisibility(View.VISIBLE);
                mSuperCount.setText(String.format("", count));
            }

            count = postTypeNum.get(2);
            if (count == null || 0 == count) {
                mFastCount.setVisibility(View.GONE);
            } else {
                int padding = FileUtils.dpToPx(getActivity(), 8.0f);
                Bitmap bitmap = SpotUtils.createSpotTypeBitmap(getActivity(), 2);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setBounds(0, 0, padding, padding);
                mFastCount.setCompoundDrawables(drawable, null, null, null);
                mFastCount.setVisibility(View.VISIBLE);
                mFastCount.setText(String.format("", count));
            }
            count = postTypeNum.get(1);
            if (count == null || 0 == count) {
                mSlowCount.setVisibility(View.GONE);
            } else {
                int padding = FileUtils.dpToPx(getActivity(), 8.0f);
                Bitmap bitmap = SpotUtils.createSpotTypeBitmap(getActivity(), 1);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setBounds(0, 0, padding, padding);
                mSlowCount.setCompoundDrawables(drawable, null, null, null);
                mSlowCount.setVisibility(View.VISIBLE);
                mSlowCount.setText(String.format("", count));
            }
        } else {
            mSuperCount.setVisibility(View.GONE);
            mFastCount.setVisibility(View.GONE);
            mSlowCount.setVisibility(View.GONE);
        }
    }

    /**
     * While fetching, only the spinner shows. Afterwards operate type 1 selects the personal owner
     * view, and types 2 and 4 select the public operator view. Any other type changes none of the
     * three sections.
     */
    private void updateOperateView() {
        if (fetching) {
            showLoading();
        } else {
            switch (spot.getOperateType()) {
                case 1:
                    showPersonalOperator();
                    break;
                case 2:
                case 4:
                    showPublicOperator();
                    break;
            }
        }
    }

    /**
     * The local operatorDetail here is a ChargingOperator and shadows the field of the same name;
     * this.operatorDetail is the field. The first operator is marked selected. With exactly one
     * operator, a blank name is first replaced by ChargingOperatorMap's detail for its key, and
     * that detail becomes the field. With several, CardOperatorAdapter shows them in mList and the
     * field is left as it was. Either way the first operator's charge info is shown.
     */
    private void showPublicOperator() {
        mPublicLayout.setVisibility(View.VISIBLE);
        mPersonalLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        List<ChargingOperator> chargingOperator = spot.getSimpleInfo().getOperators();
        if (chargingOperator != null && chargingOperator.size() != 0) {
            ChargingOperator operatorDetail = chargingOperator.get(0);
            operatorDetail.setSelected(true);
            if (chargingOperator.size() == 1) {
                mList.setVisibility(View.GONE);
                if (operatorDetail.getOperatorDetail() == null || null == operatorDetail.getOperatorDetail().getName()
                        || TextUtils.isEmpty(operatorDetail.getOperatorDetail().getName().trim())) {
                    operatorDetail.setOperatorDetail(ChargingOperatorMap.getOperatorDetail(operatorDetail.getOperatorKey()));
                }
                this.operatorDetail = operatorDetail.getOperatorDetail();
                mOperator.setText(String.format("", null == this.operatorDetail.getName() ? "" : this.operatorDetail.getName()));
            } else {
                mList.setVisibility(View.VISIBLE);
                mOperator.setText("");
                CardOperatorAdapter adapter = new CardOperatorAdapter(this, chargingOperator);
                mList.setAdapter(adapter);
            }
            mChargerTypes.setVisibility(View.GONE);
            showChargeInfo(operatorDetail);
        } else {
            mList.setVisibility(View.GONE);
            mOperator.setVisibility(View.VISIBLE);
            mOperator.setText("");
            mCharges.setText("");
            mChargerTypes.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spot's owner in place of the public operator section. The avatar is the owner
     * detail's logo, cropped to a circle with Glide's bitmap pool, with a default head as
     * placeholder. The name falls back to a fixed text when there is no owner, no owner detail or
     * an empty name. The fee line falls back to a fixed text when the fee description is empty.
     */
    private void showPersonalOperator() {
        mPublicLayout.setVisibility(View.GONE);
        mPersonalLayout.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);

        ChargingOperator operatorDetail = spot.getSimpleInfo().getOwner();
        String headUrl = "";
        if (operatorDetail != null && operatorDetail.getOperatorDetail() != null) {
            headUrl = operatorDetail.getOperatorDetail().getLogo();
        }
        Glide.with(this).load(headUrl).placeholder(R.drawable.ic_head_default).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())}).into(mImagePerson);
        SpannableString name = new SpannableString("");
        name.setSpan(new ForegroundColorSpan(0xff333333), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mPersonName.setText(name);
        mPersonName.append(operatorDetail != null && operatorDetail.getOperatorDetail() != null && !TextUtils.isEmpty(operatorDetail.getOperatorDetail().getName()) ? operatorDetail.getOperatorDetail().getName() : "暂无分享人信息");

        SpannableString mode = new SpannableString("");
        mode.setSpan(new ForegroundColorSpan(0xff333333), 0, mode.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mPersonChargingMode.setText(mode);
        mPersonChargingMode.append(TextUtils.isEmpty(spot.getSimpleInfo().getChargingFeeDesc()) ? "以运营商实际收费为准"
                : spot.getSimpleInfo().getChargingFeeDesc());
    }

    private void showLoading() {
        mPublicLayout.setVisibility(View.GONE);
        mPersonalLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * One handler for the seven clickable views, routed by id, which returns at once if
     * isViewValid is false. Comment, detail and plug charger open pager pages 2, 0 and 1. Share
     * and collect first require login, then share the spot or toggle the favorite. The banner
     * opens the first banner's url only when it is present and non-empty. Navi opens a navigation
     * chooser from the host location to the spot.
     */
    @OnClick({R.id.comment_layout, R.id.navi, R.id.plug_charger_layout, R.id.detail_layout, R.id.banner, R.id.collect, R.id.share})
    public void onClick(View view) {
        if (!isViewValid()) {
            return;
        }
        switch (view.getId()) {
            case R.id.comment_layout:
                showPage(2);
                break;
            case R.id.share:
                Analytics.onEvent(getActivity(), "分享-地图半页");
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(this);
                } else {
                    shareSpot();
                }
                break;
            case R.id.collect:
                Analytics.onEvent(getActivity(), "收藏-地图半页");
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(this);
                } else {
                    toggleFavorite();
                }
                break;
            case R.id.banner:
                if (spot.getSimpleInfo().getAdvertiseBanner() != null && spot.getSimpleInfo().getAdvertiseBanner().size()>0 &&
                        !TextUtils.isEmpty(spot.getSimpleInfo().getAdvertiseBanner().get(0).getUrl())) {
                    String url = spot.getSimpleInfo().getAdvertiseBanner().get(0).getUrl();
                    AppNavigator.handleLink(getActivity(), url, null);
                }
                break;
            case R.id.detail_layout:
                showPage(0);
                break;
            case R.id.plug_charger_layout:
                showPage(1);
                break;
            case R.id.navi:
                Analytics.onEvent(getActivity(), "导航-地图半页");
                LatLng end = new LatLng(spot.getLatitude(), spot.getLongitude());
                MapNavigator.showNaviChooser(getActivity(), panelHost.getLocation(), end, spot.getAddress());
                break;
        }
    }

    /**
     * The dialog's favorite entry goes through the same toggleFavorite as the collect button, so
     * both stay in step with spot.
     */
    protected void shareSpot() {
        SocialShareDialog menu = new SocialShareDialog(PanelFragment.this);
        menu.setShareModel(new ShareModel(spot, 1));
        menu.setShareMenu(new ShareMenuBase() {
            @Override
            public void onFavoriteClick() {
                toggleFavorite();
            }
        });
        menu.show();
    }

    /**
     * Disables collect here and in any open pager, then sends 0 when the current favorite is 1 and
     * 1 otherwise. Every result or error enables both buttons again, but only a successful
     * response flips spot.favorite and the selected state.
     */
    protected void toggleFavorite() {
        PanelPagerFragment panelPagerFragment = getDetailPage();
        if(panelPagerFragment != null) {
            panelPagerFragment.disableCollect();
        }
        mCollect.setEnabled(false);
        // Kept so setSpot can cancel it. Without that, the callback would flip the favorite of
        // whichever spot is current when it arrives.
        favoriteSubscription = ApiFactory.myApi().submitFavoriteSpot(spot.getFavorite() != 1 ? 1 : 0, spot.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        handleFavoriteResult(baseModel);
                    }

                    private void handleFavoriteResult(BaseModel baseModel) {
                        mCollect.setEnabled(true);
                        if (baseModel.isSuccess()) {
                            // selected is derived from the old value before setFavorite flips it.
                            // For example, favorite 1 gives selected false, then favorite 0.
                            // Swapping these two lines would invert the button.
                            mCollect.setSelected(spot.getFavorite() != 1);
                            spot.setFavorite(spot.getFavorite() != 1 ? 1 : 0);
                            Toaster.showMessage(spot.getFavorite() == 1 ? "" : "");
                        } else {
                            Toaster.showMessage(baseModel.getMessage());
                        }
                        PanelPagerFragment panelPagerFragment = getDetailPage();
                        if(panelPagerFragment != null) {
                            panelPagerFragment.enableCollect();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        PanelPagerFragment panelPagerFragment = getDetailPage();
                        if(panelPagerFragment != null) {
                            panelPagerFragment.enableCollect();
                        }
                        mCollect.setEnabled(true);
                        Toaster.showNetworkError();
                    }
                });
        addSubscription(favoriteSubscription);
    }

    /**
     * An upward swipe opens the pager at page 0 and returns true, but only when the host allows
     * dragging; otherwise it returns false and nothing opens.
     */
    @Override
    public boolean onPanelExpand() {
        if (!panelHost.isPanelDraggable()) {
            return false;
        }
        showPage(0);
        return true;
    }

    /**
     * A downward swipe always closes the panel through the host and reports the swipe as handled.
     */
    @Override
    public boolean onPanelClose() {
        panelHost.closePanel();
        return true;
    }

    /**
     * Without login, only the login screen opens. Otherwise the panel content animates out and is
     * hidden, and a new PanelPagerFragment for the page is added to content_container under
     * "tag_detail", carrying the current operatorDetail. onBackPressed and getDetailPage find it
     * by that tag.
     */
    private void showPage(int page) {
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLogin(this);
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.panel_out);
        mWrapLayout.startAnimation(anim);
        mWrapLayout.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom_panel, 0)
                .add(R.id.content_container, PanelPagerFragment.newInstance(page, operatorDetail), "tag_detail").commit();
    }

    public PanelHost getPanelHost() {
        return panelHost;
    }

    public void setPanelHost(PanelHost panelHost) {
        this.panelHost = panelHost;
    }

    public Spot getSpot() {
        return spot;
    }

    /**
     * Cancels the favorite and detail requests of the previous spot, resetting fetching only when
     * a detail request was cancelled. It then loads the new spot, which sets fetching again. The
     * redraw is posted to the handler rather than run inside this call, and it is skipped if the
     * view is not valid by then.
     */
    public void setSpot(Spot spot) {
        this.spot = spot;
        if (favoriteSubscription!= null && !favoriteSubscription.isUnsubscribed()) {
            favoriteSubscription.unsubscribe();
        }
        if (detailSubscription!= null && !detailSubscription.isUnsubscribed()) {
            detailSubscription.unsubscribe();
            fetching = false;
        }
        PanelFragment.this.loadSpotDetail(spot);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isViewValid()) {
                    notifyDetailChanged();
                    refreshSpotViews();
                }
            }
        });
    }

    /**
     * Redraws the distance and asks any open pager to refresh its detail for the new location.
     */
    public void onLocationChanged() {
        updateDistance();
        refreshDetailPage();
    }

    private void updateDistance() {
        // Checked here because onLocationChanged can arrive when no view is bound.
        if(!isViewValid()) return;
        LatLng myLocation = panelHost.getLocation();
        // Shows "--" when the host has no location; otherwise formats the distance
        // MapNavigator.calculateDistance gives from the host location to the spot.
        if (myLocation != null) {
            FormatUtils.DistanceText distanceText = FormatUtils.formatDistance(MapNavigator.calculateDistance(myLocation, new LatLng(spot.getLatitude(), spot.getLongitude())), false);
            mDistance.setText(distanceText.toString());
        } else {
            mDistance.setText("--");
        }
    }


    private void refreshDetailPage() {
        PanelPagerFragment pagerFragment = getDetailPage();
        if (pagerFragment != null) {
            pagerFragment.refreshDetail();
        }
    }

    /**
     * Returns the open pager or null. The cast holds because showPage is the only code here that
     * adds a fragment under "tag_detail".
     */
    private PanelPagerFragment getDetailPage() {
        return (PanelPagerFragment) getChildFragmentManager().findFragmentByTag("tag_detail");
    }

    /**
     * Used after new spot data arrives and calls refreshData. refreshDetailPage is used on
     * location changes and calls refreshDetail instead.
     */
    private void notifyDetailChanged() {
        PanelPagerFragment pagerFragment = getDetailPage();
        if (pagerFragment != null) {
            pagerFragment.refreshData();
        }
    }

    /**
     * Resets both texts to defDash and appends the operator's fee and pay type descriptions,
     * styled gray (0xff999999) through SpanUtils.applyStyle. An empty fee appends nothing. An
     * empty pay type appends defDash in its place.
     */
    public void showChargeInfo(ChargingOperator info) {
        String defDash = "";
        mCharges.setText(defDash);
        String price = info.getChargingFeeDesc();
        if (!TextUtils.isEmpty(price)) {
            SpannableStringBuilder notePrice = new SpannableStringBuilder(price);
            SpanUtils.applyStyle(notePrice, 0, price.length(), 0, 0xff999999);
            mCharges.append(notePrice);
        }
        mChargerTypes.setText(defDash);
        String type = info.getPayTypeDesc();
        type = !TextUtils.isEmpty(type) ? type : defDash;
        SpannableStringBuilder noteType = new SpannableStringBuilder(type);
        SpanUtils.applyStyle(noteType, 0, type.length(), 0, 0xff999999);
        mChargerTypes.append(noteType);
    }

    public void updateCommentCount() {
        int commentCount = spot.getSimpleInfo().getNumOfComments();
        // Caps the shown count: for example, 150 comments give "99+" and 42 give "42".
        String countText = commentCount > 99 ? "99+" : String.valueOf(commentCount);
        mCommentCount.setText(String.format("", countText));
    }

    public interface PanelController {
        void bindPanel(PanelHost host, Spot spot);

        void onPanelShown2();

        void onPanelHidden2();
    }

    /**
     * What the panel needs from its container: page switching, the current location, closing, and
     * whether the panel may be dragged. updateDistance shows that the location may be null.
     */
    public interface PanelHost {
        void showPage(int page);

        LatLng getLocation();

        void closePanel();

        boolean isPanelDraggable();
    }
}
