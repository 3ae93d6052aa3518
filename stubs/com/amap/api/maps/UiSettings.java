// Stand-in for AMap's UiSettings: keeps which map controls are shown.
package com.amap.api.maps;

public class UiSettings {
    private boolean mZoomControlsEnabled = true;
    private boolean mCompassEnabled;
    private boolean mMyLocationButtonEnabled;
    private boolean mScaleControlsEnabled;
    private int mLogoPosition;

    /**
     * Setters only store the flag here; in the AMap SDK they also show or hide that control on the
     * map.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return mCompassEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return mScaleControlsEnabled;
    }

    public void setLogoPosition(int position) {
        mLogoPosition = position;
    }

    public int getLogoPosition() {
        return mLogoPosition;
    }
}
