/*
 * Holds one planned trip for upload or display: the two end Places, the stops between them,
 * per-leg and total distance, driving time, a type, a date and an opaque planData payload. Every
 * field has a plain getter and setter, so a plan is assembled through setters and read back whole.
 * Nothing here validates a plan or ties its parts together.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * A planned trip: origin, the charging spots to stop at on the way, and the destination, with the
 * driving distance of each leg (metres), the whole distance (metres) and the driving time
 * (seconds). Uploaded with its route data through RouteApi.uploadPathPlans.
 */
public class PathPlan extends BaseBean {
    /**
     * Stored and returned as set; no value has a meaning in this class.
     */
    private int type;
    private long date;
    private Place origin;
    private Place destination;
    /**
     * Null until set. The setter stores the given list reference without copying it.
     */
    private List<Spot> viaSpots;
    /**
     * One distance per leg, as whole metres. Nothing here checks that the list length matches the
     * number of stops or that its entries add up to distance.
     */
    private List<Integer> distansList;
    /**
     * Whole metres as int, so 120 km is 120000. An int reaches about 2.1 million km, far past any
     * drive.
     */
    private int distance;
    /**
     * Whole seconds, so an hour and a half is 5400.
     */
    private int duration;
    /**
     * Typed as Object so any route representation can ride along. A reader must know what was put
     * in and cast to that type.
     */
    private Object planData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Place getOrigin() {
        return origin;
    }

    public void setOrigin(Place origin) {
        this.origin = origin;
    }

    public Place getDestination() {
        return destination;
    }

    public void setDestination(Place destination) {
        this.destination = destination;
    }

    public List<Spot> getViaSpots() {
        return viaSpots;
    }

    public void setViaSpots(List<Spot> viaSpots) {
        this.viaSpots = viaSpots;
    }

    public List<Integer> getDistansList() {
        return distansList;
    }

    public void setDistansList(List<Integer> distansList) {
        this.distansList = distansList;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Object getPlanData() {
        return planData;
    }

    public void setPlanData(Object planData) {
        this.planData = planData;
    }

    /**
     * A named point of the trip (the origin or the destination).
     */
    public static class Place extends BaseBean {
        private String name;
        private String address;
        private double latitude;
        private double longitude;

        /**
         * Leaves name and address null and both coordinates at 0.0 until the setters run.
         */
        public Place() {
        }

        /**
         * Latitude comes before longitude, matching the field order. Swapping the arguments places
         * the point elsewhere with no error.
         */
        public Place(String name, String address, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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
    }
}
