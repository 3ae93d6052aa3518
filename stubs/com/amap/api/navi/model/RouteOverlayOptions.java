// Stand-in for the AMap navigation SDK's RouteOverlayOptions: how a drawn route looks, kept as set.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    private Bitmap mPassRoute;
    private float mLineWidth;
    private Bitmap mUnknownTraffic;
    private Bitmap mJamTraffic;
    private Bitmap mVeryJamTraffic;
    private Bitmap mSmoothTraffic;
    private Bitmap mSlowTraffic;
    private int mArrowColor;
    private boolean mTurnArrowIs3D;
    private int mArrowSideColor;

    public void setPassRoute(Bitmap passRoute) {
        mPassRoute = passRoute;
    }

    public Bitmap getPassRoute() {
        return mPassRoute;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setUnknownTraffic(Bitmap unknownTraffic) {
        mUnknownTraffic = unknownTraffic;
    }

    public Bitmap getUnknownTraffic() {
        return mUnknownTraffic;
    }

    public void setJamTraffic(Bitmap jamTraffic) {
        mJamTraffic = jamTraffic;
    }

    public Bitmap getJamTraffic() {
        return mJamTraffic;
    }

    public void setVeryJamTraffic(Bitmap veryJamTraffic) {
        mVeryJamTraffic = veryJamTraffic;
    }

    public Bitmap getVeryJamTraffic() {
        return mVeryJamTraffic;
    }

    public void setSmoothTraffic(Bitmap smoothTraffic) {
        mSmoothTraffic = smoothTraffic;
    }

    public Bitmap getSmoothTraffic() {
        return mSmoothTraffic;
    }

    public void setSlowTraffic(Bitmap slowTraffic) {
        mSlowTraffic = slowTraffic;
    }

    public Bitmap getSlowTraffic() {
        return mSlowTraffic;
    }

    public void setArrowColor(int arrowColor) {
        mArrowColor = arrowColor;
    }

    public int getArrowColor() {
        return mArrowColor;
    }

    public void setTurnArrowIs3D(boolean turnArrowIs3D) {
        mTurnArrowIs3D = turnArrowIs3D;
    }

    public boolean isTurnArrowIs3D() {
        return mTurnArrowIs3D;
    }

    public void setArrowSideColor(int arrowSideColor) {
        mArrowSideColor = arrowSideColor;
    }

    public int getArrowSideColor() {
        return mArrowSideColor;
    }
}
