/*
 * Shows a list of strings, one per row, each row inflated from the charger type layout with the
 * string as its text.
 */
package com.torsanor.app.ui.charging.panel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class ChargerTypeAdapter extends RecyclerViewAdapter<String, RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(inflater.inflate(R.layout.item_charger_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DataHolder instances.
        DataHolder dataHolder = (DataHolder) holder;
        dataHolder.mName.setText(getItem(position));
    }

    /**
     * The constructor is protected, so only this package or subclasses can create the adapter. It
     * passes null for both the context and the list to the base adapter.
     */
    protected ChargerTypeAdapter() {
        super(null, null);
    }

    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
