/*
 * A mutable cluster value holding a name, a count and a position; getLatLng builds a new LatLng on
 * each call. equals and hashCode use the count and position but not the name, so clusters with
 * different names at the same place and count are equal.
 */
package com.torsanor.app.ui.charging;

import com.amap.api.maps.model.LatLng;

/**
 * A cluster of charging spots on the map (a province, a city or a grid cell): the number of spots
 * it stands for, placed at their average position.
 */
public class ChargerPoint {
    /**
     * The fields are mutable. A point must not change while it is held in a hash set or as a map
     * key.
     */
    private String name;
    private int count;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Equal clusters (same place, same count) keep their marker when the map is refreshed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChargerPoint)) {
            return false;
        }
        ChargerPoint other = (ChargerPoint) o;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0. This matches the
        // bit-based hashCode.
        return count == other.count
                && Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        int result = count;
        // Folds each 64-bit pattern into an int as Double.hashCode does, then combines the parts
        // with the usual multiplier of 31.
        result = 31 * result + (int) (lat ^ (lat >>> 32));
        result = 31 * result + (int) (lng ^ (lng >>> 32));
        return result;
    }
}
