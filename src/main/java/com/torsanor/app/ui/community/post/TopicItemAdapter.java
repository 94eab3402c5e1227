/*
 * Binds each SocialModel to a topic row with title, summary, a highlighted popularity count and an
 * icon loaded with a default image.
 */
package com.torsanor.app.ui.community.post;

import android.widget.ImageView;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.ViewUtils;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

public class TopicItemAdapter extends BaseRecyclerAdapter<SocialModel> {

    public TopicItemAdapter(List<SocialModel> data) {
        super(R.layout.list_item_topics, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SocialModel item) {
        helper.setText(R.id.title, item.name);
        helper.setText(R.id.desc, item.summary);
        // Only the number is highlighted, because the end index drops the two-character suffix.
        // For example, popularity 128 gives a 5-character string, and the end index 3 covers just
        // the digits.
        String count = String.valueOf(item.popularity) + "热度";
        helper.setText(R.id.count, ViewUtils.highlightText(context, count, 0, count.length() - 2, R.color.main_color_normal));
        ImageView icon = (ImageView) helper.rootView.findViewById(R.id.icon);
        ImageLoader.loadIconDefault(icon, R.drawable.ic_default_image, item.iconUrl);
    }
}
