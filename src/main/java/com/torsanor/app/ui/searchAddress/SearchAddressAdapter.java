/*
 * Shows address search results (map points of interest) as a RecyclerView list with an optional
 * trailing "load more" row. Row kinds are told apart by view type. Data rows bind title and
 * snippet from a PoiItem. The extra row is added only while the load-more callbacks report more
 * pages. Tapping a data row hands its PoiItem to the listener fragment, which must implement
 * PoiSelectListener.
 */
package com.torsanor.app.ui.searchAddress;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.torsanor.app.R;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class SearchAddressAdapter extends RecyclerViewAdapter {

    /**
     * Set from the constructor's needDivider argument; decides whether each row's flag view is
     * shown or removed from layout.
     */
    private boolean showFlag = false;
    private Fragment listener;

    public SearchAddressAdapter(Activity context, Fragment listener,  List<PoiItem> dataList, boolean needDivider, LoadMoreAdapter.LoadMoreCallbacks onItemClickListener) {
        super(context, dataList, onItemClickListener);
        this.showFlag = needDivider;
        this.listener = listener;
    }

    /**
     * Type 1 inflates a result row and type 2 the load-more row wired to the load-more callbacks;
     * any other type leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(viewType){
            case 1:
                holder = new DataHolder(inflater.inflate(R.layout.item_location_new, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(getItemViewType(position)){
            case 1:
                final PoiItem poiItem = getPoiItem(position);
                bindItem((DataHolder)holder, poiItem);
                // The click listener is replaced on every bind, so a recycled holder always
                // reports the item it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((PoiSelectListener) listener).onPoiSelected(poiItem);
                    }
                });
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }

    private void bindItem(DataHolder holder, PoiItem item) {
        if (showFlag) {
            holder.mFlag.setVisibility(View.VISIBLE);
        } else {
            holder.mFlag.setVisibility(View.GONE);
        }
        holder.mTitle.setText(item.getTitle());
        holder.mAddress.setText(item.getSnippet());
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the load-more row while more pages exist; for example, 20 items with
        // more to come gives a count of 21.
        int count = super.getItemCount();
        if (loadMoreCallback.hasMore()) {
            return count + 1;
        }
        return count;
    }

    // The trailing "load more" row has view type 2, data rows have type 1
    @Override
    public int getItemViewType(int position) {
        // With 20 items and more pages the count is 21, so position 20 is type 2 and positions 0
        // to 19 are type 1.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 2 : 1;
    }

    public PoiItem getPoiItem(int position) {
        // Returns null for the load-more slot, so only type 1 positions are bound as data.
        return (PoiItem) (loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : super.getItem(position));
    }

    @Override
    public Object getItem(int position) {
        return getPoiItem(position);
    }

    /**
     * Holds one result row's views, filled by ButterKnife from the annotated ids when constructed.
     */
    static public class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.flag_left)
        View mFlag;

        @Bind(R.id.title)
        TextView mTitle;

        @Bind(R.id.address)
        TextView mAddress;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
