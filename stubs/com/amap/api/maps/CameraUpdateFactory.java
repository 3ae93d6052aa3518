// Stand-in for AMap's CameraUpdateFactory: builds the camera changes the callers ask for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null, 0, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding, null);
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate(null, null, 0, tilt);
    }
}
