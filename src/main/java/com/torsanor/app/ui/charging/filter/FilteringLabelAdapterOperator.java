/*
 * Backs a RecyclerView of operator filter labels on CheckableAdapter, with a title, a
 * removable-operator or an empty-state row chosen by view type. The title row summarizes how many
 * operators are selected, and tapping it asks the owning screen to loadData. An operator row's
 * delete button unchecks that operator and goes through notifyChanged, which refreshes the list
 * and then calls the subclass's onSelectionChanged hook. refreshSelection redraws with the hook
 * optional.
 */
package com.torsanor.app.ui.charging.filter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;

import java.util.List;
import java.util.Locale;

/**
 * 筛选标签列表适配器（可编辑）
 */
public abstract class FilteringLabelAdapterOperator extends CheckableAdapter {

    /**
     * Owning filter screen; its loadData runs when the title row is tapped.
     */
    private FilterActivity fragment;

    public FilteringLabelAdapterOperator(FilterActivity fragment, List<FilteringOperator> data) {
        super(fragment.getActivity(), data);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is the title, 1 is a removable operator row, and any other value is the
        // empty-state row.
        switch (viewType) {
            case 0:
                holder = new TitleHolder(context.getLayoutInflater().inflate(R.layout.item_filtering_label_title, parent, false));
                break;
            case 1:
                holder = new OperatorHolder(context.getLayoutInflater().inflate(R.layout.item_filtering_label_editable, parent, false));
                break;
            default:
                holder = new EmptyHolder(context.getLayoutInflater().inflate(R.layout.item_filtering_label_empty, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        switch (getItemViewType(i)) {
            case 0: {
                TitleHolder holder = (TitleHolder) h;
                holder.title.setText("运营商");
                // Summary by the superclass count: zero shows 不限, equal to getTotalCount shows 全部,
                // one shows that operator's name, and otherwise it renders 已选N个. For example, 2 of
                // 6 selected renders 已选2个 with the 2 in the main color.
                int count = super.getItemCount();
                if (count == 0) {
                    holder.add.setText("不限");
                    holder.add.setTextColor(context.getResources().getColor(R.color.textColorPrimaryLight));
                } else if (getTotalCount() == count) {
                    holder.add.setText("全部");
                    holder.add.setTextColor(context.getResources().getColor(R.color.textColorPrimaryLight));
                } else if (1 == count) {
                    holder.add.setText(((FilteringOperator) super.getCheckedItem(0)).getName());
                    holder.add.setTextColor(context.getResources().getColor(R.color.textColorPrimaryLight));
                } else {
                    holder.add.setText(Html.fromHtml(String.format(Locale.CHINA,
                            "已选<font color='%d'>%d</font>个",
                            context.getResources().getColor(R.color.main_color_normal), count)));
                }
                // Tapping the title reloads through the fragment and opens no other screen.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.loadData();
                    }
                });
            }
            break;

            case 1: {
                OperatorHolder holder = (OperatorHolder) h;
                final FilteringOperator operator = getOperator(i);
                holder.name.setText(operator.getName());
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setChecked(false) is used instead of toggle, so repeated taps on delete
                        // keep the operator unchecked. notifyChanged then redraws and fires
                        // onSelectionChanged.
                        operator.setChecked(false);
                        notifyChanged();
                    }
                });
            }
            break;

            // The empty state is plain text with no clickable span.
            case 2:
                ((EmptyHolder) h).setting.setText("可通过添加运营商对充电站进行筛选");
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getCheckedItem both resolve through getOperator.
        return getOperator(position);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Checkable getCheckedItem(int position) {
        return getOperator(position);
    }

    public FilteringOperator getOperator(int position) {
        return null;
    }

    public static class OperatorHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name) TextView name;
        @Bind(R.id.delete) View delete;

        public OperatorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.setting) TextView setting;

        public EmptyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Hook that subclasses implement; notifyChanged calls it after every refresh, and
     * refreshSelection calls it only on request.
     */
    protected abstract void onSelectionChanged();

    @Override
    public void notifyChanged() {
        super.notifyChanged();
        onSelectionChanged();
    }

    @Override
    protected boolean isSelectionMode() {
        return true;
    }

    public void refreshSelection(boolean notifySelectionChanged) {
        // Redraws all rows outside notifyChanged, so passing false skips onSelectionChanged.
        super.notifyDataSetChanged();
        if (notifySelectionChanged) {
            onSelectionChanged();
        }
    }
}
