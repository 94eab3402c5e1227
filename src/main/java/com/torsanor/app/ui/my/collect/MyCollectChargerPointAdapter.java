/*
 * Shows a list of charging spots in a RecyclerView, and two flags decide what a row does. In pick
 * mode, a tap returns the spot to the calling activity as a chat attachment and finishes it.
 * Otherwise, in edit mode each row shows a check button that toggles a flag on the Spot and
 * reports through SelectionListener; outside edit mode, a tap opens the spot on the map and the
 * navigation button offers route choices. While the load-more callback reports more data, one
 * footer row is appended, and getItemCount, getItemViewType and getItem must all treat the last
 * position alike.
 */
package com.torsanor.app.ui.my.collect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.ui.charging.list.LabelsAdapter;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.utils.DisplayUtils;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

public class MyCollectChargerPointAdapter extends RecyclerViewAdapter<Spot, RecyclerView.ViewHolder> implements DividerDecoration.Provider {

    /**
     * Fixed at construction; when true, the edit and non-edit branches of bindItem are never
     * reached.
     */
    private final boolean pickMode;
    Fragment fragment;
    private boolean editMode = false;
    private final int dividerSpacing;
    private final Drawable dividerDrawable;
    private SelectionListener listener;
    /**
     * Maps a city code to city info for the location label; it stays null until setCityMap is
     * called, and until then no label text is set.
     */
    private Map<String, ConfigCityInfo> cityMap;

    public MyCollectChargerPointAdapter(SelectionListener listener, Fragment fragment, List<Spot> list, boolean pickMode, LoadMoreAdapter.LoadMoreCallbacks clickListener) {
        super(fragment.getActivity(), list, clickListener);
        this.fragment = fragment;
        this.listener = listener;
        this.pickMode = pickMode;
        // 10 dp converted to pixels once and reused for every inner divider.
        dividerSpacing = DisplayUtils.dpToPx(fragment.getActivity(), 10.0F);
        dividerDrawable = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every spot's checked flag, so the next edit session starts with
        // nothing selected; entering it keeps the existing flags.
        if (!this.editMode) {
            for (Spot spot : items) {
                spot.setChecked(false);
            }
        }
        // A full refresh is needed because each row's margin, button visibility and click handlers
        // depend on editMode.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is a spot row and type 1 is the load-more footer, built with the shared callback.
        switch (viewType) {
            case 0:
                holder = new DataHolder(fragment, inflater.inflate(R.layout.item_charger_collect, parent, false));
                break;
            case 1:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindItem((DataHolder) holder, getItem(position));
                break;
            case 1:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the load-more footer while more data can be loaded
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1)
            return 1;
        else
            return 0;
    }

