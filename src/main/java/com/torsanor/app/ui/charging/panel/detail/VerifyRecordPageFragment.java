/*
 * Two-tab screen for a spot's owner verification records. onCreate reads the Spot from the
 * arguments, and onViewCreated sets up the toolbar and connects a fixed pager adapter to the tab
 * layout. The adapter builds each page with VerifyRecordFragment.newInstance(spot, position), so
 * the tab position is passed as the page's second argument.
 */
package com.torsanor.app.ui.charging.panel.detail;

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

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;

/**
 * A spot's owner verification records in two tabs: cars that charged here (type 0, where the user
 * can submit a result of his own) and cars that failed (type 1). Expects the Spot under "spot";
 * a submitted result sets this screen's activity result through the type-0 page.
 */
public class VerifyRecordPageFragment extends BaseFragment {

    @Bind(R.id.tab)
    TabLayout mTab;
    @Bind(R.id.pager)
    ViewPager mPager;

    private Spot spot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the Spot under "spot", and the adapter hands it to every page.
        spot = (Spot) getArguments().getSerializable("spot");
    }

    @Override
    protected String getPageName() {
        return "车主验证";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_verify_record_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The child fragment manager keeps the pages owned by this fragment, so they are restored
        // and destroyed with it.
        mPager.setAdapter(new RecordPagerAdapter(getChildFragmentManager()));
        mTab.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the adapter's titles, so the adapter has to be
        // set first.
        mTab.setupWithViewPager(mPager);
    }

    class RecordPagerAdapter extends FragmentPagerAdapter {

        RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no page exists yet for the position, so
            // restored pages keep the arguments they were created with.
            return VerifyRecordFragment.newInstance(spot, position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the failure title; with a count of 2, that is only
            // position 1.
            return position == 0 ? "验证成功" : "验证失败";
        }
    }
}
