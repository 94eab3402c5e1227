/*
 * Shows hot city names. Tapping one logs an analytics event and hands the city to the owning
 * SelectAddressFragment. The adapter passes addressType to each holder when the holder is created,
 * and passes the fragment at bind time. The holder sets the name and installs a click listener
 * that captures both. The event text names the address as departure for type 1 and as destination
 * for any other value. The city is wrapped in a Word with a 市 suffix before onWordSelected is
 * called with true.
 */
package com.torsanor.app.ui.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.dao.Word;
import com.obvezo.appbase.analytics.Analytics;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class HotCityAdapter extends RecyclerViewAdapter<String, RecyclerView.ViewHolder> {

    private final int addressType;
    private SelectAddressFragment fragment;

    public HotCityAdapter(SelectAddressFragment fragment, List<String> hotCities, int addressType) {
        super(fragment.getActivity(), hotCities);
        this.addressType = addressType;
        this.fragment = fragment;
    }

    @Override
    public HotCityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotCityHolder(inflater.inflate(R.layout.item_route_hot_city, parent, false), addressType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotCityHolder hd = (HotCityHolder) holder;
        String city = getItem(position);
        hd.bindCity(fragment, city);
    }

    static class HotCityHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.hot_city_name)
        TextView cityName;
        @Bind(R.id.hot_city_layout)
        LinearLayout cityLayout;
        private final int addressType;


        public HotCityHolder(View itemView, int addressType) {
            super(itemView);
            this.addressType = addressType;
            ButterKnife.bind(this, itemView);
        }

        public void bindCity(final SelectAddressFragment fragment, final String city) {
            this.cityName.setText(city);
            // A new listener replaces the old one on every bind, so a recycled holder always acts
            // on the city it currently shows.
            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addressType 1 gives 出发地 (departure); any other value gives 目的地
                    // (destination).
                    String addressTitle = addressType == 1 ? "出发地" : "目的地";
                    Analytics.onEvent(fragment.getActivity(), "在确认" + addressTitle + ",选择热门城市--行程规划");
                    // The suffix is always appended, so a name X becomes X市, even if X already
                    // ends in 市.
                    fragment.onWordSelected(new Word(city + "市"), true);
                }
            });
        }
    }
}
