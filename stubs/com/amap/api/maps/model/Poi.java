// Stand-in for AMap's Poi: a named place with its position and id.
package com.amap.api.maps.model;

public class Poi {
    private final String mName;
    private final LatLng mCoordinate;
    private final String mPoiId;

    public Poi(String name, LatLng coordinate, String poiId) {
        mName = name;
        mCoordinate = coordinate;
        mPoiId = poiId;
    }

    public String getName() {
        return mName;
    }

    public LatLng getCoordinate() {
        return mCoordinate;
    }

    public String getPoiId() {
        return mPoiId;
    }
}
