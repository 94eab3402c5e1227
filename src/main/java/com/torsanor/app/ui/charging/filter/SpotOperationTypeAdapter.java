/*
 * Adapter for the operation-type section of the filter: view type 0 is the section title and view
 * type 1 is a label row bound from getLabel. Tapping a row toggles its type, redraws, and calls
 * the subclass's onSelectionChanged hook. The same hook also runs after every notifyLabelChanged.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsanor.app.bean.SpotOperationTypeInfo;

import java.util.List;

public abstract class SpotOperationTypeAdapter extends FilteringLabelBaseAdapterFixed<SpotOperationTypeInfo> {

    public SpotOperationTypeAdapter(Activity activity, List<SpotOperationTypeInfo> labels) {
        super(activity, labels);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                TitleHolder h = (TitleHolder) holder;
                h.title.setText("类型");
                // The title row's add control is hidden for this section.
                h.add.setVisibility(View.GONE);
                break;
            case 1:
                final SpotOperationTypeInfo type = getLabel(position);
                LabelHolder lh = (LabelHolder) holder;
                lh.root.setSelected(type.isChecked());
                lh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is captured as final at bind time, so the click toggles that
                        // item; the redraw is requested before the hook runs.
                        type.toggle();
                        //类型切换
                        notifyDataSetChanged();
                        onSelectionChanged();
                    }
                });
                lh.root.setEnabled(type.isEnabled());
                lh.name.setText(type.getName());
                break;
        }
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
