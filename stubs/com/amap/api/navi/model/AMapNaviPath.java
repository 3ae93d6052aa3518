// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated route (its points, length, bounds).
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class AMapNaviPath {
    private List<NaviLatLng> coordList;
    private int allLength;
    private LatLngBounds boundsForPath;
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    private int strategy;

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public void setCoordList(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public int getAllLength() {
        return allLength;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public LatLngBounds getBoundsForPath() {
        return boundsForPath;
    }

    public void setBoundsForPath(LatLngBounds boundsForPath) {
        this.boundsForPath = boundsForPath;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
