/*
 * Adapter for the charging-rate section of the filter: view type 0 is the title and view type 1 is
 * a rate label shown by its short name. Taps and label reloads both redraw first and then call the
 * subclass's onSelectionChanged hook.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsanor.app.bean.SpotTypeInfo;

import java.util.List;

public abstract class SpotTypeAdapter extends FilteringLabelBaseAdapterFixed<SpotTypeInfo> {


    public SpotTypeAdapter(Activity activity, List<SpotTypeInfo> labels) {
        super(activity, labels);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                TitleHolder h = (TitleHolder) holder;
                h.title.setText("速率");
                h.add.setVisibility(View.GONE);
                break;
            case 1:
                final SpotTypeInfo type = getLabel(position);
                LabelHolder lh = (LabelHolder) holder;
                lh.root.setSelected(type.isChecked());
                lh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing true makes the hook run after the redraw.
                        type.toggle();
                        //类型切换
                        notifyToggled(true);
                    }
                });
                lh.root.setEnabled(type.isEnabled());
                lh.name.setText(type.getShortName());
                break;
        }
    }

    /**
     * Refreshes every row and calls onSelectionChanged only when selectionAction is true, so code
     * that changes types itself can redraw without the hook; notifyToggled(false) only redraws.
     */
    public void notifyToggled(boolean selectionAction) {
        super.notifyDataSetChanged();
        if (selectionAction) onSelectionChanged();
    }

    @Override
    public void notifyLabelChanged() {
        super.notifyLabelChanged();
        onSelectionChanged();
    }

    @Override
    protected boolean isSelected() {
        return true;
    }

    /**
     * 当视图发生了改变时
     */
    protected abstract void onSelectionChanged();
}
