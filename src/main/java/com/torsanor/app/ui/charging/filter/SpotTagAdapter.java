/*
 * Concrete adapter for the tag section of the filter: view type 0 shows the section title with its
 * add control hidden, and view type 1 shows a tag by its title. A tap toggles the tag and redraws
 * the list. Unlike the type adapters it has no selection hook, so its owner sees changes only by
 * reading the tags.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsanor.app.bean.SpotTag;

import java.util.List;

public class SpotTagAdapter extends FilteringLabelBaseAdapterFixed<SpotTag> {

    public SpotTagAdapter(Activity activity, List<SpotTag> labels) {
        super(activity, labels);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                TitleHolder h = (TitleHolder) holder;
                h.title.setText("标签");
                h.add.setVisibility(View.GONE);
                break;
            case 1:
                final SpotTag label = getLabel(position);
                LabelHolder lh = (LabelHolder) holder;
                // The selected state follows the tag's checked flag, and the enabled state is set
                // separately from isEnabled.
                lh.root.setSelected(label.isChecked());
                lh.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        label.toggle();
                        //标签切换
                        notifyDataSetChanged();
                    }
                });
                lh.root.setEnabled(label.isEnabled());
                lh.name.setText(label.getTitle());
                break;
        }
    }

    @Override
    protected boolean isSelected() {
        return true;
    }

}
