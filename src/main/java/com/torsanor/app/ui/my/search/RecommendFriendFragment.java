/*
 * Hosts two tabs of recommended friends, each a RecommendFriendListFragment for one list type, and
 * carries an optional chat share item through to them. onCreate reads the share item from the
 * arguments. onViewCreated builds the toolbar and, only for a logged-in user, styles the tab strip
 * and attaches the pager adapter; otherwise it sends the user to register or log in.
 * onActivityResult finishes the host with RESULT_OK when request 124 comes back OK.
 */
package com.torsanor.app.ui.my.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;

public class RecommendFriendFragment extends BaseFragment {
    @Bind(R.id.indicator)
    TabLayout mTab;
    @Bind(R.id.pager)
    ViewPager mPager;

    /**
     * Stays null unless the arguments carry "chatShareData", and is passed unchanged to both list
     * tabs.
     */
    private UserChatMessage.Media shareMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without the key, shareMedia stays null and the lists open user pages normally instead of
        // sharing.
        if (bundle != null && bundle.containsKey("chatShareData")) {
            shareMedia = (UserChatMessage.Media) bundle.getSerializable("chatShareData");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        AppUtil.addTitleView(getActivity(), getToolbar(), "推荐车友");

        if (App.isLoggedIn()) {
            try {
                // Reads TabLayout's internal "mTabStrip" field by reflection to draw dividers
                // between tabs. If the field can't be reached, the error is logged and the tabs
                // still work without dividers.
                LinearLayout tabStrip = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
                tabStrip.setDividerPadding(FileUtils.dpToPx(getActivity(), 13.0F));
                tabStrip.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
                tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            } catch (NoSuchFieldException e) {
                LogUtils.logException(e);
            } catch (IllegalAccessException e) {
                LogUtils.logException(e);
            }
            // The child fragment manager keeps the tab fragments tied to this fragment's
            // lifecycle.
            RecommendPagerAdapter adapter = new RecommendPagerAdapter(getChildFragmentManager(), shareMedia);
            mPager.setAdapter(adapter);
            mTab.setupWithViewPager(mPager);
        } else {
            // Without a login no adapter is set, so the pager stays empty.
            AppNavigator.openRegisterOrLogin(this);
        }

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_recommend_friend, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, and only for request code 124, where the host activity also
        // ends with RESULT_OK; other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 124:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;

            }
        }
    }

    @Override
    protected String getPageName() {
        return "推荐车友";
    }

    class RecommendPagerAdapter extends FragmentPagerAdapter {

        /**
         * Handed to every list fragment this adapter creates.
         */
        private final UserChatMessage.Media shareMedia;

        public RecommendPagerAdapter(FragmentManager fm, UserChatMessage.Media shareMedia) {
            super(fm);
            this.shareMedia = shareMedia;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * Position 0 lists type 2 and position 1 lists type 3. Any other position gives null,
         * which never happens while getCount() returns 2.
         */
        public BaseFragment getFragment(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = RecommendFriendListFragment.newInstance(2, shareMedia);
                    break;
                case 1:
                    fragment = RecommendFriendListFragment.newInstance(3, shareMedia);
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
            // Positions outside 0 and 1 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "活跃";
                    break;
                case 1:
                    title = "同城";
                    break;
            }
            return title;
        }

    }
}
