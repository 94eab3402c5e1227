package com.torsanor.app.ui.my.message.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;
import com.squareup.otto.Subscribe;

/**
 * 社区消息提示
 */
public class SocialTipsFragment extends BaseFragment {

    @Bind(R.id.pager)
    ViewPager mPager;

    @Bind(R.id.tab)
    TabLayout mTab;

    /**
     * Created once with this fragment; TabsAdapter always returns these same instances.
     */
    MessageDynamicFragment dynamicFragment = new MessageDynamicFragment();
    AtMeFragment atMeFragment = new AtMeFragment();

    /**
     * Tab shown first; an int under "data" in the arguments overrides it.
     */
    private int initialTab = 0;

    @Override
    protected String getPageName() {
        return "社区提醒";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        //tab index
        getArguments();
        // The arguments must not be null here, or containsKey throws. "data" is a tab index: 0
        // dynamic, 1 at-me.
        if (getArguments().containsKey("data")) {
            initialTab = getArguments().getInt("data");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_social_tips, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // 自适应平分模式
        mTab.setTabMode(TabLayout.MODE_FIXED);
        // The tab strip is read reflectively from the field "mTabStrip". If that lookup fails, the
        // error is logged and the tabs show without dividers.
        try {
            // 通过反射取得 TabLayout 内部的 mTabStrip
            LinearLayout linearLayout = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
            // 13 dp inset at each end of every divider.
            linearLayout.setDividerPadding(FileUtils.dpToPx(getActivity(), 13.0F));
            //设置自定义分割线处理
            linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
            //设置正中
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        } catch (NoSuchFieldException e1) {
            LogUtils.logException(e1);
        } catch (IllegalAccessException e1) {
            LogUtils.logException(e1);
        }

        mPager.setAdapter(new TabsAdapter(getChildFragmentManager()));

        // tab切换监听
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //根据选中或非选中，设置TabItem文字的选中状态
                if (tab != null && tab.getCustomView() != null) {
                    if (tab.getPosition() == 0) {
                        tab.getCustomView().findViewById(R.id.text).setSelected(true);
                    }

                    if (tab.getPosition() == 1) {
                        tab.getCustomView().findViewById(R.id.text).setSelected(true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    if (tab.getPosition() == 0) {
                        tab.getCustomView().findViewById(R.id.text).setSelected(false);
                    }

                    if (tab.getPosition() == 1) {
                        tab.getCustomView().findViewById(R.id.text).setSelected(false);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The pager adapter must be set first, because this builds the tabs from its pages. It
        // rebuilds the tab list, so the custom hint views must be attached after it.
        mTab.setupWithViewPager(mPager);


        // Position 1 is the at-me tab and 0 the dynamic tab; these must match TabsAdapter.getItem.
        if (App.getMessage().getAtme() > 0) {
            updateAtmeHint(1, true);
        } else {
            updateAtmeHint(1, false);
        }
        if (App.getMessage().getTimeline() > 0) {
            updateDynamicHint(0, true);
        } else {
            updateDynamicHint(0, false);
        }
        // Runs after the hints are attached. ViewPager clamps an out-of-range initialTab to the
        // valid pages.
        mPager.setCurrentItem(initialTab);
    }

    private View atmeHint;
    private View dynamicHint;

    /**
     * The custom tab view is inflated only on the first call; later calls only toggle the hint.
     * INVISIBLE keeps its space so the tab text does not shift.
     */
    private void updateAtmeHint(int position, boolean visible) {
        if (atmeHint == null) {
            TabLayout.Tab tab = mTab.getTabAt(position);
            View tabCustom = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tablayout_atme, null);
            atmeHint = tabCustom.findViewById(R.id.hint);
            tab.setCustomView(tabCustom);
        }
        if (visible) {
            atmeHint.setVisibility(View.VISIBLE);
        } else {
            atmeHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same scheme as updateAtmeHint, for the dynamic tab.
     */
    private void updateDynamicHint(int position, boolean visible) {
        if (dynamicHint == null) {
            TabLayout.Tab tab = mTab.getTabAt(position);
            View tabCustom = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tablayout_dynamic, null);
            dynamicHint = tabCustom.findViewById(R.id.hint);
            tab.setCustomView(tabCustom);
        }
        if (visible) {
            dynamicHint.setVisibility(View.VISIBLE);
        } else {
            dynamicHint.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent notify) {
        // Code 213 re-reads both counters from App.getMessage() and updates both badges.
        switch (notify.getCode()) {
            case 213:
                // Posted to the fragment's handler so the view changes run on that handler's
                // thread, not the thread that posted the event.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (App.getMessage().getAtme() > 0) {
                            updateAtmeHint(1, true);
                        } else {
                            updateAtmeHint(1, false);
                        }
                        if (App.getMessage().getTimeline() > 0) {
                            updateDynamicHint(0, true);
                        } else {
                            updateDynamicHint(0, false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Exactly two pages, matching the tab positions used for the hints.
     */
    public class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);

            // Both children get this fragment's own argument bundle, including "data".
            dynamicFragment.setArguments(getArguments());
            atMeFragment.setArguments(getArguments());
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0..1 would give null; getCount keeps them out of range.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = dynamicFragment;
                    break;
                case 1:
                    fragment = atMeFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab 0 takes its title from dynamicFragment's page name; tab 1 has fixed text.
            String title = null;
            switch (position) {
                case 0:
                    title = dynamicFragment.getPageName();
                    break;
                case 1:
                    title = "@我的";
                    break;
            }
            return title;
        }
    }
}
