// Stand-in for the AMap navigation SDK's AimLessModeCongestionInfo: a congestion ahead in aimless (cruise) mode.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
    private AMapCongestionLink[] amapCongestionLinks;
    private int time;
    private int length;
    private String roadName;
    private int congestionStatus;
    private int eventType;
    private double eventLon;
    private double eventLat;

    public AMapCongestionLink[] getAmapCongestionLinks() {
        return amapCongestionLinks;
    }

    public void setAmapCongestionLinks(AMapCongestionLink[] amapCongestionLinks) {
        this.amapCongestionLinks = amapCongestionLinks;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public void setCongestionStatus(int congestionStatus) {
        this.congestionStatus = congestionStatus;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public double getEventLon() {
        return eventLon;
    }

    public void setEventLon(double eventLon) {
        this.eventLon = eventLon;
    }

    public double getEventLat() {
        return eventLat;
    }

    public void setEventLat(double eventLat) {
        this.eventLat = eventLat;
    }
}
