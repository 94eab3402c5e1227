/*
 * Binds each deposit record to a list row showing its time, subject, channel and either a signed
 * amount or a refund-state label, and gives every row but the first a divider. The divider is
 * loaded once in the constructor from the fragment's activity, so the fragment must already be
 * attached by then.
 */
package com.torsanor.app.ui.my.deposit;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;

import com.torsanor.app.R;
import com.torsanor.app.bean.MarginRecord;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

class DepositDetailAdapter extends BaseRecyclerAdapter<MarginRecord> implements DividerDecoration.Provider {

    private DepositDetailFragment fragment;
    private Drawable divider;
    private int dividerSize;

    DepositDetailAdapter(DepositDetailFragment fragment, List<MarginRecord> items) {
        super(R.layout.item_deposit_detail, items);
        this.fragment = fragment;
        dividerSize = 1;
        divider = ResourcesCompat.getDrawable(this.fragment.getActivity().getResources(), R.drawable.divider, this.fragment.getActivity().getTheme());
    }

    @Override
    protected void convert(BaseViewHolder helper, MarginRecord item) {
        // Creation time is stored in seconds; the 1000L factor makes the product long, giving the
        // milliseconds Date expects without int overflow.
        Date date = new Date(item.getCtime()*1000L);
        helper.setText(R.id.trade_date, FormatUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        // A flag of 2 marks money going out and gets a minus sign; any other flag shows plus.
        String preStr = item.getFlag()==2 ? "-" : "+";
        helper.setText(R.id.recordName, item.getSubject());
        helper.setText(R.id.payName, item.getChannelDesc());
        if (item.getStatus()==0) {
            // Value is in cents, so 12345 becomes 123.45 and, with flag 2, shows as -¥123.45.
            helper.setText(R.id.amount, preStr + "\u00a5" + decimalFormat.format(item.getValue()/100f));
        } else if (item.getStatus()==1) {
            helper.setText(R.id.amount, "退款中");
        } else if (item.getStatus()==2) {
            helper.setText(R.id.amount, "退款失败");
        }
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        // Row 0 gets size 0, so no divider is drawn for it; every other row gets 1.
        return position == 0 ? 0 : dividerSize;
    }


}
