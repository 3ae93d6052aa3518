// Stand-in for AMap's CameraUpdate: one change of the map camera, applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition cameraPosition;
    final LatLngBounds bounds;
    final int padding;
    final Float tilt;

    CameraUpdate(CameraPosition cameraPosition, LatLngBounds bounds, int padding, Float tilt) {
        this.cameraPosition = cameraPosition;
        this.bounds = bounds;
        this.padding = padding;
        this.tilt = tilt;
    }
}
