/*
 * Lists fixed filter labels under a single title row. Position 0 is the title and each later
 * position maps to data index position minus one. No title is shown when the data is empty.
 * notifyLabelChanged reports the subclass's isSelected result to an optional FilterToggleListener
 * and then redraws every row.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

/**
 * 筛选标签列表适配器（固定标签）
 */
public abstract class FilteringLabelBaseAdapterFixed<M extends CheckableItem> extends RecyclerViewAdapter {

    public FilteringLabelBaseAdapterFixed(
            Activity activity, List data) {
        super(activity, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new TitleHolder(inflater.inflate(R.layout.item_filtering_label_title, parent, false));
                break;
            default:
                holder = new LabelHolder(inflater.inflate(R.layout.item_filtering_label_fixed, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches onCreateViewHolder, where 0 builds the title and any other type builds a label.
        return position == 0 ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    public M getLabel(int position) {
        // Example: with three labels the count is 4, position 2 returns data item 1, and position
        // 0, the title, returns null.
        return position == 0 ? null : (M) super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        // Empty data gives 0 rows, so no title row appears on its own.
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + 1;
    }

    protected abstract boolean isSelected();

    public static class LabelHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.root) LinearLayout root;
        @Bind(R.id.name) TextView name;

        public LabelHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * May stay null, in which case notifyLabelChanged skips the callback.
     */
    protected FilterToggleListener listener;

    public void setListener(FilterToggleListener listener) {
        this.listener = listener;
    }

    public void notifyLabelChanged() {
        if (listener != null) {
            // The listener is told before the redraw happens.
            listener.onToggle(isSelected());
        }
        super.notifyDataSetChanged();
    }

}
