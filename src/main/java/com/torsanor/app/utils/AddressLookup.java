/*
 * Resolves a region code to an Address by searching a three-level city tree held by a lazily
 * created singleton. getInstance builds the instance on first use, and its constructor reads the
 * tree once from CityRepository; findAddress then walks that list.
 */
package com.torsanor.app.utils;

import com.torsanor.app.bean.Address;
import com.torsanor.app.bean.ConfigCityInfo;

import java.util.List;

public class AddressLookup {
    private List<ConfigCityInfo> cities = null;

    /**
     * Double-checked creation. The unlocked null test skips locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building one.
     */
    public static AddressLookup getInstance() {
        if (instance == null) {
            synchronized (AddressLookup.class) {
                if (instance == null) {
                    instance = new AddressLookup();
                }
            }
        }
        return instance;
    }

    public static AddressLookup instance = null;

    private AddressLookup() {
        cities = CityRepository.readCityList();
    }

    /**
     * Top-level entries are provinces, their sub lists are cities, and the cities' sub lists are
     * districts. The first match returns an Address filled down to that level, so a city code
     * gives a province and city but no district. code must be non-null, and every province needs a
     * sub list. Returns null when nothing matches.
     */
    public Address findAddress(String code) {
        Address address = new Address();
        for (ConfigCityInfo province : cities) {
            if (code.equals(province.getCode())) {
                address.setProvince(province.getName());
                return address;
            }
            for (ConfigCityInfo city : province.getSub()) {
                if (code.equals(city.getCode())) {
                    address.setProvince(province.getName());
                    address.setCity(city.getName());
                    return address;
                }
                if (city.getSub() == null) {
                    continue;
                }
                for (ConfigCityInfo district : city.getSub()) {
                    if (code.equals(district.getCode())) {
                        address.setProvince(province.getName());
                        address.setCity(city.getName());
                        address.setDistrict(district.getName());
                        return address;
                    }
                }
            }
        }
        return null;
    }
}
