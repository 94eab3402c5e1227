/*
 * Shows a charging spot's details as three tabbed pages inside a parent PanelFragment. The
 * fragment reads the Spot from that parent and forwards favorite, share and comment-count actions
 * back to it. newInstance stores the starting tab and operator detail in the arguments, and
 * onCreate reads them together with the spot. onViewCreated builds the toolbar, pager adapter and
 * tabs only when the spot is non-null, then jumps to the starting tab. The public refresh, page
 * and collect methods use the bound views, so they need the view to exist, because onDestroyView
 * unbinds it.
 */
package com.torsanor.app.ui.charging.panel;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.charging.panel.comment.CommentListFragment;
import com.torsanor.app.ui.charging.panel.detail.DetailFragment;
import com.torsanor.app.ui.charging.panel.parking.ParkingFragment;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Use the {@link PanelPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PanelPagerFragment extends Fragment implements View.OnClickListener {

    @Bind(R.id.tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.tab)
    TabLayout mTab;
    @Bind(R.id.pager)
    ViewPager mPager;

    private View collectLayout;
    /**
     * Read from the parent PanelFragment in onCreate and again in refreshData. A null spot leaves
     * the toolbar, pager and tabs unset in onViewCreated.
     */
    private Spot spot;
    /**
     * Taken from the arguments under the class's simple name, the same key newInstance writes.
     */
    private ChargingOperatorDetail operatorDetail;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment PanelPagerFragment.
     */
    public static Fragment newInstance(int position, ChargingOperatorDetail detail) {
        // "position" picks the tab to open: 0 for details, 1 for parking, 2 for comments.
        PanelPagerFragment fragment = new PanelPagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable(ChargingOperatorDetail.class.getSimpleName(), detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the parent to be a PanelFragment. Both spot and operatorDetail are set
        // before super.onCreate runs.
        spot = ((PanelFragment) getParentFragment()).getSpot();
        operatorDetail = (ChargingOperatorDetail) getArguments().getSerializable(ChargingOperatorDetail.class.getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_pager_panel, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below, including the pager adapter, depends on a spot. Without one the screen
        // stays an unconfigured toolbar and an empty pager.
        if (null != spot) {
            mToolBar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseFragment) getParentFragment()).onBackPressed();
                }
            });
            AppUtil.addTitleView(getActivity(), mToolBar, "充电站详情");
            // Inflated with the toolbar as parent, so its layout params are Toolbar.LayoutParams,
            // which the next cast and the end-aligned gravity need.
            View collect = getLayoutInflater(savedInstanceState).inflate(R.layout.header_collect_share_menu, mToolBar, false);
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) collect.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            mToolBar.addView(collect);
            // The collect view is found only after the header is added to the toolbar, which lives
            // inside this fragment's view.
            collectLayout = view.findViewById(R.id.collect_layout);
            view.findViewById(R.id.comment_count_layout).setVisibility(View.GONE);
            View share = view.findViewById(R.id.share_layout);
            collectLayout.setOnClickListener(this);
            share.setOnClickListener(this);
            // Shown as selected when the spot's favorite flag equals 1.
            collectLayout.setSelected(1 == spot.getFavorite());

            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            mPager.setAdapter(pagerAdapter);

            mTab.setTabMode(TabLayout.MODE_FIXED);
            try {
                // Reaches the tab layout's internal strip by reflection to draw dividers between
                // tabs. If the field is missing, the error is logged and the tabs show without
                // dividers.
                LinearLayout tabStrip = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
                tabStrip.setDividerPadding(FileUtils.dpToPx(getActivity(), 13.0F));
                tabStrip.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
                tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                LogUtils.error(e);
            }
            // Called after setAdapter because the tabs are built from the adapter's count and page
            // titles. The setTabIcon calls below need these tabs to exist.
            mTab.setupWithViewPager(mPager);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // mPager becomes null once onDestroyView unbinds, so a late callback skips
                    // hiding the keyboard.
                    if (null != mPager) {
                        FileUtils.hideSoftKeyboard(getActivity(), mPager);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            setTabIcon(0, R.drawable.bg_charger_menu_detail);
            setTabIcon(1, R.drawable.bg_charger_menu_parking);
            setTabIcon(2, R.drawable.bg_charger_menu_reviews);

            // Deferred through the app handler so the jump runs after onViewCreated returns. For
            // example, newInstance(2, detail) ends on the comments tab.
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPager.setCurrentItem(getArguments().getInt("position"));
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, disableCollect and enableCollect would throw, since collectLayout is null.
        collectLayout = null;
        ButterKnife.unbind(this);
    }

    // TabLayout has no public access to a tab's text view, so it is reached by reflection
    private void setTabIcon(int position, int resId) {
        try {
            TabLayout.Tab tab = mTab.getTabAt(position);
            LinearLayout mView = (LinearLayout) ReflectUtils.getFieldValue(tab, "mView");
            TextView textView = (TextView) ReflectUtils.getFieldValue(mView, "mTextView");
            textView.setGravity(Gravity.CENTER);
            // On API 17 and later the icon is set as a start drawable, so it follows the layout
            // direction. Older versions put it on the left. The padding is the same in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
                textView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.space_mini));
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                textView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.space_mini));
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Otto calls this for each ListItem posted on a bus this fragment is registered with. Only
     * code 102 is handled, by pressing back on the host activity.
     */
    @Subscribe
    public void onNotify(ListItem item) {
        switch (item.getCode()) {
            case 102:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Creates a new child fragment for each tab. FragmentPagerAdapter keeps the fragments it has
     * added and calls getItem only when a page has none yet.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 exist, matching getCount; any other position throws.
            switch (position) {
                case 0:
                    return new DetailFragment();
                case 1:
                    return new ParkingFragment();
                case 2:
                    return new CommentListFragment();
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "详情";
                case 1:
                    return "车位";
                case 2:
                    // The comment count is capped in the title: 42 gives 点评(42), while 150 gives
                    // 点评(99+).
                    return String.format("点评(%s)", spot.getSimpleInfo().getNumOfComments() > 99 ? "99+" : spot.getSimpleInfo().getNumOfComments());
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public Spot getSpot() {
        return spot;
    }

    public ChargingOperatorDetail getOperatorDetail() {
        return operatorDetail;
    }

    /**
     * Reloads the spot from the parent and asks each attached child that implements PanelCallback
     * to refresh. It then rebuilds the tabs so titles such as the comment count are read again. If
     * the child manager reports no fragments, only the spot changes.
     */
    public void refreshData() {
        spot = ((PanelFragment) getParentFragment()).getSpot();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof PanelCallback) {
                    if (!fragment.isDetached()) {
                        ((PanelCallback) fragment).refresh();
                    }
                }
            }
            mTab.setupWithViewPager(mPager);
        }
    }

    /**
     * Calls loadRoute on each DetailFragment among the child fragments, and does nothing if there
     * are none.
     */
    public void refreshDetail() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DetailFragment) {
                    ((DetailFragment) fragment).loadRoute();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both actions log an analytics event and then delegate to the parent PanelFragment's
        // toggleFavorite or shareSpot.
        switch (v.getId()) {
            case R.id.collect_layout:
                Analytics.onEvent(getActivity(), "收藏-充电站详情");
                ((PanelFragment) getParentFragment()).toggleFavorite();
                break;
            case R.id.share_layout:
                Analytics.onEvent(getActivity(), "分享-充电站详情");
                ((PanelFragment) getParentFragment()).shareSpot();
                break;
        }

    }

    /**
     * Requires the view to be bound, since mPager is null after onDestroyView.
     */
    public void selectPage(int position) {
        mPager.setCurrentItem(position);
    }

    public void disableCollect() {
        collectLayout.setEnabled(false);
    }

    /**
     * Re-enables the collect button and resyncs its selected state with the spot's current
     * favorite flag.
     */
    public void enableCollect() {
        collectLayout.setEnabled(true);
        collectLayout.setSelected(1 == spot.getFavorite());
    }

    /**
     * Rebuilds the tabs from the adapter's titles, then has the parent update its comment count.
     */
    public void reloadTabs() {
        mTab.setupWithViewPager(mPager);
        ((PanelFragment)getParentFragment()).updateCommentCount();
    }
}
