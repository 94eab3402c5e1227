/*
 * Binds activity entries, held as SocialModel, into the activity row layout: an image over a light
 * grey ColorDrawable, the name, and a description text from TopicActivityInfo.
 */
package com.torsanor.app.ui.community.topic.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TopicActivityInfo;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

public class TopicActivityAdapter extends BaseRecyclerAdapter<SocialModel> {

    public TopicActivityAdapter(List<SocialModel> data) {
        super(R.layout.item_list_activities, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SocialModel item) {
        // This row loads imageUrl, not the iconUrl used by the topic and news rows.
        ImageLoader.loadDrawable((ImageView) helper.findView(R.id.icon), new ColorDrawable(Color.parseColor("#e5e5e5")), item.imageUrl);
        helper.setText(R.id.title, item.name);
        // The remain_time view gets the text that TopicActivityInfo.getActivityDesc builds from
        // the item's activityInfo.
        helper.setText(R.id.remain_time, TopicActivityInfo.getActivityDesc(item.activityInfo));
    }

}
