/*
 * Lets the user restrict the charging spot search by place. The choices are around the current
 * location within a chosen distance, around a picked destination, or within one hot city, with the
 * HotCity.national() entry first. Two Address objects hold the around and destination choices and
 * a list of HotCity holds the city choices; each handler that checks one choice unchecks the other
 * two. The seek bar indexes a fixed distance list shared by both addresses. On confirm the checked
 * choice is written into the FilterItem owned by the parent panel, and the parent is notified.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.HotCity;
import com.torsanor.app.bean.Location;
import com.torsanor.app.ui.charging.Address;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FilteringFragmentNearby extends FilterActivity {

    /**
     * Kilometre values offered by the seek bar; progress is an index into this list, which
     * onCreate fills once.
     */
    private final List<Integer> distanceOptions = new ArrayList<>(7);
    private final int defaultDistance = 50;
    @Bind(R.id.around_layout)
    LinearLayout mAroundLayout;
    @Bind(R.id.around_name)
    TextView mAroundName;
    @Bind(R.id.distance_tv)
    TextView mDistanceText;
    @Bind(R.id.layout_seek_bar)
    LinearLayout mLayoutSeekBar;
    @Bind(R.id.seekBar)
    SeekBar mSeekBar;
    @Bind(R.id.nearby_hot_city_list)
    RecyclerView mRecyclerViewHotCity;
    /**
     * Current distance shared by both addresses; it is set from the saved filter, the seek bar or
     * reset.
     */
    private int distance = 50;
    private List<HotCity> hotCities = new ArrayList<>();
    /**
     * Created with type 1, which onViewCreated matches against a saved address's getType to
     * restore the around choice.
     */
    private Address aroundAddress;
    /**
     * Created with type 2, the type a saved destination address carries.
     */
    private Address targetAddress;

    @Override
    protected String getPageName() {
        return getFilterItem().getTitleNearby();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDistanceOptions();
    }

    @Override
    protected FilterItem createFilterItem() {
        // Uses the parent fragment's FilterItem, so the parent must implement FilterPanelListener;
        // edits made on confirm land in the panel's own item.
        return ((FilterPanelListener) getParentFragment()).getFilterItem();
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {

    }

    private void initDistanceOptions() {
        distanceOptions.add(20);
        distanceOptions.add(50);
        distanceOptions.add(100);
        distanceOptions.add(150);
        distanceOptions.add(250);
        distanceOptions.add(350);
        distanceOptions.add(500);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // New addresses are built each time the view is created; a saved filter's state is copied
        // into them below.
        aroundAddress = new Address(1);
        targetAddress = new Address(2);
        /** 将当前定位作为附近 */
        Location location = App.getLocation();
        if (location == null) {
            aroundAddress.clear();
            aroundAddress.setAddress("定位失败");
        } else {
            aroundAddress.set(location);
            aroundAddress.setAddress(location.getAddress());
        }
        /** 使用已保存的筛选地址作为初始值 */
        Address address = getFilterItem().getAddress();
        // Without a saved address both choices start unchecked at 50 km. A saved address of type 1
        // restores the around choice and shows the seek bar; one of type 2 restores the
        // destination. In both cases the other choice is left unchecked at the same distance.
        if (address == null) {
            distance = defaultDistance;
            aroundAddress.setDistance(defaultDistance);
            aroundAddress.setChecked(false);
            targetAddress.setDistance(defaultDistance);
            targetAddress.setChecked(false);
        } else {
            distance = address.getDistance();
            if (1 == address.getType()) {
                aroundAddress.set(address);
                aroundAddress.setDistance(distance);
                aroundAddress.setChecked(address.isChecked());

                targetAddress.clear();
                targetAddress.setDistance(distance);
                targetAddress.setChecked(false);
                /**因选择的是"附近", 故显示距离选择条*/
                mLayoutSeekBar.setVisibility(View.VISIBLE);
            } else if (2 == address.getType()) {
                targetAddress.set(address);
                targetAddress.setDistance(distance);
                targetAddress.setChecked(address.isChecked());

                aroundAddress.setDistance(distance);
                aroundAddress.setChecked(false);
            }
        }
        // Seven options give a max of 6, so progress 0 to 6 maps one to one onto distanceOptions.
        mSeekBar.setMax(distanceOptions.size() - 1);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the progress back from the seek bar and sets it on both addresses, so
                // whichever is confirmed carries the new distance; for progress 2 the label shows
                // 100公里 in bold dark grey between the prefix and suffix.
                progress = seekBar.getProgress();
                distance = distanceOf(progress);
                aroundAddress.setDistance(distance);
                targetAddress.setDistance(distance);
                final SpannableString spannableString = new SpannableString(distance + "公里");
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 0,
                        spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mDistanceText.setText("查看");
                mDistanceText.append(spannableString);
                mDistanceText.append("内充电站");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider switches to the around choice unless a destination is
                // checked; with a destination checked only the distance changes.
                if (!targetAddress.isChecked()){
                    selectAroundLocation();
                }
            }
        });
        /* 加载列表数据 */
        loadHotCities();
        // Gives every cell in the four-column grid a right offset of 15dp, converted to pixels
        // once when the decoration is created.
        final RecyclerView.ItemDecoration recyclerViewItemDivider = new RecyclerView.ItemDecoration() {

            private final int spacing = FileUtils.dpToPx(getActivity(), 15.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                switch (parent.getChildAdapterPosition(view) % 4) {
                    case 0:
                        outRect.right = spacing;
                        break;
                    case 1:
                        outRect.right = spacing;
                        break;
                    case 2:
                        outRect.right = spacing;
                        break;
                    default:
                        outRect.right = spacing;
                }
            }
        };
        mRecyclerViewHotCity.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerViewHotCity.setAdapter(new HotCityAdapter(hotCities));
        mRecyclerViewHotCity.addItemDecoration(recyclerViewItemDivider);
        mRecyclerViewHotCity.setNestedScrollingEnabled(false);
        loadHotCities();
    }

    /**
     * Maps a seek bar index to kilometres and returns -1 for any index outside the list; 0 gives
     * 20 and 7 gives -1.
     */
    private int distanceOf(int index) {
        return -1 >= index || index >= distanceOptions.size() ? -1 : distanceOptions.get(index);
    }

    /**
     * Makes the around choice the only checked one, then moves the seek bar back to the current
     * distance and redraws.
     */
    private void selectAroundLocation() {
        aroundAddress.setChecked(true);
        targetAddress.setChecked(false);
        CheckableUtils.uncheckAll(hotCities);
        /* 刷新界面 */
        refreshViews(true);
    }

    /**
     * Loads the cities for the configured hot city codes on the io scheduler and delivers the list
     * on the fragment's handler; errors go to HttpHelper.ignoreError instead of reaching the
     * screen.
     */
    private void loadHotCities() {
        CityRepository.loadCitiesByCodes(SpotUtils.getConfig().getSpotHotCity())
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<List<ConfigCityInfo>>() {
            @Override
            public void call(List<ConfigCityInfo> cityInfos) {
                updateHotCities(cityInfos);
            }
        }, HttpHelper.ignoreError());
    }

    /**
     * Rebuilds hotCities in place, keeping the list instance the adapter holds, with the national
     * entry first. A city is pre-checked only when neither address is checked, by matching the
     * saved city code; null is mapped to -1, so a filter without a city selects the entry whose
     * code is -1.
     */
    public void updateHotCities(List<ConfigCityInfo> cityInfos) {
        List<HotCity> cities = new ArrayList<>(cityInfos.size());
        for (ConfigCityInfo city : cityInfos) {
            HotCity hotCity = new HotCity();
            hotCity.setName(city.getName());
            // Integer.parseInt throws NumberFormatException when a configured code is not numeric.
            hotCity.setCode(Integer.parseInt(city.getCode()));
            cities.add(hotCity);
        }
        hotCities.clear();
        hotCities.add(HotCity.national());
        hotCities.addAll(cities);
        CheckableUtils.uncheckAll(hotCities);
        /* 既未选中附近也未选中目的地时, 选中已保存的城市 */
        if (aroundAddress.isChecked() || targetAddress.isChecked()) {

        } else {
            Integer cityCode = getFilterItem().getCityCode();
            if (null == cityCode) {
                cityCode = -1;
            }
            for (HotCity city : hotCities) {
                if (city.getCode() == cityCode) {
                    city.setChecked(true);
                    break;
                }
            }
        }
        mRecyclerViewHotCity.getAdapter().notifyDataSetChanged();
    }

    /**
     * Pushes state into the views: it re-enables the seek bar at the index of distance, reflects
     * the around choice and its address text, and rebinds the city grid. mAroundLayout and the
     * city list are used without a null check, so the views must already be bound.
     */
    private void refreshViews(boolean resetProgress) {
        if (null != mSeekBar) {
            mSeekBar.setEnabled(true);
            int progress = indexOfDistance(distance);
            mSeekBar.setProgress(progress);
        }
        if (resetProgress && mAroundLayout.isSelected() != aroundAddress.isChecked()) {
        }
        mAroundLayout.setSelected(aroundAddress.isChecked());
        mAroundName.setText(aroundAddress.getAddress());
        mRecyclerViewHotCity.getAdapter().notifyDataSetChanged();
    }


    /**
     * Returns -1 when distance is not one of the options, such as a saved value outside the list.
     */
    private int indexOfDistance(int distance) {
        return distanceOptions.indexOf(distance);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 carries a picked POI under the extra poi; on RESULT_OK with a POI the
        // destination becomes the only checked choice. The views are refreshed whatever the
        // result.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    PoiItem poiItem = data.getParcelableExtra("poi");
                    if (null != poiItem) {
                        aroundAddress.setChecked(false);
                        targetAddress.set(poiItem);
                        targetAddress.setChecked(true);
                        CheckableUtils.uncheckAll(hotCities);
                    }
                }
                /* 刷新界面 */
                refreshViews(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Redraws after state restore so the selection shown matches the addresses set up in
        // onViewCreated.
        refreshViews(true);
    }

    @OnClick({R.id.reset, R.id.confirm, R.id.around_layout, R.id.around})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset:
                resetFilter();
                break;
            case R.id.confirm:
                // Confirm stores the single checked choice in the shared FilterItem. The around
                // choice stores aroundAddress.clone() with a title such as 附近50公里 for 50 km, and
                // the destination stores targetAddress.clone(). A city clears the address and
                // stores its code, with -1 saved as null. If no city is checked either, only the
                // address is cleared and the city code and title keep their old values.
                FilterItem filterItem = getFilterItem();
                if (aroundAddress.isChecked()) {
                    filterItem.setAddress(aroundAddress.clone());
                    filterItem.setCityCode(null);
                    filterItem.setTitleNearby(String.format(Locale.CHINA, "附近%d公里", aroundAddress.getDistance()));
                } else if (targetAddress.isChecked()) {
                    filterItem.setAddress(targetAddress.clone());
                    filterItem.setCityCode(null);
                    filterItem.setTitleNearby("目的地");
                } else {
                    filterItem.setAddress(null);
                    for (HotCity city : hotCities) {
                        if (city.isChecked()) {
                            Integer cityCode = -1 != city.getCode() ? city.getCode() : null;
                            filterItem.setCityCode(cityCode);
                            filterItem.setTitleNearby(String.format(Locale.CHINA, "%s", city.getName()));
                            break;
                        }
                    }
                }
                ((FilterPanelListener) getParentFragment()).onFilterReset();
                break;
            case R.id.around_layout:
                selectAroundLocation();
                break;
            case R.id.around:
                /* 将当前定位作为附近 */
                Location location = App.getLocation();
                if (location == null) {
                    aroundAddress.clear();
                    aroundAddress.setAddress("定位失败");
                } else {
                    aroundAddress.set(location);
                    aroundAddress.setChecked(true);
                    targetAddress.setChecked(false);
                    CheckableUtils.uncheckAll(hotCities);
                }
                refreshViews(true);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the 50 km default on both addresses and unchecks them; nothing is written to the
     * FilterItem until confirm is pressed.
     */
    private void resetFilter() {
        // Reset selects the national entry at index 0. If hotCities has not been filled yet,
        // no city is checked.
        distance = defaultDistance;
        aroundAddress.setDistance(defaultDistance);
        aroundAddress.setChecked(false);
        targetAddress.setDistance(defaultDistance);
        targetAddress.setChecked(false);
        CheckableUtils.uncheckAll(hotCities);
        /* 默认选中全国 */
        if (!hotCities.isEmpty()) {
            hotCities.get(0).setChecked(true);
        }
        refreshViews(true);
    }

    /**
     * Adapter over the fragment's own hotCities list, so updates from updateHotCities show after
     * notifyDataSetChanged; as an inner class it reaches the fragment's addresses and refreshViews
     * directly.
     */
    public class HotCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<HotCity> cities;

        HotCityAdapter(List<HotCity> cities) {
            this.cities = cities;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HotCityViewHolder(getActivity().getLayoutInflater()
                    .inflate(R.layout.item_nearby_hot_city, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
            final HotCityViewHolder holder = (HotCityViewHolder) h;
            HotCity city = cities.get(p);
            holder.cityName.setText(city.getName());
            holder.cityName.setSelected(city.isChecked());
            // Tapping a city makes it the only checked choice by unchecking both addresses and all
            // other cities, then redraws everything; the city captured here is the one bound at
            // this position.
            holder.cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aroundAddress.setChecked(false);
                    targetAddress.setChecked(false);
                    CheckableUtils.uncheckAll(cities);
                    city.setChecked(true);
                    refreshViews(true);
                }
            });
            holder.cityLayout.setSelected(city.isChecked());
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return null == cities ? 0 : cities.size();
        }

        class HotCityViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.hot_city_name)
            TextView cityName;
            @Bind(R.id.hot_city_layout)
            LinearLayout cityLayout;

            HotCityViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }
}
