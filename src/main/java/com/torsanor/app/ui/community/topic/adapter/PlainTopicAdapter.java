/*
 * Topic adapter that adds nothing to the base, so it keeps rank icons on the first three rows.
 */
package com.torsanor.app.ui.community.topic.adapter;

import com.torsanor.app.bean.SocialModel;

import java.util.List;

public class PlainTopicAdapter extends BaseTopicAdapter {

    public PlainTopicAdapter(List<SocialModel> data) {
        super(data);
    }

}
