// Stand-in for AMap's MapView: a view that draws nothing, owns one AMap and saves/restores its camera.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String KEY_LATITUDE = "MapView.camera.latitude";
    private static final String KEY_LONGITUDE = "MapView.camera.longitude";
    private static final String KEY_ZOOM = "MapView.camera.zoom";
    private static final String KEY_TILT = "MapView.camera.tilt";
    private static final String KEY_BEARING = "MapView.camera.bearing";

    private final AMap mAMap = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return mAMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = null;
            if (savedInstanceState.containsKey(KEY_LATITUDE)) {
                target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE), savedInstanceState.getDouble(KEY_LONGITUDE));
            }
            CameraPosition camera = new CameraPosition(target, savedInstanceState.getFloat(KEY_ZOOM),
                    savedInstanceState.getFloat(KEY_TILT), savedInstanceState.getFloat(KEY_BEARING));
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mAMap.getCameraPosition();
        if (camera.target != null) {
            outState.putDouble(KEY_LATITUDE, camera.target.latitude);
            outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        }
        outState.putFloat(KEY_ZOOM, camera.zoom);
        outState.putFloat(KEY_TILT, camera.tilt);
        outState.putFloat(KEY_BEARING, camera.bearing);
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's MapView resumes, pauses and releases
     * its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
