/*
 * Supplies the names of a ConfigCityInfo list as rows of a wheel view. A null or empty list shows
 * as one blank row, so the wheel always has at least one item.
 */
package com.torsanor.app.ui.my.setting;

import android.content.Context;

import com.torsanor.app.bean.ConfigCityInfo;
import com.obvezo.appbase.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

public class CityWheelAdapter extends AbstractWheelTextAdapter {

    private List<ConfigCityInfo> cities;

    protected CityWheelAdapter(Context context, List<ConfigCityInfo> cities) {
        super(context);
        this.cities = cities;
    }

    @Override
    public int getItemsCount() {
        return cities != null && cities.size() != 0 ? cities.size() : 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return cities != null && cities.size() != 0 ? cities.get(index).getName() :"";
    }

}
