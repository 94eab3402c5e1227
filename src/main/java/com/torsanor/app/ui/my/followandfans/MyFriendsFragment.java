/*
 * Screen with two tabs, one listing the users someone follows and one listing their fans, plus a
 * search entry and a back button. onCreate picks the user and the starting tab from the arguments.
 * onViewCreated builds the pager, whose adapter creates both list fragments at once.
 * onActivityCreated sets up the toolbar and search. Results with RESULT_OK from request 33 are
 * forwarded to the follow tab.
 */
package com.torsanor.app.ui.my.followandfans;

import android.app.Activity;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.my.search.SearchFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;

public class MyFriendsFragment extends BaseFragment {

    private FriendsPagerAdapter adapter;

    @Bind(R.id.edit_query) View mSearchEdit;
    @Bind(R.id.indicator) TabLayout mTabLayout;
    @Bind(R.id.pager) ViewPager mPager;

    private AccountUser user;

    private int fragmentType; // 1 或不传: 关注, 2: 粉丝

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle bundle = getArguments();

        // With arguments, the type defaults to 1 and the user comes from the bundle; without them,
        // the logged-in account and the follow tab are used.
        if (bundle != null) {
            fragmentType = bundle.getInt("fragmentType", 1);
            user = (AccountUser) bundle.getSerializable("user");
        } else {
            fragmentType = 1;
            user = App.getAccountUser();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FriendsPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);
        if (fragmentType == 2) {
            // Selecting page 1 before setupWithViewPager lets the tab strip show the fans tab as
            // selected when it reads the pager.
            mPager.setCurrentItem(1);
        }
        mTabLayout.setupWithViewPager(mPager);
        try {
            // Reads the TabLayout's private tab strip by reflection to draw a divider between
            // tabs, inset by 13dp at both ends; if the field is missing or inaccessible the error
            // is only logged and the tabs show without dividers.
            LinearLayout linearLayout = (LinearLayout) ReflectUtils.getFieldValue(mTabLayout, "mTabStrip");
            linearLayout.setDividerPadding(FileUtils.dpToPx(getActivity(), 13.0F));
            linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } catch (NoSuchFieldException e) {
            LogUtils.logError(e);
        } catch (IllegalAccessException e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back marks the activity result as OK before finishing, whatever happened on this
                // screen.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        AppUtil.addTitleView(getActivity(), toolbar, "\u5173\u6ce8/\u7c89\u4e1d");
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search runs as a separate screen whose result comes back to onActivityResult
                // under request code 16.
                ActivityNavigator.startFragmentForResult(MyFriendsFragment.this, SearchFragment.class, 16);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Only request 33 with a live view is handled, and the result is handed to the
                // follow tab at position 0; other codes and results are ignored.
                if(requestCode == 33&&isViewValid()){
                    Fragment fragment = adapter.getFragment(0);
                    if(fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "关注&粉丝";
    }

    /**
     * Supplies the two tabs in fixed order, follow then fans. Both fragments are created when the
     * adapter is constructed, from the outer user and arguments, so onCreate must already have
     * run.
     */
    class FriendsPagerAdapter extends FragmentPagerAdapter {

        UserFriendsFragment followFragment = UserFriendsFragment.newInstance(user, 1, getArguments());
        UserFriendsFragment fansFragment = UserFriendsFragment.newInstance(user, 2, getArguments());

        public FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the held tab for 0 or 1 and null for any other position.
         */
        public BaseFragment getFragment(int position){
            BaseFragment fragment = null;

            switch (position){
                case 0:
                    fragment = followFragment;
                    break;
                case 1:
                    fragment = fansFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child manager does not already hold a
            // fragment for the position.
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 and 1 get an empty title.
            String pageTitle = "";
            switch (position) {
                case 0:
                    pageTitle = "关注";
                    break;
                case 1:
                    pageTitle = "粉丝";
                    break;
            }
            return pageTitle;
        }
    }

}
