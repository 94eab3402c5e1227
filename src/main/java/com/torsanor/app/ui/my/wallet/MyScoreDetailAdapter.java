/*
 * Adapter for the points record list. When its item list is empty it reports one row of the empty
 * type; otherwise it reports one data row per UserBonusRecord, showing description, signed value
 * and formatted time. It also serves as the DividerDecoration.Provider, supplying a divider
 * drawable of dividerHeight inset 15dp from the left. Items, inflater and context come from
 * RecyclerViewAdapter.
 */
package com.torsanor.app.ui.my.wallet;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.UserBonusRecord;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class MyScoreDetailAdapter extends RecyclerViewAdapter
        implements DividerDecoration.Provider {

    /**
     * getItemViewType only ever returns these two values, so onCreateViewHolder always builds one
     * of the two holders.
     */
    private final int TYPE_DATA = 1;
    private final int TYPE_EMPTY = 3;

    private int dividerHeight = 1; // 分割线高度
    private Drawable divider;

    public MyScoreDetailAdapter(BaseFragment fragment, List<UserBonusRecord> scoreList) {
        super(fragment.getActivity(), scoreList);
        // context is available only after the super call, which is why the divider is loaded after
        // it.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider, context.getTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_DATA:
                holder = new DataHolder(inflater.inflate(R.layout.item_my_integral_detail, parent, false));
                break;
            case TYPE_EMPTY:
                holder = new EmptyHolder(inflater.inflate(R.layout.empty_score_detail, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The empty row shows a fixed layout and needs no binding.
        switch (getItemViewType(position)) {
            case TYPE_DATA:
                bindRecord((DataHolder) viewHolder, getRecord(position));
                break;
        }
    }

    @Override
    public Drawable getDivider(int attachPosition, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerSize(int attachPosition, RecyclerView parent) {
        // Example: with 3 records, getItemCount is 3, so attach positions 0 and 3 get size 0 while
        // 1 and 2 get dividerHeight.
        if (attachPosition == 0 || attachPosition == getItemCount()) {
            return 0;
        }
        return dividerHeight;
    }
    @Override
    public int getItemCount() {
        // An empty list still reports one row so the empty layout can be shown.
        int size = items.size();
        if (size == 0) {
            return 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list size, never on the position.
        int size = items.size();
        if (size == 0) {
            return TYPE_EMPTY;
        } else {
            return TYPE_DATA;
        }
    }

    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.score)
        TextView mScore;
        @Bind(R.id.time)
        TextView mTime;


        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class MoreHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.more)
        LinearLayout mMore;

        protected MoreHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    public UserBonusRecord getRecord(int position) {
        // Calls super.getItem; calling the overridden getItem would recurse forever, since that
        // override calls back into this method.
        return (UserBonusRecord) super.getItem(position);
    }

    private void bindRecord(DataHolder holder, UserBonusRecord record) {
        holder.mName.setText(record.getActionDesc());
        // Example: 5 shows "+5", 0 shows "0", and -3 keeps its own sign as "-3".
        if (record.getValue() > 0) {
            holder.mScore.setText("+" + record.getValue());
        } else {
            holder.mScore.setText(String.valueOf(record.getValue()));
        }
        // Multiplies ctime by 1000L to turn it into milliseconds; the long literal keeps the
        // product in long arithmetic.
        holder.mTime.setText(FormatUtils.formatMillis(record.getCtime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public int getDividerLeftMargin(int attachPosition, RecyclerView parent) {
        // Converted from dp on every call, so the margin follows the device density.
        return FileUtils.dpToPx(context, 15.0F);
    }

    @Override
    public int getDividerRightMargin(int attachPosition, RecyclerView parent) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Routes through getRecord so callers get the record type.
        return getRecord(position);
    }
}
