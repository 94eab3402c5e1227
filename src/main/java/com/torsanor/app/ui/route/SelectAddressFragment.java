/*
 * Adds a four-column grid of hot city names to the address search screen, for picking a route's
 * start or end. onCreate reads the type from the arguments. onViewCreated attaches the grid to the
 * hotCities list and starts loading that list off the main thread. The load fills the same list
 * and refreshes the grid. A picked word comes back through onWordSelected, which either fills the
 * query field or runs the search.
 */
package com.torsanor.app.ui.route;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.dao.Word;
import com.torsanor.app.ui.searchAddress.SearchAddressFragment;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Picks the departure (argument "type" 1) or the destination (2) of a planned route: the address
 * search of SearchAddressFragment with the hot cities above it. Picking a place finishes with it
 * under the "poi" extra.
 */
public class SelectAddressFragment extends SearchAddressFragment {

    public static final int TYPE_ORIGIN = 1;
    public static final int TYPE_DESTINATION = 2;

    private final List<String> hotCities = new ArrayList<>();
    private int addressType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments and a missing "type" key both fall back to TYPE_DESTINATION, and
        // getPageName treats any value other than 1 as a destination.
        addressType = getArguments() != null ? getArguments().getInt("type", TYPE_DESTINATION) : TYPE_DESTINATION;
    }

    @Override
    protected String getPageName() {
        return addressType == TYPE_ORIGIN ? "选择出发地" : "选择目的地";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_select_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView hotCityList = (RecyclerView) view.findViewById(R.id.hot_city_list);
        hotCityList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        hotCityList.setNestedScrollingEnabled(false);
        // The adapter gets the same list instance that loadHotCities fills later, so the list may
        // only be changed in place and never replaced.
        hotCityList.setAdapter(new HotCityAdapter(this, hotCities, addressType));
        loadHotCities(hotCityList);
    }

    /**
     * The hot cities are the configured spot hot cities, shown without the trailing "市" that
     * HotCityAdapter adds back when one is picked.
     */
    private void loadHotCities(final RecyclerView hotCityList) {
        // The city lookup runs on the io scheduler and its result is delivered on the fragment's
        // handler, so the list and the adapter are only touched on that handler's thread; errors
        // are ignored, and the grid then stays empty.
        addSubscription(CityRepository.loadCitiesByCodes(SpotUtils.getConfig().getSpotHotCity())
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<List<ConfigCityInfo>>() {
                    @Override
                    public void call(List<ConfigCityInfo> cityInfos) {
                        // Clearing first means a second load replaces the names instead of adding
                        // duplicates.
                        hotCities.clear();
                        for (ConfigCityInfo cityInfo : cityInfos) {
                            String name = cityInfo.getName();
                            // A city without a name is skipped rather than shown as a blank cell.
                            if (name == null) {
                                continue;
                            }
                            // Only one trailing 市 is removed: 北京市 becomes 北京, while a name without
                            // it, such as 香港, is kept as it is.
                            hotCities.add(name.endsWith("市") ? name.substring(0, name.length() - 1) : name);
                        }
                        hotCityList.getAdapter().notifyDataSetChanged();
                    }
                }, HttpHelper.ignoreError()));
    }

    /**
     * A word picked from the hot cities (or typed): it fills the search field, and with search set
     * the places matching it are looked up at once.
     */
    public void onWordSelected(Word word, boolean search) {
        // With search set, the text goes straight to the inherited search; otherwise it is only
        // written into the toolbar's query field and nothing is looked up.
        if (search) {
            search(word.getText());
        } else {
            ((TextView) getToolbar().findViewById(R.id.edit_query)).setText(word.getText());
        }
    }
}
