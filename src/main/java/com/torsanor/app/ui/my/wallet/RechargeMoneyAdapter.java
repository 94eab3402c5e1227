/*
 * Fills the product picker list. Each PayProduct becomes one centered text row showing its subject
 * and price, and tapping a row passes that product and its position to the supplied listener, then
 * dismisses the dialog the adapter was given. Only view type 1 exists, and each row is bound with
 * a fresh click listener.
 */
package com.torsanor.app.ui.my.wallet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.PayProduct;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

/**
 * 选择价格
 */
public class RechargeMoneyAdapter extends RecyclerViewAdapter<PayProduct, RecyclerView.ViewHolder> {

    private DialogPlus dialog;
    private OnItemClickListener itemClickListener;

    public RechargeMoneyAdapter(Activity activity, List<PayProduct> data, DialogPlus dialog, OnItemClickListener itemClickListener) {
        super(activity, data);
        this.dialog = dialog;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new DataHolder(inflater.inflate(R.layout.item_text_center, parent, false));
            default:
                // getItemViewType always returns 1, so this throw is reached only for a view type
                // that method never produces.
                throw new RuntimeException();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数

                final int index = position;
                final PayProduct product = getItem(position);
                DataHolder dataHolder = (DataHolder) holder;
                // Price is the sale price string over 100 with two decimals: subject "Pack" with
                // sale price "1000" reads "Pack—¥10.00".
                dataHolder.mContent.setText(product.getSubject() + "—¥" + df.format(Float.parseFloat(product.getSalePrice()) / 100));
                dataHolder.mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismissal, so it acts while the dialog is still
                        // showing; product and index are captured as finals at bind time.
                        itemClickListener.onItemClick(dialog, product, v, index);
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.content)
        TextView mContent;

        DataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
