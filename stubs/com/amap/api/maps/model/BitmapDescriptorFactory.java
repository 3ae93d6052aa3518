// Stand-in for AMap's BitmapDescriptorFactory: makes marker images from a bitmap, a file path or a hue.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, null, 0);
    }

    public static BitmapDescriptor fromPath(String path) {
        return new BitmapDescriptor(null, path, 0);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, null, hue);
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(0);
    }
}
