/*
 * Fills a RecyclerView with orders, one row each, plus a trailing load-more row while the
 * load-more callbacks report more pages. getItemViewType, getOrder and getItemCount map positions
 * the same way. When more pages exist the list is one row longer, and its last row is the type 2
 * footer, for which getOrder returns null. Order rows show spot name and type, a fixed status text
 * and the time, and a tap opens the order detail page. The adapter also supplies the divider
 * drawable and spacing for a DividerDecoration.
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
import com.torsanor.app.bean.OrderSpot;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

class ErrorOrderAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {

    private int spacing;
    private ErrorOrderFragment fragment;
    private Drawable divider;

    @Override
    public Object getItem(int i) {
        return getOrder(i);
    }

    ErrorOrderAdapter(ErrorOrderFragment fragment, List<Order> orders, LoadMoreAdapter.LoadMoreCallbacks listener) {
        super(fragment.getActivity(), orders, listener);
        this.fragment = fragment;
        // Gap between rows: 10 dp converted to pixels for the current screen.
        spacing = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
        // A color resource serves as the divider drawable.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_error_and_finish_order, parent, false);
                holder = new Holder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.listview_more, parent, false);
                holder = new LoadMoreViewHolder(view, loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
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
        }
    }


    // The last row is the "load more" footer while more pages are available
    @Override
    public int getItemViewType(int position) {
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 2 : 1;
    }

    private void bindOrder(Holder holder, final Order order) {
        // ctime holds seconds; multiplying by 1000 gives the milliseconds the formatter takes,
        // e.g. 60 becomes 60000.
        holder.time.setText(FormatUtils.formatMillis(order.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
        OrderSpot spot = order.getOrderSpot();
        holder.plugName.setText(spot.getName());
        holder.plugType.setText(String.format("%s充电站", SpotUtils.getSpotTypeShortName(spot.getSpotType())));
        // Amount and comment are hidden and the status text is fixed, whatever the order holds.
        holder.amount.setVisibility(View.GONE);
        holder.status.setText("已结束充电");
        holder.status.setTextColor(fragment.getResources().getColor(R.color.textColorSelected));
        holder.status.setTextSize(15);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The detail page gets both the id and the whole order, with the order keyed by
                // the simple class name of Order.
                bundle.putString("orderId", order.getOrderId());
                bundle.putSerializable(Order.class.getSimpleName(), order);
                ActivityNavigator.startFragmentWithArgs(fragment, OrderDetailFragment.class, bundle);
            }
        });
        holder.comment.setVisibility(View.GONE);
    }

    public Order getOrder(int position) {
        // Example: with 20 orders and more pages available, the count is 21 and position 20
        // returns null. Without more pages, the count is 20 and every position maps to an order.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : (Order) super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return (loadMoreCallback.hasMore() ? 1 : 0) + super.getItemCount();
    }

    @Override
    public Drawable getDivider(int i, RecyclerView recyclerView) {
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView recyclerView) {
        return position == getItemCount() ? 0 : spacing;
    }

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

        Holder(View view) {
            super(view);
            // Fills the annotated fields from the row view.
            ButterKnife.bind(this, view);
        }
    }
}