    private void bindItem(final DataHolder holder, final Spot spot) {
        holder.mRadioButton.setChecked(spot.isChecked());
        holder.mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Spot holds the selection so that it survives view recycling; the button only
                // mirrors that flag.
                spot.setChecked(!spot.isChecked());
                holder.mRadioButton.setChecked(spot.isChecked());
                listener.updateSelection();
            }
        });
        holder.mCompany.setText(spot.getName());
        // Only six-character codes get a location label. The first two characters plus "0000" form
        // the parent code, e.g. 320105 gives 320000.
        if (spot.getCityCode() != null && spot.getCityCode().length() == 6) {
            String parentCode = spot.getCityCode().substring(0, 2) + "0000";
            // The label is the parent entry's name, a space, then the city's own name. It is shown
            // only when the map holds both the city's own code and the parent code.
            if (cityMap != null && cityMap.containsKey(spot.getCityCode()) && cityMap.containsKey(parentCode)) {
                holder.mLocationInWhere.setText(cityMap.get(parentCode).getName()+" "+cityMap.get(spot.getCityCode()).getName());
            }
        }
        holder.mRating.setNumStars(5);
        holder.mRating.setRating(spot.getScore());

        // 评分

        if (0f == spot.getScore()) {
            // A score of exactly zero counts as unrated and is shown in the secondary text colour.
            // Any other value is printed with one decimal in a fixed orange-red, so 4 becomes
            // "4.0分".
            holder.mScore.setText("暂无评分");
            holder.mScore.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.textColorPrimaryLight, fragment.getActivity().getTheme()));
        } else {
            holder.mScore.setText(String.format(Locale.CHINA, "%.1f分", spot.getScore()));
            holder.mScore.setTextColor(0xFFF5644C);
        }
        // 价格
        holder.mPriceText.setText(SpotUtils.getSpotShortName(spot));
        // 服务
        holder.mTvServerDesc.setText(SpotUtils.getOperateName(spot));
        // 桩数量
        holder.mTvPlugState.setText(SpotUtils.getQuantityText(spot));


        // Tags arrive as one comma-separated string, e.g. "fast,24h" gives two labels. split drops
        // trailing empty pieces, so a lone "," yields an empty list and hides the label row.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty((spot.getTags()))) {
            Collections.addAll(list, spot.getTags().split(","));
        }
        // 标签
        if (list == null || list.size() == 0) {
            holder.mListLayout.setVisibility(View.GONE);
        } else {
            // The cast below holds because DataHolder installs a LabelsAdapter on mList.
            holder.mListLayout.setVisibility(View.VISIBLE);
            ((LabelsAdapter) holder.mList.getAdapter()).setData(list);
        }
        if (pickMode) {
            holder.mRadioButton.setVisibility(View.GONE);

            holder.mNavigation.setVisibility(View.GONE);
            // One listener serves both the row and the label row, so a tap on either picks the
            // spot.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message type 3, with the spot id as both the model id and the spot id; the
                    // caller reads it from the "chatData" extra of the RESULT_OK intent.
                    UserChatMessage.Media mStatusData = new UserChatMessage.Media();
                    mStatusData.setMessageType(3);
                    mStatusData.setModelId(spot.getId());
                    mStatusData.setSpotId(spot.getId());

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatData", mStatusData);

                    intent.putExtras(bundle);


                    context.setResult(Activity.RESULT_OK, intent);
                    // The result is set before finish so that it reaches the caller.
                    context.finish();
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            holder.mListLayout.setOnClickListener(clickListener);
        } else {
            if (editMode) {
                // Both non-pick branches set margins explicitly, because recycled holders would
                // otherwise keep the other mode's layout. Here, a right margin of -120 px lets the
                // row run 120 px past the list's right edge.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, -120, 0);
                holder.itemView.setLayoutParams(layoutParams);
                holder.mRadioButton.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row goes through the radio button's own handler,
                        // so the flag and the SelectionListener are updated in one place.
                        holder.mRadioButton.performClick();
                    }
                });
                // Drops any navigation handler left over from a non-edit bind.
                holder.mNavigation.setOnClickListener(null);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(layoutParams);
                holder.mRadioButton.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openSpotMap(fragment, spot.getId());
                    }
                });
                holder.mNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // editMode is read at tap time, so a tap made after the mode changes but
                        // before a rebind follows the current mode.
                        if (!editMode) {
                            // The start point is null when the app has no location yet.
                            LatLng location = App.getLocation() == null ? null : App.getLocation().getLatLng();
                            MapNavigator.showNaviChooser(context, location, spot.getLatLng(), spot.getAddress());
                        }
                    }
                });
            }
        }
    }

    @Override
    public Spot getItem(int i) {
        // The footer position has no spot and returns null; onBindViewHolder never asks for it,
        // because that position has type 1.
        if (loadMoreCallback.hasMore() && i == getItemCount() - 1)
            return null;
        return super.getItem(i);
    }

    @Override
    public int getItemCount() {
        // One extra position is added for the footer while more can load, e.g. 7 spots give 8
        // positions, with the footer at 7.
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }


    @Override
    public Drawable getDivider(int i, RecyclerView parent) {
        return dividerDrawable;
    }

    @Override
    public int getDividerSize(int i, RecyclerView parent) {
        // No spacing at index 0 or at the index equal to getItemCount; every other index gets
        // dividerSpacing, e.g. with 3 items, indices 1 and 2 get 10 dp.
        return (i == 0 || i == getItemCount()) ? 0 : dividerSpacing;
    }

    public void setCityMap(Map<String, ConfigCityInfo> cityLists) {
        // Only stores the map; rows already bound keep their label until they are bound again.
        this.cityMap = cityLists;
    }

    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.rating)
        RatingBar mRating;
        @Bind(R.id.score)
        TextView mScore;
        @Bind(R.id.company)
        TextView mCompany;
        @Bind(R.id.navigation)
        View mNavigation;
        @Bind(R.id.radio_button)
        RadioButton mRadioButton;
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

        public DataHolder(Fragment fragment, View v) {
            super(v);
            // Fields must be bound before mList is used on the next line.
            ButterKnife.bind(this, v);
            // The tag list scrolls horizontally and starts with an empty LabelsAdapter that
            // bindItem later fills; the spacing decoration is given that same adapter.
            mList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
            LabelsAdapter adapter = new LabelsAdapter(fragment.getActivity(), new ArrayList<String>());
            mList.setAdapter(adapter);
            mList.addItemDecoration(new SpacingDecoration(adapter));
        }
    }
}
