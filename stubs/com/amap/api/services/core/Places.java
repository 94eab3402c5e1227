/*
 * Part of the stand-in for AMap's search SDK (com.amap.api.services), not a class of the SDK: the
 * SDK asks AMap's servers, which can't be reached here. This holds the small invented list of
 * places the stand-in searches (places.json next to this package: name, type, street address,
 * province, city, district, codes, coordinates) and measures great-circle distances.
 */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    private static final double EARTH_RADIUS = 6378137;
    private static List<Place> places;

    private Places() {
    }

    public static final class Place {
        public String id;
        public String name;
        public String type;
        public String address;
        public String province;
        public String city;
        public String district;
        public String adCode;
        public String cityCode;
        public LatLonPoint point;

        /** The full address the way the SDK formats it: province, city, district, street. */
        public String getFormatAddress() {
            return province + city + district + address;
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, point, name, address);
            item.setAdCode(adCode);
            return item;
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Place p = new Place();
                    p.id = o.getString("id");
                    p.name = o.getString("name");
                    p.type = o.getString("type");
                    p.address = o.getString("address");
                    p.province = o.getString("province");
                    p.city = o.getString("city");
                    p.district = o.getString("district");
                    p.adCode = o.getString("adcode");
                    p.cityCode = o.getString("citycode");
                    p.point = new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"));
                    list.add(p);
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.json of the search stand-in can't be read", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
