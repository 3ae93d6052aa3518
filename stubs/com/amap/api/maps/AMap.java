// Stand-in for AMap's map controller: keeps what it is set to, moves its camera and holds the overlays drawn on it.
package com.amap.api.maps;

import android.util.Log;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private static final String TAG = "AMap";

    public static final int MAP_TYPE_NORMAL = 1;

    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private String mMapLanguage;
    private MyLocationStyle mMyLocationStyle;
    private boolean mMyLocationEnabled;
    private boolean mIndoorMapShown;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private LatLngBounds mCameraBounds;
    private int mCameraPadding;
    private final List<Object> mOverlays = new ArrayList<>();

    public AMap() {
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setMapLanguage(String language) {
        mMapLanguage = language;
    }

    public String getMapLanguage() {
        return mMapLanguage;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void showIndoorMap(boolean show) {
        mIndoorMapShown = show;
    }

    public boolean isIndoorMapShown() {
        return mIndoorMapShown;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The bounds the camera was last fitted to by newLatLngBounds, null if never.
     */
    public LatLngBounds getCameraBounds() {
        return mCameraBounds;
    }

    /**
     * The padding of the last newLatLngBounds fit.
     */
    public int getCameraPadding() {
        return mCameraPadding;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition current = mCameraPosition;
        if (update.cameraPosition != null) {
            mCameraPosition = update.cameraPosition;
        } else if (update.bounds != null) {
            LatLngBounds bounds = update.bounds;
            LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            // Keeps the current zoom, tilt and bearing and only recentres on the middle of the
            // bounds. The real AMap also changes the zoom so the bounds fit the view with the
            // padding.
            mCameraPosition = new CameraPosition(center, current.zoom, current.tilt, current.bearing);
            mCameraBounds = bounds;
            mCameraPadding = update.padding;
        } else if (update.tilt != null) {
            mCameraPosition = new CameraPosition(current.target, current.zoom, update.tilt, current.bearing);
        }
        Log.i(TAG, "camera moved: " + mCameraPosition
                + (update.bounds != null ? " fitted to " + update.bounds + " padding " + update.padding : ""));
    }

    /**
     * The overlays drawn on this map (route overlays add and remove themselves here).
     */
    public List<Object> getOverlays() {
        return mOverlays;
    }

    public void clear() {
        Log.i(TAG, "map cleared: " + mOverlays.size() + " overlays removed");
        mOverlays.clear();
    }

    public void clear(boolean isKeepMyLocationOverlay) {
        Log.i(TAG, "map cleared: " + mOverlays.size() + " overlays removed, keep my location " + isKeepMyLocationOverlay);
        mOverlays.clear();
        mMyLocationEnabled = mMyLocationEnabled && isKeepMyLocationOverlay;
    }
}
