// Stand-in for the AMap navigation SDK's AMapNaviMarkerOptions: a marker shown on the built-in navigation page.
package com.amap.api.navi.model;

import com.amap.api.maps.model.BitmapDescriptor;

public class AMapNaviMarkerOptions {
    private NaviLatLng mPosition;
    private String mTitle;
    private float mZIndex;
    private BitmapDescriptor mBitmapDescriptor;

    public void setPosition(NaviLatLng position) {
        mPosition = position;
    }

    public NaviLatLng getPosition() {
        return mPosition;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setzIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public float getzIndex() {
        return mZIndex;
    }

    public void setBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        mBitmapDescriptor = bitmapDescriptor;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return mBitmapDescriptor;
    }
}
