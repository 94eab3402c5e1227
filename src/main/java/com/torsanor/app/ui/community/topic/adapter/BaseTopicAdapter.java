/*
 * Binds SocialModel topics into the shared topic row: an icon over a light grey ColorDrawable, a
 * follow image chosen from the follow flag, the name wrapped in '#', the summary and a highlighted
 * popularity count. convert ends by calling bindItemListeners, the hook subclasses may override;
 * by default it marks the first three data rows with rank icons.
 */
package com.torsanor.app.ui.community.topic.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.ViewUtils;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

public abstract class BaseTopicAdapter extends BaseRecyclerAdapter<SocialModel> {

    public BaseTopicAdapter(List<SocialModel> data) {
        super(R.layout.item_list_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SocialModel item) {
        helper.setOnChildClickListener(R.id.follow, new ChildClickListener());
        ImageLoader.loadDrawable((ImageView) helper.findView(R.id.icon), new ColorDrawable(Color.parseColor("#e5e5e5")), item.iconUrl);
        helper.setImageResource(R.id.follow, item.follow ? R.drawable.bg_selector_unfollow_topic : R.drawable.bg_selector_follow_topic);
        helper.setText(R.id.title, "#" + item.name + "#");
        helper.setText(R.id.desc, item.summary);

        String count = item.popularity + "热度";
        // The highlight runs from 0 to length minus 2, which leaves out the two-character suffix:
        // popularity 128 gives '128热度', length 5, range 0 to 3, covering the digits.
        helper.setText(R.id.count, ViewUtils.highlightText(context, count, 0, count.length() - 2, R.color.main_color_normal));

        bindItemListeners(helper);
    }

    protected void bindItemListeners(BaseViewHolder helper) {
        // Header rows are subtracted so ranks start at the first data row: with one header,
        // adapter position 1 becomes 0 and gets the first rank icon. The default case hides the
        // icon so a recycled row does not keep an old rank.
        int position = helper.getAdapterPosition() - getHeaderCount();
        switch (position) {
            case 0:
                helper.setVisible(R.id.icon_rank, true);
                helper.setImageResource(R.id.icon_rank, R.drawable.ic_ranking_1);
                break;
            case 1:
                helper.setVisible(R.id.icon_rank, true);
                helper.setImageResource(R.id.icon_rank, R.drawable.ic_ranking_2);
                break;
            case 2:
                helper.setVisible(R.id.icon_rank, true);
                helper.setImageResource(R.id.icon_rank, R.drawable.ic_ranking_3);
                break;
            default:
                helper.setVisible(R.id.icon_rank, false);
                break;
        }
    }

}
