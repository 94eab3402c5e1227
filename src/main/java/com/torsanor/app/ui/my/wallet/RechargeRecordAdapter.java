/*
 * Lists balance records, one row per BalanceRecord, plus an extra footer row at the end while the
 * load-more callbacks report more data. getItemCount, getItemViewType and getRecord apply the same
 * rule, so the last position is the footer exactly when hasMore() is true and maps to no record.
 * Each record row shows a date, a pay-way icon and name, a subject and a signed amount. The
 * adapter also supplies one divider drawable and a divider type to the divider decoration.
 */
package com.torsanor.app.ui.my.wallet;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.BalanceRecord;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

/**
 * 账户余额
 */
class RechargeRecordAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {

    private BalanceDetailFragment fragment;
    private Drawable divider;
    private int dividerType;

    /**
     * Routed through getRecord so the footer position yields null for any caller.
     */
    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    RechargeRecordAdapter(BalanceDetailFragment fragment, List<BalanceRecord> data,
                          LoadMoreAdapter.LoadMoreCallbacks footer) {
        super(fragment.getActivity(), data, footer);
        this.fragment = fragment;

        // dividerType is fixed at 1 for inner dividers; the drawable is loaded once here and
        // reused for every divider.
        dividerType = 1;
        divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider, context.getTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 1:
                holder = new DataHolder(inflater.inflate(R.layout.item_recharge_record, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more,
                        parent, false), loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindRecord((DataHolder) holder, getRecord(position));
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 records and hasMore() true, getItemCount is 11 and position 10 is the footer
        // (type 2); with hasMore() false all 10 positions are type 1.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 2 : 1;
    }

    private void bindRecord(DataHolder holder, BalanceRecord entity) {
        String flagContent = "";
        if (holder != null && entity != null) {
            // ctime is in seconds, so it is scaled to milliseconds with a long multiply before
            // making the Date.
            String date = FormatUtils.formatDate(new Date(entity.getCtime() * 1000L), "yyyy-MM-dd");
            holder.mTradeDate.setText(date);

            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            // Flag 2 gets a minus sign; every other flag value gets a plus.
            if (entity.getFlag() == 2) {
                flagContent = "-";
            } else {
                flagContent = "+";
            }

            // The channel codes are the same payWay values RechargeFragment sends; any other
            // channel clears the icon and the pay name.
            switch (entity.getChannel()) {
                case "wx":
                    holder.mIcon.setImageResource(R.drawable.ic_pay_wechat);
                    holder.mPayName.setText("微信支付");
                    break;
                case "alipay":
                    holder.mIcon.setImageResource(R.drawable.ic_pay_alipay);
                    holder.mPayName.setText("支付宝手机支付");
                    break;
                case "upacp":
                    holder.mIcon.setImageResource(R.drawable.ic_pay_union);
                    holder.mPayName.setText("银联支付");
                    break;
                default:
                    holder.mIcon.setImageDrawable(null);
                    holder.mRecordName.setText("手机充值");
                    holder.mPayName.setText("");
                    break;
            }

            // Runs after the switch, so the record name is the subject when non-empty and
            // otherwise the fixed fallback text, whatever the channel.
            holder.mRecordName.setText(TextUtils.isEmpty(entity.getSubject()) ? "手机充值" : entity.getSubject());
            // originalAmount is in hundredths: 500 with flag 2 shows "-¥5.00", and 1234 with flag
            // 1 shows "+¥12.34".
            holder.mAmount.setText(flagContent + "¥" + df.format(entity.getOriginalAmount() / 100.0f));
        }
    }

    public BalanceRecord getRecord(int position) {
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null
                : (BalanceRecord) super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer while more data can load; e.g. 0 records with hasMore()
        // true gives a count of 1, a footer alone.
        return (loadMoreCallback.hasMore() ? 1 : 0) + super.getItemCount();
    }

    @Override
    public Drawable getDivider(int dividerPosition, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerType(int dividerPosition, RecyclerView parent) {
        // Divider positions 0 and getItemCount() get type 0 and all others get dividerType; with
        // 11 items, positions 0 and 11 are type 0 and positions 1 through 10 are type 1.
        return dividerPosition == 0 || dividerPosition == getItemCount() ? 0
                : dividerType;
    }

    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.recordName)
        TextView mRecordName;
        @Bind(R.id.payName)
        TextView mPayName;
        @Bind(R.id.content_layout)
        LinearLayout mContentLayout;
        @Bind(R.id.trade_date)
        TextView mTradeDate;
        @Bind(R.id.amount)
        TextView mAmount;
        @Bind(R.id.status_layout)
        LinearLayout mStatusLayout;
        @Bind(R.id.item_center)
        RelativeLayout mItemCenter;

        DataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
