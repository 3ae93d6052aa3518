// Stand-in for the AMap navigation SDK's AMapNaviTrafficFacilityInfo: a traffic facility (camera, speed limit) on the way.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
    private double coorX;
    private double coorY;
    private int broadcastType;
    private int distance;
    private int limitSpeed;

    public double getCoorX() {
        return coorX;
    }

    public void setCoorX(double coorX) {
        this.coorX = coorX;
    }

    public double getCoorY() {
        return coorY;
    }

    public void setCoorY(double coorY) {
        this.coorY = coorY;
    }

    public int getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }
}
