/*
 * Timeline adapter for the topic detail screen that changes only the divider spacing.
 */
package com.torsanor.app.ui.community.topic.detail;

import android.support.v7.widget.RecyclerView;

import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.ui.community.dynamic.category.TimelineAdapter;
import com.obvezo.appbase.app.BaseFragment;

import java.util.List;

public class TopicDetailAdapter extends TimelineAdapter {

    public TopicDetailAdapter(BaseFragment fragment, List<TimelineModel> data) {
        super(fragment, data);
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        // Positions up to and including the header count get no spacing: with one header,
        // positions 0 and 1 get 0, and position 2 onward gets the inherited itemSpacing.
        return position <= getHeaderCount() ? 0 : itemSpacing;
    }

}
