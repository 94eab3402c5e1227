/*
 * Binds topic banner rows. Each row shows the banner's title wrapped in '#' marks and loads the
 * banner image into the icon, with a grey ColorDrawable as the placeholder.
 */
package com.torsanor.app.ui.community.dynamic.category;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.torsanor.app.R;
import com.torsanor.app.bean.Banner;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * 车品牌话题页list head的话题banner
 */

public class TopicBannerAdapter extends BaseRecyclerAdapter<Banner> {
    public TopicBannerAdapter(List<Banner> data) {
        super(R.layout.item_list_topic_banner, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Banner item) {
        // A null title shows as "#null#", because string concatenation turns null into "null".
        helper.setText(R.id.title, "#" + item.getTitle() + "#");
        ImageLoader.loadDrawable(helper.<ImageView>findView(R.id.icon), new ColorDrawable(Color.parseColor("#d6d6d6")), item.image);
    }
}
