/*
 * Feeds a RecyclerView with charging spots, plus an optional header row at position 0, a trailing
 * load-more row while the load callback reports more pages, and a single empty row when there are
 * no spots. getItemCount and getItemViewType map adapter positions onto those row kinds, and
 * getSpot removes the header offset to reach the underlying list. onCreateViewHolder and
 * onBindViewHolder then build and fill each kind. PlugHolder renders one spot, highlights the
 * filter keyword in its name, and wires the navigation and map-opening clicks. setHeaderView and
 * setListMode are only read when rows are counted or created, so a caller that changes them
 * afterwards must redraw.
 */
package com.torsanor.app.ui.charging.list;

import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.span.LinkSpan;
import com.obvezo.utils.text.SpanUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class SpotsAdapter extends RecyclerViewAdapter implements SpacingDecoration.Provider {

    /**
     * Handed to every PlugHolder.bind; its keyword decides which part of each spot name is
     * highlighted.
     */
    private final FilterItem filter;

    /**
     * Routes the base lookup through getSpot, so the header offset and the load-more row are
     * handled here as well.
     */
    @Override
    public Object getItem(int position) {
        return getSpot(position);
    }

    private View header;
    private Fragment fragment;
    /**
     * Pixel gap built from 10 dp in the constructor and returned by getItemSpacing for every row
     * except the first.
     */
    private int spacing;

    /**
     * These values are returned by getItemViewType, and both switches below must handle the same
     * set.
     */
    private final int headerType = 0; // 内容页头布局类型
    private final int plugType = 1; // 内容列表类型
    private final int emptyType = 2; // 空内容布局类型
    private final int moreType = 3; // 内容更多类型

    /**
     * Defaults to 0; only the value 11 changes anything, and only the layout used for the empty
     * row.
     */
    private int listMode = 0;

    /**
     * The spot list goes to the base adapter without being copied here, so clear() and the page
     * share the same list.
     */
    SpotsAdapter(Fragment fragment, List<Spot> spots, LoadMoreAdapter.LoadMoreCallbacks onRefreshListener, FilterItem filter) {
        super(fragment.getActivity(), spots, onRefreshListener);
        this.fragment = fragment;
        this.filter = filter;
        spacing = FileUtils.dpToPx(fragment.getActivity(), 10);
    }

    /**
     * A header changes the row count and shifts every spot down by one position, so the list must
     * be notified after it is set.
     */
    public void setHeaderView(View header) {
        this.header = header;
    }

    public void setListMode(int mode) {
        listMode = mode;
    }

    /**
     * Empties the spot list in place; the list is the page's own, so the page's spots are emptied
     * too. The caller redraws.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = null;
        switch (viewType) {
            case headerType:
                // The header view is wrapped as-is; at most one header row exists, so the same
                // view is never attached twice.
                holder = new RecyclerView.ViewHolder(header) {
                };
                break;
            case plugType:
                convertView = inflater.inflate(R.layout.item_plug_list, parent, false);
                holder = new PlugHolder(fragment, convertView);
                break;
            case emptyType:
                // 模式 11 使用目的地列表的空布局
                if (listMode == 11) {
                    convertView = inflater.inflate(R.layout.item_dest_plug_list_empty, parent, false);
                    holder = new RecyclerView.ViewHolder(convertView) {
                    };
                } else {
                    convertView = inflater.inflate(R.layout.item_plug_list_empty, parent, false);
                    holder = new RecyclerView.ViewHolder(convertView) {
                    };
                }
                break;
            case moreType:
                convertView = inflater.inflate(R.layout.listview_more, parent, false);
                // The holder keeps the callback so the row can ask for the next page; bindLoadMore
                // fills it on bind.
                holder = new LoadMoreViewHolder(convertView, loadMoreCallback);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the position, so the cast below matches the holder that
        // onCreateViewHolder made for this type.
        int type = getItemViewType(position);
        switch (type) {
            case headerType:
                break;
            case plugType:
                Spot mSpot = getSpot(position);
                PlugHolder h = (PlugHolder) holder;
                h.bind(fragment, mSpot, filter);
                break;
            case emptyType:
                break;
            case moreType:
                bindLoadMore(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so neither a header nor a load-more row is ever shown
        // without spots, even when a header is set.
        if (super.getItemCount() == 0) {
            return emptyType;
        }
        if (header != null && position == 0) {
            return headerType;
        }
        // Only the last row can become load-more, and only while hasMore is true.
        if (loadMoreCallback.hasMore()
                && position == getItemCount() - 1) { // 当加载到最后一页时，不会出现加载更多
            return moreType;
        }
        return plugType;
    }

    /**
     * Example: a header, 5 spots and hasMore give 7 rows; position 6 is the load-more row and
     * returns null, while position 3 reads list index 2. Without a header, position 3 reads index
     * 3.
     */
    public Spot getSpot(int position) {
        return super.getItemCount() != 0 && !(loadMoreCallback.hasMore() && position == getItemCount() - 1)
                ? (header != null ? (Spot) super.getItem(position - 1) : (Spot) super.getItem(position))
                : null;
    }

    @Override
    public int getItemCount() {
        // While the first page loads with no data there are no rows at all, so no empty view
        // flashes before results arrive.
        if (super.getItemCount() == 0) {
            // 如果数据为空，则显示空视图
            return loadMoreCallback.isLoading() ? 0 : 1;
        } else {
            // 当加载到最后一页时，不会出现加载更多
            int size = loadMoreCallback.hasMore() ? 1 : 0;
            // 如果头布局不为空并且数据列表不为空，则显示头布局
            return header != null ? 1 + super.getItemCount() + size : super.getItemCount() + size;
        }
    }

    @Override
    public int getItemSpacing(int position, RecyclerView parent) {
        // Row 0 gets no spacing; any other position gets the 10 dp gap.
        if (position == 0 || position == getItemCount()) {
            return 0;
        } else {
            return spacing;
        }
    }

    /**
     * Renders one spot row. A recycled holder is bound again for another spot, and each bind
     * replaces texts, tags and both click listeners.
     */
    public static class PlugHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.type)
        TextView mType;

        @Bind(R.id.status)
        TextView mStatus;

        @Bind(R.id.speed)
        TextView mSpeed;

        @Bind(R.id.company)
        TextView mCompany;

        @Bind(R.id.distance)
        TextView mDistance;

        @Bind(R.id.location)
        TextView mLocation;

        @Bind(R.id.rating)
        RatingBar mRating;

        @Bind(R.id.rating_tips)
        TextView mRatingTips;

        @Bind(R.id.navi)
        LinearLayout mNavi;

        @Bind(R.id.list)
        RecyclerView mList;

        private final LinkSpan.Factory spanFactory;

        /**
         * Builds the horizontal label strip and its adapter once per holder; later binds only swap
         * the label data through setData.
         */
        public PlugHolder(final Fragment fragment, View v) {
            super(v);
            ButterKnife.bind(this, v);
            mList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayout.HORIZONTAL, false));
            LabelsAdapter adapter = new LabelsAdapter(fragment.getActivity(), new ArrayList<String>());
            mList.setAdapter(adapter);
            // 支持分割线
            mList.addItemDecoration(new SpacingDecoration(adapter));
            // Each keyword match in the name gets a LinkSpan coloured with main_color; the factory
            // is built once and reused by highlight.
            spanFactory = new LinkSpan.Factory() {
                @Override
                public LinkSpan create(String s) {
                    return new LinkSpan(null, ResourcesCompat.getColor(fragment.getResources(), R.color.main_color,
                            fragment.getActivity().getTheme()), 0, 0, false);
                }
            };
        }


        public void bind(final Fragment fragment, final Spot spot) {
            bind(fragment, spot, null);
        }

        /**
         * A null filter means no keyword, so the name is shown without highlighting.
         */
        public void bind(final Fragment fragment, final Spot spot, FilterItem filter) {
            String text = filter != null ? filter.getKeyWord() : null;

            mCompany.setText(highlight(spot.getName(), text));
            mLocation.setText(spot.getProvinceCNName() + ' ' + spot.getCityCNName());
            mRating.setRating(spot.getScore());

            // A score of 0 uses the light primary text colour; any other score uses a fixed opaque
            // colour.
            if (0 == spot.getScore()) {
                mRatingTips.setText("");
                mRatingTips.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.textColorPrimaryLight,
                        fragment.getActivity().getTheme()));
            } else {
                mRatingTips.setText(String.format(Locale.CHINA, "", spot.getScore()));
                mRatingTips.setTextColor(0xFFF5644C);
            }
            mSpeed.setText(SpotUtils.getSpotTypeShortName(spot.getSpotType()));
            mType.setText(SpotUtils.getOperateTypeName(spot.getOperateType()));
            mStatus.setText(SpotUtils.getQuantityText(spot));

            // The location is read at bind time, so navigation starts from where the user was when
            // the row was bound, not when the button is tapped.
            final LatLng currentLatLng = App.getLocation().getLatLng();
            FormatUtils.DistanceText distanceText = FormatUtils.formatDistance(spot.getDistance(), false);
            mDistance.setText(distanceText.toString());

            mNavi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(fragment.getActivity(), "");
                    MapNavigator.showNaviChooser(fragment.getActivity(), currentLatLng, new LatLng(spot.getLatitude(), spot.getLongitude()), spot.getAddress());
                }
            });

            List<String> tempTags = new ArrayList<>();
            // Tags made only of whitespace count as empty and leave the label list hidden.
            if (!TextUtils.isEmpty(spot.getTags().trim())) {
                Collections.addAll(tempTags, spot.getTags().split(""));
            }

            // An empty tag list is removed from the layout with GONE; otherwise the adapter
            // created in the constructor receives the new labels.
            if (tempTags.size() == 0) {
                mList.setVisibility(View.GONE);
            } else {
                mList.setVisibility(View.VISIBLE);
                LabelsAdapter adapter = (LabelsAdapter) mList.getAdapter();
                adapter.setData(tempTags);
            }

            // The whole row opens the spot's map page by its id. The listener is replaced on every
            // bind, so a recycled row opens the spot it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openSpotMap(fragment, spot.getId());
                }
            });
        }

        /**
         * Returns the source unchanged when either string is null or empty. Pattern.quote makes
         * the keyword match literally, so "A+" matches only those two characters. Matching is
         * case-sensitive because no flags are passed.
         */
        private CharSequence highlight(String source, String pattern) {
            if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(source)) {
                return source;
            }
            SpannableString s = new SpannableString(source);
            // 关键字按原文匹配
            SpanUtils.addLinks(s, Pattern.compile(Pattern.quote(pattern)), null, spanFactory);
            return s;
        }
    }
}
