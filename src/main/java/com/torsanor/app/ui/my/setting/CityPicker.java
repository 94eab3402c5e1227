/*
 * Shows a three-wheel bottom dialog for choosing a province, city and district from a nested
 * ConfigCityInfo tree, and formats such a choice as a dotted name. loadCities reads the tree from
 * CityRepository and passes it to createPicker. createPicker builds one CityWheelAdapter per wheel
 * and keeps the current selection in the instance fields. Each wheel's change listener rebuilds
 * the adapters of the wheels below it and resets them to row 0, so the fields match the rows
 * shown. The confirm button passes the three selected entries, in that order, to the caller's
 * item-click listener.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.utils.CityRepository;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.view.wheelview.WheelChangeListener;
import com.obvezo.appbase.view.wheelview.WheelView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class CityPicker {

    /**
     * Children of the selected province, which are the rows of the city wheel; set to an empty
     * list when that province has no children.
     */
    private List<ConfigCityInfo> cities;
    /**
     * Rows of the district wheel for the selected city; set to an empty list when that city has no
     * children.
     */
    private List<ConfigCityInfo> districts;
    /**
     * Selected entries. When a level has no children, the lower fields repeat the entry above it,
     * so a province with no children fills all three fields.
     */
    private ConfigCityInfo province;
    private ConfigCityInfo city;
    private ConfigCityInfo district;

    /**
     * Joins the names of the first three entries with dots and merges repeats. X,X,X gives "X".
     * X,Y,Y gives "X.Y". X,Y,Z gives "X.Y.Z", and so does X,X,Z, because only all-equal names or
     * an equal city-district pair are merged. The list needs at least three entries with non-null
     * names, as the confirm button builds it.
     */
    public static String formatCityName(List<ConfigCityInfo> cities, boolean tripleName) {
        String p = cities.get(0).getName();
        String c = cities.get(1).getName();
        String d = cities.get(2).getName();

        String name;
        if (p.equals(c) && p.equals(d)) {
            name = p;
        } else {
            if (!p.equals(c) && c.equals(d)) {
                name = p + "." + d;
            } else {
                name = p + "." + c + "." + d;
            }
        }
        return name;
    }

    public void loadCities(final BaseFragment fragment, final DialogListeners.DialogItemClickListener listener) {
        // No scheduler is set, so the read and the building of the picker run on the thread that
        // calls loadCities. The subscription is registered with the fragment.
        fragment.addSubscription(Observable.create(new Observable.OnSubscribe<List<ConfigCityInfo>>() {
            @Override
            public void call(Subscriber<? super List<ConfigCityInfo>> subscriber) {
                List<ConfigCityInfo> cityList;
                try {
                    cityList = CityRepository.readCityList();
                    subscriber.onNext(cityList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any read failure goes to the error action below, which shows the
                    // network-error toast.
                    subscriber.onError(e);
                    LogUtils.error(e);
                }
            }

        }).subscribe(new Action1<List<ConfigCityInfo>>() {
            @Override
            public void call(List<ConfigCityInfo> cities) {
                createPicker(fragment.getActivity(), cities, listener);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toaster.showNetworkError();
                LogUtils.error(throwable);
            }
        }));
    }

    /**
     * Needs a non-empty list whose first province has at least one city, and that city at least
     * one district. The initial selection is taken with get(0) at each level, and get(0) on an
     * empty list throws. The dialog is shown before it is returned.
     */
    private BottomDialog createPicker(final Activity activity, final List<ConfigCityInfo> cityList, final DialogListeners.DialogItemClickListener listener) {
        BottomDialog bottomDialog = new BottomDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_content_date_choose)
                .setHeaderLayout(R.layout.dialog_bottom_header)
                .build();
        final DialogPlus dialog = bottomDialog.getDialog();

        // The initial state mirrors row 0 of each wheel, which is where the wheels start.
        cities = cityList.get(0).getSub();
        districts = cityList.get(0).getSub().get(0).getSub();
        province = cityList.get(0);
        city = cities.get(0);
        district = districts.get(0);

        final WheelView provinceView = (WheelView) dialog.findViewById(R.id.wheel_view1);
        final CityWheelAdapter provinceAdapter = new CityWheelAdapter(activity, cityList);
        styleWheel(provinceAdapter, activity.getApplicationContext());
        provinceAdapter.setGravity(Gravity.CENTER);
        provinceView.setViewAdapter(provinceAdapter);
        provinceView.setDrawShadows(false);
        provinceView.setCyclic(true);

        final WheelView cityView = (WheelView) dialog.findViewById(R.id.wheel_view2);
        CityWheelAdapter cityAdapter = new CityWheelAdapter(activity, cityList.get(0).getSub());
        styleWheel(cityAdapter, activity.getApplicationContext());
        cityAdapter.setGravity(Gravity.CENTER);
        cityView.setViewAdapter(cityAdapter);
        cityView.setDrawShadows(false);
        cityView.setCyclic(false);

        final WheelView districtView = (WheelView) dialog.findViewById(R.id.wheel_view3);
        districtView.setCyclic(true);
        districtView.setDrawShadows(false);
        CityWheelAdapter areaAdapter = new CityWheelAdapter(activity, cityList.get(0).getSub().get(0).getSub());
        styleWheel(areaAdapter, activity.getApplicationContext());
        areaAdapter.setGravity(Gravity.CENTER);
        districtView.setViewAdapter(areaAdapter);
        districtView.setCyclic(false);

        WheelChangeListener provinceListener = new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A province with no children also stands in for city and district. The empty
                // lists then show as one blank row in the lower wheels.
                province = cityList.get(newValue);

                if (province != null && province.getSub() != null && province.getSub().size() > 0) {
                    cities = province.getSub();
                    city = cities.get(0);
                } else {
                    city = province;
                    district = province;
                    cities = new ArrayList<>();
                }

                // Only the first city's districts are loaded, because the city wheel is reset to
                // row 0 below. That city's getSub() must not be null.
                if (cities != null && cities.size() > 0 && cities.get(0).getSub().size() > 0) {
                    districts = cities.get(0).getSub();
                    district = districts.get(0);
                } else {
                    district = city;
                    districts = new ArrayList<>();
                }
                CityWheelAdapter cityAdapter = new CityWheelAdapter(activity, cities);
                CityWheelAdapter areaAdapter = new CityWheelAdapter(activity, districts);
                styleWheel(cityAdapter, activity.getApplicationContext());
                styleWheel(areaAdapter, activity.getApplicationContext());


                cityAdapter.setGravity(Gravity.CENTER);
                areaAdapter.setGravity(Gravity.CENTER);

                cityView.setViewAdapter(cityAdapter);
                // Resetting to row 0 keeps the wheels in line with city and district, which were
                // just taken from index 0.
                cityView.setCurrentItem(0);
                districtView.setViewAdapter(areaAdapter);
                districtView.setCurrentItem(0);
            }
        };

        WheelChangeListener cityListener = new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The city wheel shows one blank row when cities is empty, so get(newValue) would
                // be out of range. The selection then stays as the province listener set it.
                if (cities.isEmpty()) {
                    return;
                }
                city = cities.get(newValue);

                // A city with no children is used as its own district, in the same way as a
                // province with no children.
                if (city != null && city.getSub().size() > 0) {
                    districts = city.getSub();
                    district = districts.get(0);
                } else {
                    district = city;
                    districts = new ArrayList<>();
                }

                CityWheelAdapter areaAdapter = new CityWheelAdapter(activity, districts);
                styleWheel(areaAdapter, activity.getApplicationContext());
                areaAdapter.setGravity(Gravity.CENTER);
                districtView.setViewAdapter(areaAdapter);
                districtView.setCurrentItem(0);
            }
        };

        WheelChangeListener districtListener = new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                // Same guard for the blank row that an empty district list shows.
                if (!districts.isEmpty()) {
                    district = districts.get(newValue);
                }
            }
        };

        provinceView.addChangeListener(provinceListener);
        cityView.addChangeListener(cityListener);
        districtView.addChangeListener(districtListener);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order province, city, district is the shape formatCityName reads at index 0,
                // 1 and 2. The dialog closes only after the listener returns.
                List<ConfigCityInfo> pcd = new ArrayList<>();
                pcd.add(province);
                pcd.add(city);
                pcd.add(district);
                listener.onItemClick(dialog, v, pcd);
                dialog.dismiss();
            }
        });

        dialog.show();

        return bottomDialog;
    }

    /**
     * Shared look for every wheel adapter: text colour from R.color.textColor, text size 16, and
     * 10dp converted to pixels for the last two padding arguments.
     */
    private void styleWheel(CityWheelAdapter cityAdapter, Context context) {
        cityAdapter.setTextColor(context.getResources().getColor(R.color.textColor));
        cityAdapter.setTextSize(16);
        cityAdapter.setPadding(0, 0, FileUtils.dpToPx(context, 10.0F), FileUtils.dpToPx(context, 10.0F));
    }

}
