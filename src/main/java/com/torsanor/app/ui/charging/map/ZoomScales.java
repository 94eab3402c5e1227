/*
 * Converts between map zoom levels and scale values in two separate directions. scaleForZoom reads
 * a fixed table of whole zoom levels 3 to 19 and clamps its input to that range. zoomForScale maps
 * only a fixed set of scale values back to fractional zoom levels, and it is not the inverse of
 * the table.
 */
package com.torsanor.app.ui.charging.map;

import java.util.HashMap;
import java.util.Map;

/**
 * 缩放层级
 */
public class ZoomScales {

    /**
     * Seventeen entries, keys 3 to 19, so every clamped zoom has a value.
     */
    private static final Map<Integer, Integer> zoomToScale = new HashMap<>(17);

    static {
        zoomToScale.put(3, 1000000);
        zoomToScale.put(4, 500000);
        zoomToScale.put(5, 200000);
        zoomToScale.put(6, 100000);
        zoomToScale.put(7, 50000);
        zoomToScale.put(8, 30000);
        zoomToScale.put(9, 20000);
        zoomToScale.put(10, 10000);
        zoomToScale.put(11, 5000);
        zoomToScale.put(12, 2000);
        zoomToScale.put(13, 1000);
        zoomToScale.put(14, 500);
        zoomToScale.put(15, 200);
        zoomToScale.put(16, 100);
        zoomToScale.put(17, 50);
        zoomToScale.put(18, 25);
        zoomToScale.put(19, 10);
    }

    /**
     * Scale value for a zoom level, levels clamped to 3..19.
     */
    public static int scaleForZoom(int zoom) {
        // Out-of-range zooms are clamped first: 25 becomes 19 and gives 10, and 1 becomes 3 and
        // gives 1000000.
        return zoomToScale.get(Math.max(3, Math.min(19, zoom)));
    }

    /**
     * Only the listed scales have a zoom, e.g. 10000 gives 11.8; any other scale, including table
     * values such as 200000, falls back to 3.
     */
    public static float zoomForScale(int scale) {
        float zoom;
        switch (scale) {
            case 500000:
                zoom = 6.15f;
                break;
            case 350000:
                zoom = 6.7f;
                break;
            case 250000:
                zoom = 7.1f;
                break;
            case 150000:
                zoom = 7.8f;
                break;
            case 100000:
                zoom = 8.5f;
                break;
            case 50000:
                zoom = 9.5f;
                break;
            case 30000:
                zoom = 10.2f;
                break;
            case 20000:
                zoom = 10.8f;
                break;
            case 10000:
                zoom = 11.8f;
                break;
            case 3000:
                zoom = 13.7f;
                break;
            case 1000:
                zoom = 15.1f;
                break;
            default:
                zoom = 3;
                break;
        }
        return zoom;
    }

}
