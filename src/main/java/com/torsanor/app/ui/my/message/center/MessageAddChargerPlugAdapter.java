/*
 * Turns a list of Spot objects into station rows and adds one trailing load-more row while the
 * callbacks report more pages. getItemCount, getItemViewType and onBindViewHolder all use the same
 * hasMore() test, so positions stay consistent. Each station row shows icon, name, address, a
 * combined info line and a date. Taps are wired to the map and to a navigation chooser. Dividers
 * come from the DividerDecoration.Provider methods.
 */
package com.torsanor.app.ui.my.message.center;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;

/**
 * The new charging stations notified to the user (MessageAddChargerPlugFragment), newest first,
 * with a load-more footer while more pages may follow. A tap opens the station on the map; the
 * navigation button offers the navigation apps from the current location.
 */
public class MessageAddChargerPlugAdapter extends RecyclerViewAdapter<Spot, RecyclerView.ViewHolder>
        implements DividerDecoration.Provider {

    /**
     * Used to open the station map from a row.
     */
    private final Fragment fragment;
    /**
     * Built once from the divider colour and returned for every position.
     */
    private final Drawable divider;

    public MessageAddChargerPlugAdapter(Fragment fragment, List<Spot> spots, LoadMoreAdapter.LoadMoreCallbacks callbacks) {
        super(fragment.getActivity(), spots, callbacks);
        this.fragment = fragment;
        // context is set by the superclass constructor, so it can be used here only after super().
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.divider, context.getTheme());
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    /** A line between stations; none above the first row or below the last. */
    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        // For example, 3 stations plus a footer give a count of 4, so positions 1 to 3 get size 1
        // and positions 0 and 4 get 0.
        return position == 0 || position == getItemCount() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer while hasMore() is true. For example, 20 stations give 21
        // rows.
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is the footer, the last row while more pages may follow; 0 is a station.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 only occurs for the last row while hasMore() is true.
        if (viewType == 1) {
            return new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
        }
        return new SpotHolder(inflater.inflate(R.layout.item_message_add_charger_plug, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here, so a footer row never reaches getItem, whose list is one
        // shorter than the row count.
        if (getItemViewType(position) == 1) {
            bindLoadMore(holder);
        } else {
            bindSpot((SpotHolder) holder, getItem(position));
        }
    }

    private void bindSpot(SpotHolder holder, final Spot spot) {
        // The icon bitmap is derived from the spot by SpotUtils.
        holder.icon.setImageBitmap(SpotUtils.getSpotBitmap(context, spot));
        holder.name.setText(spot.getName());
        holder.address.setText(spot.getAddress());
        // Type, operator and quantity on one line, e.g. "直流 运营 4个桩".
        holder.info.setText(SpotUtils.getSpotShortName(spot) + " " + SpotUtils.getOperateName(spot) + " " + SpotUtils.getQuantityText(spot));
        // ctime is in milliseconds, as everywhere a Spot is read.
        holder.date.setText(FormatUtils.formatMillis(spot.getCtime(), "yyyy-MM-dd"));
        // Listeners are set again on every bind because holders are reused. The final spot
        // captured here belongs to this row only.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSpotMap(fragment, spot.getId());
            }
        });
        holder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current location the navigation app starts from its own.
                LatLng location = App.getLocation() == null ? null : App.getLocation().getLatLng();
                MapNavigator.showNaviChooser(context, location, spot.getLatLng(), spot.getAddress());
            }
        });
    }

    /**
     * Holds a row's views, looked up once per inflated row instead of on every bind.
     */
    static class SpotHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView address;
        final TextView info;
        final TextView date;
        final View navigation;

        SpotHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            info = (TextView) itemView.findViewById(R.id.info);
            date = (TextView) itemView.findViewById(R.id.date);
            navigation = itemView.findViewById(R.id.navigation);
        }
    }
}
