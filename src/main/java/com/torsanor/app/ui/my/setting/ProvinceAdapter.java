/*
 * Lists an array of strings in a RecyclerView, one inflated row per entry, and forwards row clicks
 * to a single listener. The listener receives only the clicked row view, not a position.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class ProvinceViewHolder extends RecyclerView.ViewHolder {

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private String[] provinces;
    private Activity activity;
    private View.OnClickListener itemClickListener;


    public ProvinceAdapter(Activity activity, String[] provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The array must not be null; its length is the row count.
        return provinces.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_add_car_provice, parent, false);
        return new ProvinceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProvinceViewHolder viewHolder = (ProvinceViewHolder) holder;

        // The root of the row layout must be a TextView, because itemView is cast to one.
        TextView text = (TextView) viewHolder.itemView;
        text.setText(provinces[position]);

        // A new listener is set on each bind. It reads itemClickListener at click time, so a
        // listener set after binding still receives clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onClick(v);
            }
        });
    }
}
