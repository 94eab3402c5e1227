/*
 * Displays a row of coloured tag labels. Each data item is a key looked up in the config's spot
 * filter tags, and the holder shows that tag's title in its colour. Spacing comes from
 * getItemSpacing, which SpacingDecoration queries for each position.
 */
package com.torsanor.app.ui.charging.list;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.SpotTag;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class LabelsAdapter extends RecyclerViewAdapter<String, RecyclerView.ViewHolder>
        implements SpacingDecoration.Provider {

    private int itemSpacing;

    public LabelsAdapter(Activity context, List<String> data) {
        super(context, data);
        // 5 dp converted to pixels once, using this context's display density.
        itemSpacing = FileUtils.dpToPx(context, 5.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(inflater.inflate(R.layout.item_plug_label, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A key with no matching tag yields null, and bindTag then leaves the recycled row's
        // previous text and colour in place.
        SpotTag tag = SpotUtils.getConfig().getAppRelated().getSpotFilterTags().get(getItem(position));
        ((DataHolder) holder).bindTag(context, tag);
    }

    @Override
    public int getItemSpacing(int position, RecyclerView parent) {
        // Example with 3 labels: position 0 gets no gap, and positions 1 and 2 get itemSpacing.
        return position == 0 || position == getItemCount() ? 0 : itemSpacing;
    }

    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name) TextView mName;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Color.parseColor throws IllegalArgumentException if the tag's colour string cannot be
         * parsed.
         */
        public void bindTag(Activity context, SpotTag tag) {
            if (tag != null) {
                mName.setText(tag.getTitle());
                mName.setTextColor(Color.parseColor(tag.getColor()));
            }
        }
    }
}
