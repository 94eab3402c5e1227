/*
 * Runs a level-by-level region picker inside a dialog, where each row shows the name of one
 * AddressMap. Tapping a row that has children replaces the list with those children and tells the
 * listener with position -1 and a null address. Tapping a row without children reports its
 * position and item. The list starts out null and is replaced only through setData. getItem and
 * getItemCount both handle a null list.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.AddressMap;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class AddressAdapter<M, H> extends RecyclerViewAdapter<AddressMap, RecyclerView.ViewHolder> {
    private long lastClickTime;
    private AddressAdapter.OnAddressSelectListener listener;
    private com.orhanobut.dialogplus.DialogPlus dialog;
    /**
     * Starts with no data; the dialog and listener are kept so that row taps can be reported with
     * the dialog attached.
     */
    protected AddressAdapter(Activity context, com.orhanobut.dialogplus.DialogPlus dialog, AddressAdapter.OnAddressSelectListener listener){
        super(context,null);
        this.dialog = dialog;
        this.listener = listener;
    }

    public AddressMap getDataItem(int position) {
        return this.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataHolder(inflater.inflate(R.layout.item_pleace,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DataHolder dataHolder =(DataHolder) holder;
        final AddressMap model =this.getItem(position);
        dataHolder.nameText.setText(model.getName());
        dataHolder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated clicks within 500 ms
                long now = System.currentTimeMillis();
                // Ignored taps also move lastClickTime forward, so rapid tapping keeps pushing the
                // window out.
                if ((now - lastClickTime) < 500) {
                    lastClickTime = now;
                    return;
                }
                lastClickTime = now;
                AddressMap address = getItem(position);
                // Taps do nothing when there is no dialog or the item lookup returned null.
                if (address != null && dialog != null) {
                    if (address.getSub() != null && address.getSub().size() > 0) {
                        // Drill down into the next level
                        setData(address.getSub());
                        // Position -1 with a null address signals that the list moved one level
                        // down without a final choice.
                        listener.onAddressSelected(dialog, -1, null);
                    } else if (address.getSub() == null || address.getSub().size() == 0) {
                        // A row with no children is a final choice and is reported with its
                        // position and item.
                        listener.onAddressSelected(dialog, position, address);
                    } else {
                        if (address.getLeave() == 2 && listener != null)
                            listener.onAddressSelected(dialog, position, address);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets the adapter be shown before any data arrives.
        return items == null ? 0: items.size();
    }

    public AddressMap getItem(int position){
        // Returns null for a null or empty list; otherwise it indexes the list directly.
        return items == null || items.size() == 0 ? null: items.get(position);
    }

    @Override
    public List<AddressMap> getData() {
        return super.getData();
    }

    public void setData(List<AddressMap> list){
        // Keeps the given list itself instead of a copy, then redraws every row.
        this.items = list;
        this.notifyDataSetChanged();
    }

    public interface OnAddressSelectListener{
        void onAddressSelected(com.orhanobut.dialogplus.DialogPlus dialog , int position,AddressMap address);
    }

    class DataHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.name_text)
        TextView nameText;
        @Bind(R.id.name_layout)
        LinearLayout nameLayout;
        DataHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

}
