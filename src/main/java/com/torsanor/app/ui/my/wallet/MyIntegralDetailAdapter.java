/*
 * Adapter for the bonus record list: it shows one row per UserBonusRecord and, while the load-more
 * callbacks report hasMore, one extra footer row at the end. getItemCount, getItemViewType and
 * getRecord all test the same hasMore-and-last-position condition to tell the footer apart from
 * records. It also serves as the DividerDecoration provider, giving one shared divider drawable
 * with a 15 dp left inset and no divider at the first row.
 */
package com.torsanor.app.ui.my.wallet;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.UserBonusRecord;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class MyIntegralDetailAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider{

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders.
     */
    private final int itemType = 1;
    private final int moreType = 2;
    private int dividerSize = 1;
    private Drawable divider;

    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.score)
        TextView mScore;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.time)
        TextView mTime;

        public DataHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public MyIntegralDetailAdapter(BaseFragment fragment, List<UserBonusRecord> data, LoadMoreAdapter.LoadMoreCallbacks onItemClickListener) {
        super(fragment.getActivity(), data, onItemClickListener);
        // The divider drawable is loaded once here and handed to the decoration for every
        // position.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider, context.getTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Stays null for any view type other than the two defined here.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case itemType:
                holder = new DataHolder(inflater.inflate(R.layout.item_my_integral_detail, parent, false));
                break;
            case moreType:
                // The footer holder receives loadMoreCallback from the base adapter.
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case itemType:
                bindRecord((DataHolder) holder, getRecord(position));
                break;
            case moreType:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public Object getItem(final int position) {
        return getRecord(position);
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        // Example: with 5 rows, positions 1 to 4 get dividerSize and position 0 gets none; the
        // position equal to getItemCount() also gets none.
        return position == 0 || position == getItemCount() ? 0 : dividerSize;
    }

    @Override
    public int getDividerLeftMargin(int position, RecyclerView parent) {
        return FileUtils.dpToPx(context.getApplicationContext(), 15);
    }

    @Override
    public int getDividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    // one extra row at the end for the "load more" footer
    @Override
    public int getItemCount() {
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(final int position) {
        // Example: 20 records with hasMore give 21 rows and position 20 is the footer; without
        // hasMore all 20 positions are records.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? moreType : itemType;
    }

    public UserBonusRecord getRecord(int position) {
        // Returns null for the footer position, and getItem passes that null on, so only record
        // positions may reach bindRecord.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : (UserBonusRecord) super.getItem(position);
    }

    private void bindRecord(DataHolder dataHolder, UserBonusRecord record) {
        dataHolder.mName.setText(record.getActionDesc());
        // Positive values get an explicit plus sign; zero and negative values print as is,
        // negatives carrying their own minus.
        if (record.getValue() > 0) {
            dataHolder.mScore.setText("+" + record.getValue());
        } else {
            dataHolder.mScore.setText("" + record.getValue());
        }
        // ctime is scaled by 1000L to milliseconds for formatMillis; the long literal keeps the
        // product from overflowing int arithmetic.
        dataHolder.mTime.setText(FormatUtils.formatMillis(record.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
    }
}
