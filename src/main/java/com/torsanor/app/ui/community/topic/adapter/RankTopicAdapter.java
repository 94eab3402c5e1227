/*
 * Topic adapter identical to the base, showing rank icons on the first three data rows.
 */
package com.torsanor.app.ui.community.topic.adapter;

import com.torsanor.app.bean.SocialModel;

import java.util.List;

public class RankTopicAdapter extends BaseTopicAdapter {

    public RankTopicAdapter(List<SocialModel> data) {
        super(data);
    }

}
