/*
 * Builds one BaseSpotCommentFragment subclass per tab position, and formats each title from a
 * count field that setCount picks by type code. setCount then calls notifyDataSetChanged, so views
 * observing the adapter read the titles again.
 */
package com.torsanor.app.ui.my.site;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Tabs for reviews, verifications and questions. Each title carries its count once known.
 */
public class MyCommentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each count belongs to one tab; setCount maps type codes onto them.
     */
    private int commentCount;
    private int verifyCount;
    private int questionCount;

    public MyCommentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
        BaseSpotCommentFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new CommentFragment();
                break;
            case 1:
                fragment = new VerifyCommentFragment();
                break;
            case 2:
                fragment = new QuestionFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the cases in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // text stays null only for a position outside 0 to 2.
        String text = null;
        switch (position) {
            case 0:
                // A negative count shows the bare label. Zero or more is shown in brackets, e.g. 5
                // gives "点评(5)". Counts start at 0, so titles read (0) until set.
                if (commentCount >= 0) {
                    text = String.format("点评(%d)", commentCount);
                } else {
                    text = "点评";
                }
                break;
            case 1:
                if (verifyCount >= 0) {
                    text = String.format("验证(%d)", verifyCount);
                } else {
                    text = "验证";
                }
                break;
            case 2:
                if (questionCount >= 0) {
                    text = String.format("提问(%d)", questionCount);
                } else {
                    text = "提问";
                }
                break;
        }
        return text;
    }

    // type: 11 点评, 12 提问, 13 验证
    public void setCount(int count, int type) {
        // Type codes differ from tab order: 12 is question but tab 2, 13 is verify but tab 1.
        // Unknown types change no count.
        switch (type) {
            case 11:
                commentCount = count;
                break;
            case 12:
                questionCount = count;
                break;
            case 13:
                verifyCount = count;
                break;
        }
        // Called even for an unknown type, so the adapter is refreshed whether or not a count
        // changed; BaseSpotCommentFragment calls setCount after each successful load.
        notifyDataSetChanged();
    }
}
