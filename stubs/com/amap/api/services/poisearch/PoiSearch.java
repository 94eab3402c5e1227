/*
 * Stand-in for AMap search SDK's PoiSearch (com.amap.api.services.poisearch): the SDK asks AMap's
 * servers, which can't be reached here. searchPOI searches the stand-in's invented places
 * (core.Places): the keyword is matched against name, type and full address; places of the query's
 * city (name, city code or area code) come first, then the others, each group with name matches
 * before address matches. A bound keeps only the places within its radius, sorted by distance when
 * asked. Pages are counted from 0, as the app asks for them. Only the members the app calls; it
 * calls the blocking searchPOI on a worker thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private Query query;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        if (query == null || (TextUtils.isEmpty(query.keyword) && TextUtils.isEmpty(query.type) && bound == null)) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        final List<Places.Place> found = new ArrayList<>();
        final List<Integer> ranks = new ArrayList<>();
        final List<Integer> distances = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            int distance = bound == null ? -1 : (int) Math.round(Places.distance(bound.center, place.point));
            if (bound != null && distance > bound.radius) {
                continue;
            }
            if (!TextUtils.isEmpty(query.type) && !place.type.contains(query.type)) {
                continue;
            }
            int rank;
            if (keyword.isEmpty() || place.name.contains(keyword)) {
                rank = 0;
            } else if (place.type.contains(keyword) || place.getFormatAddress().contains(keyword)) {
                rank = 1;
            } else {
                continue;
            }
            if (!inCity(place, query.city)) {
                rank += 2;
            }
            found.add(place);
            ranks.add(rank);
            distances.add(distance);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        final boolean byDistance = bound != null && bound.distanceSort;
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                if (byDistance) {
                    return distances.get(a) - distances.get(b);
                }
                return ranks.get(a) - ranks.get(b);
            }
        });
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int from = Math.max(0, query.pageNum) * size;
        List<PoiItem> pois = new ArrayList<>();
        for (int i = from; i < order.size() && i < from + size; i++) {
            int index = order.get(i);
            pois.add(found.get(index).toPoiItem());
        }
        return new PoiResult(pois);
    }

    private static boolean inCity(Places.Place place, String city) {
        if (TextUtils.isEmpty(city)) {
            return true;
        }
        String name = place.city.endsWith("市") ? place.city.substring(0, place.city.length() - 1) : place.city;
        return city.startsWith(name) || city.equals(place.cityCode) || city.equals(place.adCode.substring(0, 4) + "00");
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }
}
