/*
 * Binds SocialModel items into the news row layout, filling only the icon, the plain name as title
 * and the summary; unlike the topic rows there is no follow button, '#' wrapping, popularity count
 * or rank icon.
 */
package com.torsanor.app.ui.community.topic.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter<SocialModel> {

    public NewsAdapter(List<SocialModel> data) {
        super(R.layout.item_list_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SocialModel item) {
        ImageLoader.loadDrawable((ImageView) helper.findView(R.id.icon), new ColorDrawable(Color.parseColor("#e5e5e5")), item.iconUrl);
        helper.setText(R.id.title, item.name);
        helper.setText(R.id.desc, item.summary);
    }

}
