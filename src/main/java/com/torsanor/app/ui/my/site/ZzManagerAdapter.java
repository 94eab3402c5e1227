/*
 * Renders the user's managed charging stations in a RecyclerView, adding a load-more footer row
 * while the load-more callback reports more data. getItemCount, getItemViewType and getShare agree
 * on positions: the last position is the footer only when hasMore is true, and every other
 * position maps to the PlugShare at that index in the base adapter's list. The adapter also gives
 * DividerDecoration its gaps, which are 10dp high and filled with the bgH1 colour.
 */
package com.torsanor.app.ui.my.site;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.PlugShare;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class ZzManagerAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {

    private ZzManagerFragment fragment;

    /**
     * Divider height in pixels, converted from 10dp once at construction.
     */
    private int padding;
    private Drawable background;

    public ZzManagerAdapter(ZzManagerFragment fragment, List<PlugShare> plugShareList, LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback) {
        super(fragment.getActivity(), plugShareList, loadMoreCallback);
        this.fragment = fragment;
        padding = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
        background = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 1 is a station row and 2 the footer, which gets
        // its own item background.
        switch (viewType) {
            case 1:
                holder = new CollectHolder(inflater.inflate(R.layout.item_zz_manager, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindShare((CollectHolder) holder, position);
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public Object getItem(int position) {
        return getShare(position);
    }


    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return background;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        return position == getItemCount() ? 0 : padding;
    }

    @Override
    public int getItemCount() {
        // Example: 20 shares with hasMore true gives 21 items, with position 20 as the footer, and
        // with hasMore false it gives 20.
        int a = super.getItemCount();
        if (loadMoreCallback.hasMore()) {
            a++;
        }
        return a;
    }

    @Override
    public int getItemViewType(int position) {
        // 1: 站点, 2: 加载更多
        int a = 1;
        // Uses the same test as getShare, so no position is treated as both a station and the
        // footer.
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1) {
            a = 2;
        }
        return a;
    }

    public PlugShare getShare(int position) {
        // The footer position has no PlugShare, so it returns null instead of casting a list
        // element.
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1) {
            return null;
        }
        return (PlugShare) super.getItem(position);
    }


    private void bindShare(CollectHolder holder, int position) {
        PlugShare plugShare = getShare(position);

        holder.mName.setText(plugShare.getName() + "充电站");
        // applyChargerTime is multiplied by 1000 before formatting, so a stored value of 1 becomes
        // 1000 ms.
        holder.mApplyTime.setText("提交于" + FormatUtils.formatMillis(plugShare.getApplyChargerTime() * 1000L, "yyyy-MM-dd HH:mm"));

        // Status 1 means applied, 2 paid and 3 opened. Any other value sets neither text, so the
        // views keep whatever they last showed.
        switch (plugShare.getApplyChargerStatus()) {
            case 1:
                holder.mState.setTextColor(fragment.getResources().getColor(R.color.textColorPrimary));
                holder.mState.setText("已申请桩主");
                holder.mStatuInfo.setText("等待签合同");
                break;
            case 2:
                holder.mState.setTextColor(fragment.getResources().getColor(R.color.textColorPrimary));
                holder.mState.setText("已付款");
                holder.mStatuInfo.setText("等待联网施工");
                break;
            case 3:
                holder.mState.setTextColor(0xFF95D642);
                holder.mState.setText("桩主已开通");
                holder.mStatuInfo.setText("可使用桩主管理此站点");
                break;
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    static class CollectHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.apply_time)
        TextView mApplyTime;
        @Bind(R.id.statu)
        TextView mState;
        @Bind(R.id.statu_info)
        TextView mStatuInfo;

        public CollectHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
