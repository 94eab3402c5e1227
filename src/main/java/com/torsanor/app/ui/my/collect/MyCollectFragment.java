/*
 * Hosts the favorites tabs and keeps a toolbar edit button in step with whichever child list is
 * showing. onCreate reads selectMode, adopts the children the child fragment manager restored
 * under the pager's tags, and gives each one a back reference. CollectPagerAdapter then gives
 * those same instances the selectMode argument and hands them to the ViewPager. The edit button
 * exists only when selectMode is 0: switching tabs resets editing, clicks toggle it on the current
 * tab's child, and children report back through updateEditButton or updateEditButtonForTab.
 */
package com.torsanor.app.ui.my.collect;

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

import com.torsanor.app.R;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;

/**
 * Favorites screen: a tabbed pager of news, article and, in select mode 1, charging station lists.
 * Child fragments are held as fields, taking the instances restored by the child fragment manager
 * when there are any, so the pager and this class always talk to the same instances.
 */
public class MyCollectFragment extends BaseFragment {

    @Override
    protected String getPageName() {
        return "我的收藏";
    }
    @Bind(R.id.tab)
    TabLayout mTab;
    @Bind(R.id.pager)
    ViewPager mPager;

    /**
     * Created eagerly; onCreate replaces each with the restored instance when one is found.
     */
    MyCollectNewsFragment newsFragment = new MyCollectNewsFragment();
    MyCollectArticleFragment articleFragment = new MyCollectArticleFragment();

    MyCollectChargerPointFragment chargerPointFragment = new MyCollectChargerPointFragment();

    /**
     * Only created when selectMode is 0, which is why both update methods check selectMode before
     * touching it.
     */
    TextView editButton;
    private boolean editing = false;
    private int selectMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());

        if (getArguments() != null) {
            selectMode = getArguments().getInt("selectMode");
        }

        // The tag "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter gives
        // its fragments, so a match is the child the pager itself will reuse.
        Fragment restored = findRestoredChild(0);
        if (restored instanceof MyCollectNewsFragment) {
            newsFragment = (MyCollectNewsFragment) restored;
        }
        restored = findRestoredChild(1);
        if (restored instanceof MyCollectArticleFragment) {
            articleFragment = (MyCollectArticleFragment) restored;
        }
        restored = findRestoredChild(2);
        if (restored instanceof MyCollectChargerPointFragment) {
            chargerPointFragment = (MyCollectChargerPointFragment) restored;
        }

        // Back references are set after adoption so that restored children get them too.
        newsFragment.setParentFragment(this);
        articleFragment.setMyCollectFragment(this);
        chargerPointFragment.setParentFragment(this);
    }

    private Fragment findRestoredChild(int position) {
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_collect_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(),toolbar,getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mTab.setTabMode(TabLayout.MODE_FIXED);
        // Show dividers between tabs through the private tab strip
        try {
            // Reads TabLayout's private tab strip by reflection; if the field is absent or
            // inaccessible the error is logged and the tabs show without dividers.
            LinearLayout tabStrip = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
            tabStrip.setDividerPadding(FileUtils.dpToPx(getActivity(), 13.0F));
            tabStrip.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
            tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } catch (NoSuchFieldException e) {
            LogUtils.error(e);
        } catch (IllegalAccessException e) {
            LogUtils.error(e);
        }

        mPager.setAdapter(new CollectPagerAdapter(getChildFragmentManager()));
        mTab.setupWithViewPager(mPager);

        // The edit button and the custom tab listener exist only when selectMode is 0.
        if (selectMode == 0) {
            editButton = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.header_my_setting, getToolbar(), false);
            editButton.setText("编辑");
            editButton.setTextColor(getResources().getColor(R.color.textColorSelected));
            // Inflated with the toolbar as parent but not attached, so its layout params are
            // Toolbar.LayoutParams, which this cast relies on; END gravity puts the button at the
            // trailing edge.
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) editButton.getLayoutParams();
            lp.gravity = Gravity.END;
            getToolbar().addView(editButton);

            // setOnTabSelectedListener replaces the listener set by setupWithViewPager, so the
            // pager is moved by hand here. Each switch resets editing to false on the newly shown
            // child and shows the button only if that child has data.
            mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final TabLayout.Tab tab) {
                    mPager.setCurrentItem(tab.getPosition());
                    editing = false;
                    if(tab.getPosition() == 0) {
                        newsFragment.setEditMode(editing);
                        editButton.setVisibility(newsFragment.isDataLoaded() ? View.VISIBLE : View.GONE);
                    } else if(1 == tab.getPosition()){
                        articleFragment.setEditMode(editing);
                        editButton.setVisibility(articleFragment.isDataLoaded() ? View.VISIBLE : View.GONE);
                    } else {
                        chargerPointFragment.setEditMode(editing);
                        editButton.setVisibility(chargerPointFragment.isDataLoaded() ? View.VISIBLE : View.GONE);
                    }
                    editButton.setText(editing ? "完成" : "编辑");
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles editing and applies it to the child at the selected tab: 0 news, 1
                    // article, any other position the charger list.
                    editing = !editing;
                    editButton.setText(editing ? "完成" : "编辑");
                    if(mTab.getSelectedTabPosition() == 0) {
                        newsFragment.setEditMode(editing);
                    } else if(1 == mTab.getSelectedTabPosition()) {
                        articleFragment.setEditMode(editing);
                    } else {
                        chargerPointFragment.setEditMode(editing);
                    }
                }
            });
        }
    }

    /**
     * Applies whatever tab is selected; it is skipped when there is no edit button or the view is
     * no longer valid.
     */
    public void updateEditButton(boolean editMode, boolean dataLoaded) {
        if(selectMode == 0 && isViewValid()) {
            editButton.setText(editMode ? "完成" : "编辑");
            editButton.setVisibility(dataLoaded ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignores reports from tabs that are not selected: an article list at position 1 reporting
     * while tab 0 is shown changes nothing.
     */
    public void updateEditButtonForTab(boolean editMode, boolean dataLoaded, int position) {
        if(selectMode == 0 && isViewValid()) {
            if(mTab.getSelectedTabPosition() == position) {
                editButton.setText(editMode ? "完成" : "编辑");
                editButton.setVisibility(dataLoaded ? View.VISIBLE : View.GONE);
            }
        }
    }

    public class CollectPagerAdapter extends FragmentPagerAdapter {

        /**
         * One Bundle is shared by all three children; a child that already has arguments, such as
         * a restored one, keeps its own.
         */
        public CollectPagerAdapter(FragmentManager fm) {
            super(fm);

            Bundle bundle = new Bundle();
            bundle.putInt("selectMode", selectMode);
            if (newsFragment.getArguments() == null) newsFragment.setArguments(bundle);
            if (articleFragment.getArguments() == null) articleFragment.setArguments(bundle);
            if (chargerPointFragment.getArguments() == null) chargerPointFragment.setArguments(bundle);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the held instances rather than new ones; a position outside 0 to 2 gives
            // null.
            ListFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = newsFragment;
                    break;
                case 1:
                    fragment = articleFragment;
                    break;
                case 2:
                    fragment = chargerPointFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The charger page, at position 2, exists only when selectMode is 1.
            return selectMode == 1 ? 3 : 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = newsFragment.getPageName();
                    break;
                case 1:
                    title = articleFragment.getPageName();
                    break;
                // The charger fragment's own getPageName returns a different text, so its tab
                // title is given here.
                case 2:
                    title = "充电站";
                    break;
            }
            return title;
        }

    }
}
