/*
 * Adapter for a list of nearby Spot entries, where each row shows the spot's name and address. The
 * same adapter serves as the DividerDecoration provider, so a single drawable is drawn between
 * rows.
 */
package com.torsanor.app.ui.service.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;

/**
 * The stations already known near the chosen point, each row its name and address; the dialog
 * listing them picks a row through a RecyclerItemClickListener; it also gives the dialog's
 * divider, a line between rows only.
 */
public class NearChargingPointAdapter extends RecyclerViewAdapter<Spot, NearChargingPointAdapter.SpotHolder>
        implements DividerDecoration.Provider {

    private final Drawable divider;

    public NearChargingPointAdapter(Activity context, List<Spot> spots) {
        super(context, spots);
        // Loaded once here and returned for every position, so all dividers share one Drawable
        // instance.
        divider = ContextCompat.getDrawable(context, R.drawable.divider);
    }

    @Override
    public SpotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpotHolder(inflater.inflate(R.layout.item_near_charging_point, parent, false));
    }

    @Override
    public void onBindViewHolder(SpotHolder holder, int position) {
        // getItem reads from the list given to the constructor, and each text is passed to setText
        // unchanged.
        Spot spot = getItem(position);
        holder.name.setText(spot.getName());
        holder.address.setText(spot.getAddress());
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerType(int position, RecyclerView parent) {
        // No line above the first row or under the last one.
        return position > 0 && position < getItemCount() ? 1 : 0;
    }

    /**
     * The holder looks up both text views once, so binding a recycled row only sets text.
     */
    static class SpotHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        SpotHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
        }
    }
}
