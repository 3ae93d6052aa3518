// Stand-in for the AMap navigation SDK's AMapNaviCross: the enlarged picture of a crossing.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class AMapNaviCross {
    private int width;
    private int height;
    private int picFormat;
    private Bitmap bitmap;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPicFormat() {
        return picFormat;
    }

    public void setPicFormat(int picFormat) {
        this.picFormat = picFormat;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
