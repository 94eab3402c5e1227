/*
 * Lists charging spots in a RecyclerView with a load-more footer that appears only when the
 * load-more callback reports more data. getItemCount adds one slot for the footer, and
 * getItemViewType and getSpot treat that last slot as type 2 with no spot. Every other slot is a
 * type 1 spot row. A spot row shows the spot's name, region, score and rating stars, plus price,
 * operator and quantity text from SpotUtils and a horizontal row of tag labels. Tapping the row
 * opens the spot's map, and tapping the navigation view opens a navigation chooser. The divider
 * provider supplies one color drawable and a 10dp size.
 */
package com.torsanor.app.ui.my.wallet;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.list.LabelsAdapter;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

class MyCouponsPlugsAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {

    /**
     * Supplies the activity, resources and navigation context for rows and click handlers.
     */
    private MyCouponsPlugsFragment fragment;
    private Drawable divider;
    private int spacing;

    /**
     * Returns null for the footer slot, since it goes through getSpot.
     */
    @Override
    public Object getItem(int i) {
        return getSpot(i);
    }

    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.company)
        TextView company;

        @Bind(R.id.score)
        TextView scoreText;

        @Bind(R.id.rating)
        RatingBar rating;

        @Bind(R.id.tv_navigation)
        View navigation;

        @Bind(R.id.price_text)
        TextView mPriceText;

        @Bind(R.id.tv_server_desc)
        TextView mTvServerDesc;

        @Bind(R.id.tv_plug_state)
        TextView mTvPlugState;

        @Bind(R.id.location_in_where)
        TextView mLocationInWhere;

        @Bind(R.id.list)
        RecyclerView mList;

        @Bind(R.id.list_layout)
        RelativeLayout mListLayout;

        @Bind(R.id.plug_layout)
        RelativeLayout mPlugLayout;

        /**
         * Each holder gets its own horizontal label list with an empty LabelsAdapter; bindSpot
         * later replaces its data for every spot it binds.
         */
        public DataHolder(Fragment fragment, View v) {
            super(v);
            ButterKnife.bind(this, v);
            mList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
            final LabelsAdapter adapter = new LabelsAdapter(fragment.getActivity(), new ArrayList<String>());
            mList.setAdapter(adapter);
            mList.addItemDecoration(new SpacingDecoration(adapter));
        }
    }

    MyCouponsPlugsAdapter(MyCouponsPlugsFragment fragment, List<Spot> spots, LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback) {
        super(fragment.getActivity(), spots, loadMoreCallback);
        this.fragment = fragment;
        // 10dp in pixels, used as the divider size.
        spacing = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
        // A color resource loaded as a drawable, so the divider is a solid fill in that color.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2, though getItemViewType never returns
        // another value.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1: // spot item
                holder = new DataHolder(fragment, inflater.inflate(R.layout.item_my_coupons_plugs, parent, false));
                break;
            case 2: // load-more footer
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindSpot((DataHolder) holder, getSpot(position));
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With 10 spots and more to load, getItemCount is 11 and position 10 is the footer (2);
        // without more data all 10 positions are spot rows (1).
        return (loadMoreCallback.hasMore() && position == getItemCount() - 1) ? 2 : 1;
    }

    private void bindSpot(final DataHolder holder, final Spot spot) {
        holder.company.setText(spot.getName());
        holder.mLocationInWhere.setText(spot.getProvinceCNName() + ' ' + spot.getCityCNName());
        // The star count truncates the score, e.g. 3.7 gives 3 stars while the text below reads
        // 3.7分.
        final int stars = (int) spot.getScore();
        holder.rating.setNumStars(5);
        holder.rating.setRating(stars);

        // Only an exact zero score counts as unrated and shows the placeholder text in the theme's
        // light text color.
        if (0f == spot.getScore()) {
            holder.scoreText.setText("暂无评分");
            holder.scoreText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.textColorPrimaryLight, fragment.getActivity().getTheme()));
        } else {
            holder.scoreText.setText(String.format(Locale.CHINA, "%.1f分", spot.getScore()));
            holder.scoreText.setTextColor(0xFFF5644C);
        }

        holder.mPriceText.setText(SpotUtils.getSpotShortName(spot));
        holder.mTvServerDesc.setText(SpotUtils.getOperateName(spot));
        holder.mTvPlugState.setText(SpotUtils.getQuantityText(spot));

        holder.mPlugLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSpotMap(fragment, spot.getId());
            }
        });

        holder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting point is passed as null when the app has no current location.
                LatLng from = App.getLocation() == null ? null : App.getLocation().getLatLng();
                MapNavigator.showNaviChooser(fragment.getActivity(), from, spot.getLatLng(), spot.getAddress());
            }
        });

        // Tags are one comma-separated string, e.g. "快充,停车" gives two labels; null tags leave the
        // list empty and hide the label row.
        final List<String> typeNames = new ArrayList<>();
        if (spot.getTags() != null) {
            Collections.addAll(typeNames, spot.getTags().split(","));
        }
        if (typeNames.size() == 0) {
            holder.mListLayout.setVisibility(View.GONE);
        } else {
            holder.mListLayout.setVisibility(View.VISIBLE);
            ((LabelsAdapter) holder.mList.getAdapter()).setData(typeNames);
        }
    }


    public Spot getSpot(int position) {
        // The footer slot maps to null; every other position is cast from the base adapter's item
        // at that position.
        return (loadMoreCallback.hasMore() && position == getItemCount() - 1) ? null : (Spot) super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // One extra slot is added only while hasMore is true, which matches the footer checks in
        // getItemViewType and getSpot.
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    @Override
    public Drawable getDivider(int i, RecyclerView recyclerView) {
        return divider;
    }

    @Override
    public int getDividerSize(int i, RecyclerView recyclerView) {
        // Returns 0 only when i equals getItemCount; every other index gets the 10dp spacing.
        return i == getItemCount() ? 0 : spacing;
    }
}
