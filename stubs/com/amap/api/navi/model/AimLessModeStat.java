// Stand-in for the AMap navigation SDK's AimLessModeStat: the statistics of aimless (cruise) mode.
package com.amap.api.navi.model;

public class AimLessModeStat {
    private int aimlessModeDistance;
    private int aimlessModeTime;

    public int getAimlessModeDistance() {
        return aimlessModeDistance;
    }

    public void setAimlessModeDistance(int aimlessModeDistance) {
        this.aimlessModeDistance = aimlessModeDistance;
    }

    public int getAimlessModeTime() {
        return aimlessModeTime;
    }

    public void setAimlessModeTime(int aimlessModeTime) {
        this.aimlessModeTime = aimlessModeTime;
    }
}
