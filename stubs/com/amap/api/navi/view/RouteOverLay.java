// Stand-in for the AMap navigation SDK's RouteOverLay: a calculated route drawn on a map (kept in the map's overlays).
package com.amap.api.navi.view;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private static final String TAG = "RouteOverLay";

    private AMap mAMap;
    private AMapNaviPath mAMapNaviPath;
    private boolean mTrafficLine = true;

    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        mAMap = aMap;
        mAMapNaviPath = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return mAMapNaviPath;
    }

    public void setTrafficLine(boolean enabled) {
        mTrafficLine = enabled;
    }

    public boolean isTrafficLine() {
        return mTrafficLine;
    }

    /**
     * Only lists this object among the map's overlays and logs; the SDK's RouteOverLay draws the
     * route on the map.
     */
    public void addToMap() {
        mAMap.getOverlays().add(this);
        Log.i(TAG, "route drawn: " + mAMapNaviPath.getCoordList().size() + " points, "
                + mAMapNaviPath.getAllLength() + " m, traffic line " + (mTrafficLine ? "shown" : "hidden"));
    }

    public void removeFromMap() {
        mAMap.getOverlays().remove(this);
    }

    public void destroy() {
        mAMap = null;
        mAMapNaviPath = null;
    }
}
