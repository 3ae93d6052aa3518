// Stand-in for AMap's AMapUtils: distance and area on the earth's surface (sphere of radius 6371000 m).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    private static final double EARTH_RADIUS = 6371000;

    /**
     * Great-circle (haversine) distance in metres; 0 when a point is missing.
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return 0;
        }
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /**
     * Area in square metres of the rectangle with the two points as opposite corners: the width
     * runs along the parallel at their mean latitude, the height along a meridian. 0 when a point
     * is missing.
     */
    public static float calculateArea(LatLng corner1, LatLng corner2) {
        if (corner1 == null || corner2 == null) {
            return 0;
        }
        double meanLat = Math.toRadians((corner1.latitude + corner2.latitude) / 2);
        double width = EARTH_RADIUS * Math.cos(meanLat) * Math.toRadians(Math.abs(corner2.longitude - corner1.longitude));
        double height = EARTH_RADIUS * Math.toRadians(Math.abs(corner2.latitude - corner1.latitude));
        return (float) (width * height);
    }
}
