// Stand-in for AMap's MyLocationStyle: how the my-location marker follows location updates.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long mInterval;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
