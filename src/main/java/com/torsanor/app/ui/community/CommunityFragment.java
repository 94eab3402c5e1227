/*
 * Hosts a brand's community screen: a toolbar with the brand title, a camera button and a brand
 * drop-down, a tabbed pager built by CommunityPagerAdapter, and a floating button for new posts.
 * The brand arrives through the newInstance arguments. It can change later through the drop-down
 * popup, which loads brands asynchronously and calls onBrandSelected to retitle the screen, cache
 * the choice and announce it on the bus. The fab and the camera both lead to showPublishOptions,
 * which goes through login with request code 100 when needed and then opens PostFragment with the
 * brand and a post type. Page 1 is handled as the topics tab, where the fab and the camera are
 * kept hidden.
 */
package com.torsanor.app.ui.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.community.post.PostFragment;
import com.torsanor.app.ui.community.post.PublishPost;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.VehicleBrandLoader;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.task.TaskResult;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommunityFragment extends BaseFragment implements View.OnClickListener, BrandSelectListener {

    @Bind(R.id.tool_bar) Toolbar mToolBar;
    @Bind(R.id.tab) TabLayout mTab;
    @Bind(R.id.bar_layout) AppBarLayout mBarLayout;
    @Bind(R.id.pager) ViewPager mPager;
    @Bind(R.id.scrollable_layout) CoordinatorLayout mScrollableLayout;
    @Bind(R.id.fab) ImageButton mFab;

    /**
     * Returned by addTitleView in onViewCreated; onBrandSelected rewrites its text, and it is set
     * to null in onDestroyView.
     */
    private TextView titleView;
    private View cameraButton;
    /**
     * Set in onCreate from the arguments, replaced by onBrandSelected, and passed as carBrand to
     * every post screen this fragment opens.
     */
    private VehicleBrand brand;
    /**
     * Null until the first brand load completes, and reset to null by the dismiss listener; a
     * non-null value means a popup exists that has not yet been dismissed.
     */
    private BrandChoosePopup brandPopup;

    /**
     * Stores the brand under carBrand, the key onCreate reads back. A fragment created without
     * these arguments fails in onCreate with a NullPointerException.
     */
    public static Fragment newInstance(VehicleBrand brand) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putSerializable("carBrand", brand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The brand is read before super.onCreate, so it is already set for anything the base
        // class runs during creation.
        brand = (VehicleBrand) getArguments().getSerializable("carBrand");
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "社区";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_community, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);

        getHeaderLayout().setVisibility(View.GONE);
        // The status bar is made translucent in onCreate, so the content is padded down by its
        // height to keep the toolbar from sliding under it.
        getContentView().setPadding(0, getStatusBarHeight(), 0, 0);
        titleView = AppUtil.addTitleView(getActivity(), mToolBar, brand.getName() + "社区");

        cameraButton = LayoutInflater.from(getActivity()).inflate(R.layout.header_community_camera, mToolBar, false);
        // Inflating with mToolBar as parent but not attaching gives Toolbar.LayoutParams, which
        // makes this cast hold; the gravity then pins the button to the end of the toolbar.
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) cameraButton.getLayoutParams();
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mToolBar.addView(cameraButton);
        cameraButton.setOnClickListener(this);

        mBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fab logic is skipped on tab 1, which hides the fab on selection, so
                // collapsing the bar there never brings it back.
                if (mTab == null || mTab.getSelectedTabPosition() != 1) {
                    // The fab appears only when the bar is fully collapsed and hides only when it
                    // is fully open. With a scroll range of 300, an offset of -300 shows it and 0
                    // hides it, while -150 leaves it unchanged. Hiding also calls showFooter on
                    // the host, which must be a MainActivity or the cast throws.
                    if (appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset) && mFab.getVisibility() == View.GONE) {
                        mFab.setVisibility(View.VISIBLE);
                        mFab.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    } else if (verticalOffset == 0 && mFab.getVisibility() == View.VISIBLE) {
                        mFab.setVisibility(View.GONE);
                        mFab.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                        ((MainActivity) getActivity()).showFooter();
                    }
                }
            }
        });

        mTab.setTabMode(TabLayout.MODE_FIXED);
        try {
            // mTabStrip is a private field of TabLayout read through reflection to add dividers
            // between the tabs. If the field is missing or inaccessible, the error is logged and
            // the tabs show without dividers.
            LinearLayout slidingTabStrip = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
            slidingTabStrip.setDividerPadding(FileUtils.dpToPx(getActivity(), 13.0F));
            slidingTabStrip.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
            slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } catch (NoSuchFieldException e) {
            LogUtils.error(e);
        } catch (IllegalAccessException e) {
            LogUtils.error(e);
        }

        // The adapter receives the brand as it stands now; a later onBrandSelected does not
        // rebuild it and reaches the pages only through the bus event.
        mPager.setAdapter(new CommunityPagerAdapter(getChildFragmentManager(), getBrand()));
        mTab.setupWithViewPager(mPager);
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the topics tab, where the fab and camera are hidden; any other tab
                // brings the camera back but leaves the fab to the offset listener.
                if (tab.getPosition() == 1) {
                    //进到话题Tab
                    mFab.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.GONE);
                    Analytics.onEvent(getActivity(), "进入话题-社区");
                } else {
                    cameraButton.setVisibility(View.VISIBLE);
                    Analytics.onEvent(getActivity(), "进入动态-社区");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the first tab scrolls its page to the top when that page implements
                // Scrollable; reselecting other tabs does nothing.
                if (tab.getPosition() == 0 && getCurrentFragment() != null && getCurrentFragment() instanceof Scrollable) {
                    ((Scrollable) getCurrentFragment()).scrollToTop();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared while mPager is still set, before the base class tears the view
        // down.
        mPager.setAdapter(null);
        super.onDestroyView();
        titleView = null;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open brand popup and reports the press as handled; only when no
        // popup is showing does the base class decide.
        boolean handled = false;
        if (brandPopup != null && brandPopup.isShowing()) {
            brandPopup.hide();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    public VehicleBrand getBrand() {
        return brand;
    }

    @Override
    @OnClick({R.id.fab, R.id.menu})
    public void onClick(View view) {
        // The fab and the camera share the publish flow. R.id.camera is not among the @OnClick
        // ids, so that case only matches clicks that reach this listener in another way, such as
        // the camera button registered in onViewCreated.
        switch (view.getId()) {
            case R.id.fab:
            case R.id.camera:
                Analytics.onEvent(getActivity(), "发贴-社区");
                showPublishOptions();
                break;
            case R.id.menu:
                toggleBrandPopup();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                    }
                    break;
                // Image picks come back as a list under select_result and are forwarded to
                // PostFragment as resource with postType 1, next to the same carBrand key that
                // startPost uses.
                case 11:
                    ArrayList images = (ArrayList) data.getExtras().getSerializable("select_result");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("carBrand", brand);
                    bundle.putSerializable("resource", images);
                    bundle.putInt("postType", 1);
                    ActivityNavigator.startFragmentWithArgs(this, PostFragment.class, bundle);
                    break;
                case 100:
                    //登录之后，发布动态
                    showPublishOptions();
                    break;
            }
        }
    }

    @Override
    @Subscribe
    public void onNotify(final BusEvent event) {
        super.onNotify(event);
        // Handling is posted to the fragment's handler, so the views are touched on that handler's
        // thread and not on the thread that posted the bus event.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (event.getCode()) {
                    case 302:
                        TaskResult taskResult = (TaskResult) event.getPayload();
                        final PublishPost post = (PublishPost) taskResult.getTag();
                        switch (taskResult.getState()) {
                            case POSTING:
                                // Because the runnable can run after the views were unbound and
                                // nulled, both mTab and mPager are checked. While a post is being
                                // published, a visible fragment on another tab is switched back to
                                // page 0.
                                if (mTab != null && mTab.getSelectedTabPosition() != 0 && isVisible() && mPager != null) {
                                    mPager.setCurrentItem(0);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        });
    }

    private void toggleBrandPopup() {
        // The button cycles through three states: with no popup it loads brands and shows one,
        // with a showing popup it hides it, and with a hidden but undismissed popup it shows it
        // again. The camera fades out whenever the popup appears.
        final View cameraView = mToolBar.findViewById(R.id.camera);
        if (brandPopup == null) {
            loadPopupBrands();
        } else if (brandPopup.isShowing()) {
            brandPopup.hide();
        } else {
            brandPopup.show(mToolBar);
            cameraView.setVisibility(View.GONE);
            cameraView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        }
    }

    private void loadPopupBrands() {
        addSubscription(VehicleBrandLoader.loadBrands()
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<List<VehicleBrand>>() {
                    @Override
                    public void call(List<VehicleBrand> brands) {
                        showBrandPopup(brands);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load still opens the popup, with an empty brand list instead of
                        // an error.
                        showBrandPopup(new ArrayList<VehicleBrand>());
                    }
                }));
    }

    private void showBrandPopup(List<VehicleBrand> brands) {
        final View cameraView = mToolBar.findViewById(R.id.camera);
        brandPopup = new BrandChoosePopup(this, brands);
        brandPopup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping the reference here makes the next toggle load the brands again and
                // build a new popup.
                brandPopup = null;
                cameraView.setVisibility(View.VISIBLE);
                // The application context is used so the fade-in can load even when the dismissal
                // happens after the fragment has left its activity.
                cameraView.startAnimation(AnimationUtils.loadAnimation(App.getInstance().getApplicationContext(), android.R.anim.fade_in));
            }
        });
        brandPopup.show(mToolBar);
        cameraView.setVisibility(View.GONE);
        cameraView.startAnimation(AnimationUtils.loadAnimation(App.getInstance().getApplicationContext(), android.R.anim.fade_out));
    }

    private void showPublishOptions() {
        if (!App.isLoggedIn()) {
            // Request code 100 is handled in onActivityResult by calling this method again once
            // login succeeds.
            AppNavigator.openRegisterOrLoginForResult(this, 100);
        } else {
            new PostTypeDialog(getActivity(), new PostTypeDialog.PostTypeListener() {
                @Override
                public void onPostTypeSelected(Dialog dialog, int type) {
                    // Dialog choice 0 maps to post type 1 and choice 1 to post type 2; any other
                    // choice closes without opening a post screen.
                    switch (type) {
                        case 0:
                            startPost(1);
                            break;
                        case 1:
                            startPost(2);
                            break;
                    }
                }
            }).show();
        }
    }

    private void startPost(int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("carBrand", brand);
        bundle.putInt("postType", type);
        ActivityNavigator.startFragmentWithArgs(this, PostFragment.class, bundle);
    }

    @Override
    public void onBrandSelected(VehicleBrand brand) {
        this.brand = brand;

        // The choice is saved under CAR_BRAND_KEY and then sent as a ListItem with code 301, so
        // subscribers can reload for the new brand while this fragment only updates its title.
        CacheStore.put(PrefKeys.CAR_BRAND_KEY, brand);
        titleView.setText(String.format("%s社区", brand.getName()));
        BusProvider.getInstance().post(new ListItem(301, brand));
    }

    /**
     * Double tap on the community tab: the current page goes back to its first row when it can.
     */
    public void backToTop() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof Scrollable) {
            ((Scrollable) fragment).scrollToTop();
        }
    }

    public Fragment getCurrentFragment() {
        // The adapter's instantiateItem is asked for the page at the current position; the result
        // is null when mPager is unset, which happens after the view is unbound.
        return mPager != null ? (Fragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem()) : null;
    }
}
