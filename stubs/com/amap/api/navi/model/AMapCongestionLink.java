// Stand-in for the AMap navigation SDK's AMapCongestionLink: one congested stretch of road.
package com.amap.api.navi.model;

import java.util.List;

public class AMapCongestionLink {
    private List<NaviLatLng> coords;
    private int congestionStatus;

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public void setCongestionStatus(int congestionStatus) {
        this.congestionStatus = congestionStatus;
    }
}
