// Stand-in for AMap's BitmapDescriptor: a marker image, remembering the bitmap, file path or hue it came from.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;
    private final String mPath;
    private final float mHue;

    BitmapDescriptor(Bitmap bitmap, String path, float hue) {
        mBitmap = bitmap;
        mPath = path;
        mHue = hue;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getPath() {
        return mPath;
    }

    public float getHue() {
        return mHue;
    }
}
