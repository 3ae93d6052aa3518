// Stand-in for the AMap navigation SDK's AMapNaviView: a navigation view that draws nothing; it wraps a MapView,
// keeps its settings and tells its listener when it is loaded and when its show mode or map lock changes.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends FrameLayout {
    public static final int SHOW_MODE_LOCK_CAR = 1;
    public static final int SHOW_MODE_DISPLAY_OVERVIEW = 2;
    public static final int SHOW_MODE_NORMAL = 3;

    private final MapView mMapView;
    private AMapNaviViewListener mListener;
    private AMapNaviViewOptions mViewOptions = new AMapNaviViewOptions();
    private int mShowMode = SHOW_MODE_LOCK_CAR;
    private boolean mLockMap = true;
    private int mNaviMode;
    private boolean mRouteOverlayVisible = true;
    private boolean mCarOverlayVisible = true;
    private boolean mTrafficLightsVisible = true;
    private boolean mStartMarkerVisible = true;
    private boolean mEndMarkerVisible = true;
    private boolean mWayMarkerVisible = true;

    /**
     * Only this constructor exists, so the view can't be inflated from a layout file, since that
     * needs a (Context, AttributeSet) constructor.
     */
    public AMapNaviView(Context context) {
        super(context);
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return mMapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mListener = listener;
    }

    /**
     * Restores the map camera and, like the real view once its map has loaded, reports
     * onNaviViewLoaded from the main looper.
     */
    public void onCreate(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onDestroy() {
        mMapView.onDestroy();
    }

    public void displayOverview() {
        changeShowMode(SHOW_MODE_DISPLAY_OVERVIEW);
    }

    public void recoverLockMode() {
        changeShowMode(SHOW_MODE_LOCK_CAR);
    }

    public void setShowMode(int showMode) {
        changeShowMode(showMode);
    }

    public int getShowMode() {
        return mShowMode;
    }

    public boolean isLockMap() {
        return mLockMap;
    }

    /**
     * The listener hears only real changes: first onNaviViewShowMode, then onLockMap if the lock
     * flag flips. For example, displayOverview from lock-car mode sends 2 and then false, and a
     * second call sends nothing.
     */
    private void changeShowMode(int showMode) {
        if (showMode == mShowMode) {
            return;
        }
        mShowMode = showMode;
        if (mListener != null) {
            mListener.onNaviViewShowMode(showMode);
        }
        boolean lockMap = showMode == SHOW_MODE_LOCK_CAR;
        if (lockMap != mLockMap) {
            mLockMap = lockMap;
            if (mListener != null) {
                mListener.onLockMap(lockMap);
            }
        }
    }

    public AMapNaviViewOptions getViewOptions() {
        return mViewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions viewOptions) {
        mViewOptions = viewOptions;
    }

    public void setNaviMode(int naviMode) {
        mNaviMode = naviMode;
    }

    public int getNaviMode() {
        return mNaviMode;
    }

    public void setRouteOverlayVisible(boolean visible) {
        mRouteOverlayVisible = visible;
    }

    public boolean isRouteOverlayVisible() {
        return mRouteOverlayVisible;
    }

    public void setCarOverlayVisible(boolean visible) {
        mCarOverlayVisible = visible;
    }

    public boolean isCarOverlayVisible() {
        return mCarOverlayVisible;
    }

    public void setTrafficLightsVisible(boolean visible) {
        mTrafficLightsVisible = visible;
    }

    public boolean isTrafficLightsVisible() {
        return mTrafficLightsVisible;
    }

    public void setRouteMarkerVisible(boolean startVisible, boolean endVisible, boolean wayMarkerVisible) {
        mStartMarkerVisible = startVisible;
        mEndMarkerVisible = endVisible;
        mWayMarkerVisible = wayMarkerVisible;
    }

    public boolean isStartMarkerVisible() {
        return mStartMarkerVisible;
    }

    public boolean isEndMarkerVisible() {
        return mEndMarkerVisible;
    }

    public boolean isWayMarkerVisible() {
        return mWayMarkerVisible;
    }
}
