/*
 * Shows a paged list of orders in a RecyclerView, with an extra load-more footer row while the
 * load callback reports more data. Position decides the row type: the last position is the footer
 * when more data exists, and every other position is an order row. Order rows show the spot, time
 * and status, and open an order detail screen when tapped. Paid rows also show the amount and a
 * comment button, whose result request code is shared with the owning fragment. The adapter also
 * supplies divider drawables and spacing to a DividerDecoration.
 */
package com.torsanor.app.ui.my.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.Order;
import com.torsanor.app.order.OrderStatusUtils;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

class FinishOrderAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {

    /**
     * Gap between rows in pixels, converted once from 10dp in the constructor.
     */
    private int itemSpacing;
    private Drawable divider;
    /**
     * Owning fragment, used to start the detail and comment screens so that results return to it.
     */
    private FinishOrderFragment fragment;

    FinishOrderAdapter(FinishOrderFragment fragment, List<Order> orders, LoadMoreAdapter.LoadMoreCallbacks onLoadingListener) {
        super(fragment.getActivity(), orders, onLoadingListener);
        this.fragment = fragment;
        itemSpacing = FileUtils.dpToPx(fragment.getActivity(), 10);
        // A color resource is loaded as a drawable, which gives a plain fill in the bgH1 color.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 is an order row and type 2 is the load-more footer. Any other type returns null.
        switch (viewType) {
            case 1:
                holder = new Holder(inflater.inflate(R.layout.item_error_and_finish_order, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindOrder((Holder) viewHolder, getOrder(position));
                break;
            case 2:
                bindLoadMore(viewHolder);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 orders and more to load, getItemCount is 21, so only position 20 becomes the
        // footer (2). When there is no more data, every position is an order row.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 2 : 1;
    }

    /**
     * Holders are recycled, so each branch sets the color, visibility, text and listener of every
     * view it uses. Without this, a row would keep state from an order bound to it earlier.
     */
    private void bindOrder(Holder holder, final Order order) {
        holder.plugName.setText(order.getOrderSpot().getName());
        holder.plugType.setText(String.format("%s充电站", SpotUtils.getSpotTypeShortName(order.getOrderSpot().getSpotType())));

        // getCtime is multiplied by 1000 to give milliseconds before formatting, so it is in
        // seconds.
        holder.time.setText(FormatUtils.formatMillis(order.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("orderId", order.getOrderId());
                // The detail screen receives both the id string and the whole serialized order.
                args.putSerializable(Order.class.getSimpleName(), order);
                ActivityNavigator.startFragmentWithArgs(fragment, OrderDetailFragment.class, args);
            }
        });
        // Only status 2000 is shown as paid with an amount and a comment button. Other statuses
        // show the text from OrderStatusUtils and hide both views.
        if (2000 != order.getStatus()) {
            holder.status.setTextColor(fragment.getResources().getColor(R.color.textColorSelected));
            holder.status.setTextSize(15);
            holder.amount.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.status.setText(OrderStatusUtils.getStatusText(order.getStatus()));
        } else {
            holder.status.setTextColor(fragment.getResources().getColor(R.color.textColor));
            holder.status.setTextSize(15);
            holder.amount.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.VISIBLE);
            // The amount is divided by 100 and kept to two decimals. For example, 1234 becomes
            // "12.34" and the text "￥12.34", because the first %s is the empty string.
            holder.amount.setText(String.format("%s￥%s", "", new DecimalFormat("0.00").format((float) order.getOriginalAmount() / 100f)));
            holder.status.setText("已支付");
            // A value of 1 means a comment was already posted. The button turns into plain text
            // with no background and no click action.
            if (order.getIsCommented() == 1) {
                holder.comment.setSelected(false);
                holder.comment.setText("点评已提交");
                holder.comment.setBackgroundDrawable(null);
                holder.comment.setOnClickListener(null);
            } else {
                holder.comment.setSelected(true);
                holder.comment.setText("发表点评");
                holder.comment.setBackgroundResource(R.drawable.bg_border_corners3_white_gray_clickable);
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Order.class.getSimpleName(), order);
                        // Request code 111 must match the check in
                        // FinishOrderFragment.onActivityResult, which reloads the list after a
                        // successful comment.
                        ActivityNavigator.startFragmentForResult(fragment, OrderPostCommentFragment.class, bundle, 111);
                    }
                });
            }
        }
    }

    public Order getOrder(int position) {
        // Returns null for the footer position, so callers must not treat that position as an
        // order.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : (Order) super.getItem(position);
    }

    /**
     * Its fields are filled by the generated FinishOrderAdapter$Holder$$ViewBinder through
     * ButterKnife.bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.plug_name)
        TextView plugName;
        @Bind(R.id.plug_type)
        TextView plugType;
        @Bind(R.id.status)
        TextView status;
        @Bind(R.id.amount)
        TextView amount;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.comment)
        TextView comment;

        Holder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the load-more footer
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    @Override
    public Drawable getDivider(int displayPosition, RecyclerView recyclerView) {
        return divider;
    }

    @Override
    public int getDividerSize(int displayPosition, RecyclerView recyclerView) {
        // Returns zero when the display position equals the item count, and the 10dp spacing
        // otherwise.
        return displayPosition == getItemCount() ? 0 : itemSpacing;
    }

    @Override
    public Object getItem(int displayPosition) {
        // Goes through getOrder, so the footer position yields null here as well.
        return getOrder(displayPosition);
    }
}
