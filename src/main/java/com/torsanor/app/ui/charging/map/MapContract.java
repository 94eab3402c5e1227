/*
 * Groups the types that carry map query results to MapView. ClusterContract wraps a ClusterResult
 * so it can be passed as an object that supplies the result.
 */
package com.torsanor.app.ui.charging.map;

import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.ChargerPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * What the spot map shows: cluster markers and single spots, queried from the local database.
 */
public interface MapContract {

    /**
     * One query's markers, handed to MapView.updateMarkers.
     */
    interface ClusterContract {
        ClusterResult getData();

        /**
         * Clusters of several spots, single spots, and extra spots (those along a planned route,
         * drawn as selected).
         */
        class ClusterResult {
            /**
             * Each list starts empty, so a list never set reads as no markers. The setters replace
             * the list itself and can store null.
             */
            private List<ChargerPoint> clusters = new ArrayList<>();
            private List<Spot> spots = new ArrayList<>();
            private List<Spot> extras = new ArrayList<>();

            public List<ChargerPoint> getClusters() {
                return clusters;
            }

            public void setClusters(List<ChargerPoint> clusters) {
                this.clusters = clusters;
            }

            public List<Spot> getSpots() {
                return spots;
            }

            public void setSpots(List<Spot> spots) {
                this.spots = spots;
            }

            public List<Spot> getExtras() {
                return extras;
            }

            public void setExtras(List<Spot> extras) {
                this.extras = extras;
            }
        }
    }
}
