/*
 * Holds the app-wide configuration: spot types, operation types, filter tags, hot cities, brand
 * and hidden-spot id lists, phone areas and the server's update time, all read through getters.
 * getAppRelated builds a lookup of the filter tags by text id on its first call and keeps it. The
 * field is transient, so Java serialization drops it, and it is rebuilt from spotFilterTags on the
 * next call after reading back. The lookup reflects the tag list as it stood at that first call.
 */
package com.torsanor.app.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig extends BaseBean {
    private List<SpotTypeInfo> spotTypes;
    private List<SpotOperationTypeInfo> spotOperationTypes;
    private List<SpotTag> spotFilterTags;
    /** City codes offered as hot cities by the filters and the route planner. */
    private List<String> spotHotCity;
    /** Ids of the car brands that have a community section. */
    private List<String> socialBrandList;
    /** Ids of the spots the map leaves out (the spot queries skip them when asked to). */
    private List<String> spotHideInMap;
    /** When the server last changed the config; sent back to ask only for a newer one. */
    private long updateTime;
    /** Worked out on the device from the config on first use; not part of the JSON. */
    private transient AppRelated appRelated;
    /** The phone areas a number may be registered in (calling code and name). */
    private List<Country> countryList;

    public List<SpotTypeInfo> getSpotTypes() {
        return spotTypes;
    }

    public List<SpotOperationTypeInfo> getSpotOperationTypes() {
        return spotOperationTypes;
    }

    public List<SpotTag> getSpotFilterTags() {
        return spotFilterTags;
    }

    public List<String> getSpotHotCity() {
        return spotHotCity;
    }

    public List<String> getSocialBrandList() {
        return socialBrandList;
    }

    public List<String> getSpotHideInMap() {
        return spotHideInMap;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public AppRelated getAppRelated() {
        // The null check also covers a config read back from serialization, where the transient
        // field comes back null.
        if (appRelated == null) {
            appRelated = new AppRelated(spotFilterTags);
        }
        return appRelated;
    }

    /**
     * Look-ups the app builds from the config: the filter tags by id (as text, the way a spot's
     * tags list them).
     */
    public static class AppRelated {
        /**
         * Keys are tag ids as text; for example, an id of 7 is stored under "7". A later tag with
         * the same id replaces the earlier one.
         */
        private final Map<String, SpotTag> spotFilterTags = new HashMap<>();

        AppRelated(List<SpotTag> tags) {
            // A null tag list leaves the map empty instead of failing.
            if (tags != null) {
                for (SpotTag tag : tags) {
                    spotFilterTags.put(String.valueOf(tag.getId()), tag);
                }
            }
        }

        /**
         * Returns the live map rather than a copy, so changes made through it are seen by every
         * later caller.
         */
        public Map<String, SpotTag> getSpotFilterTags() {
            return spotFilterTags;
        }
    }

    /**
     * A phone area as the config lists it; both fields are read-only and arrive with the config.
     */
    public static class Country extends BaseBean {
        /** The calling code's digits, e.g. "86". */
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
