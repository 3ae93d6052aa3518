// Stand-in for the AMap navigation SDK's AMapNaviViewOptions: the display settings of the navigation view, kept as set.
package com.amap.api.navi;

import android.graphics.Bitmap;

import com.amap.api.navi.model.RouteOverlayOptions;

/**
 * Every value is only stored. AMapNaviView here reads none of them, so these settings change
 * nothing on screen, unlike the real options, which shape how the navigation view draws.
 */
public class AMapNaviViewOptions {
    private boolean mAfterRouteAutoGray;
    private boolean mAutoLockCar;
    private boolean mAutoDisplayOverview;
    private long mLockMapDelayed;
    private Bitmap mCarBitmap;
    private Bitmap mFourCornersBitmap;
    private Bitmap mStartPointBitmap;
    private Bitmap mEndPointBitmap;
    private Bitmap mWayPointBitmap;
    private RouteOverlayOptions mRouteOverlayOptions;
    private boolean mNaviArrowVisible;
    private boolean mCameraBubbleShow;
    private int mLeaderLineEnabled;
    private boolean mSettingMenuEnabled;
    private boolean mRealCrossDisplayShow;
    private boolean mCrossDisplayShow;
    private Bitmap mDefaultTrafficBitmap;
    private Bitmap mPressedTrafficBitmap;
    private Bitmap mDefaultOverBitmap;
    private Bitmap mPressedOverBitmap;
    private boolean mRouteListButtonShow;
    private boolean mLayoutVisible;
    private double mPointToCenterX;
    private double mPointToCenterY;
    private boolean mAutoChangeZoom;
    private boolean mNaviNight;
    private String mCustomMapStylePath;
    private boolean mAutoNaviViewNightMode;

    public void setAfterRouteAutoGray(boolean afterRouteAutoGray) {
        mAfterRouteAutoGray = afterRouteAutoGray;
    }

    public boolean isAfterRouteAutoGray() {
        return mAfterRouteAutoGray;
    }

    public void setAutoLockCar(boolean autoLockCar) {
        mAutoLockCar = autoLockCar;
    }

    public boolean isAutoLockCar() {
        return mAutoLockCar;
    }

    public void setAutoDisplayOverview(boolean autoDisplayOverview) {
        mAutoDisplayOverview = autoDisplayOverview;
    }

    public boolean isAutoDisplayOverview() {
        return mAutoDisplayOverview;
    }

    public void setLockMapDelayed(long lockMapDelayed) {
        mLockMapDelayed = lockMapDelayed;
    }

    public long getLockMapDelayed() {
        return mLockMapDelayed;
    }

    public void setCarBitmap(Bitmap carBitmap) {
        mCarBitmap = carBitmap;
    }

    public Bitmap getCarBitmap() {
        return mCarBitmap;
    }

    public void setFourCornersBitmap(Bitmap fourCornersBitmap) {
        mFourCornersBitmap = fourCornersBitmap;
    }

    public Bitmap getFourCornersBitmap() {
        return mFourCornersBitmap;
    }

    public void setStartPointBitmap(Bitmap startPointBitmap) {
        mStartPointBitmap = startPointBitmap;
    }

    public Bitmap getStartPointBitmap() {
        return mStartPointBitmap;
    }

    public void setEndPointBitmap(Bitmap endPointBitmap) {
        mEndPointBitmap = endPointBitmap;
    }

    public Bitmap getEndPointBitmap() {
        return mEndPointBitmap;
    }

    public void setWayPointBitmap(Bitmap wayPointBitmap) {
        mWayPointBitmap = wayPointBitmap;
    }

    public Bitmap getWayPointBitmap() {
        return mWayPointBitmap;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions routeOverlayOptions) {
        mRouteOverlayOptions = routeOverlayOptions;
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return mRouteOverlayOptions;
    }

    public void setNaviArrowVisible(boolean naviArrowVisible) {
        mNaviArrowVisible = naviArrowVisible;
    }

    public boolean isNaviArrowVisible() {
        return mNaviArrowVisible;
    }

    public void setCameraBubbleShow(boolean cameraBubbleShow) {
        mCameraBubbleShow = cameraBubbleShow;
    }

    public boolean isCameraBubbleShow() {
        return mCameraBubbleShow;
    }

    public void setLeaderLineEnabled(int leaderLineEnabled) {
        mLeaderLineEnabled = leaderLineEnabled;
    }

    public int getLeaderLineEnabled() {
        return mLeaderLineEnabled;
    }

    public void setSettingMenuEnabled(boolean settingMenuEnabled) {
        mSettingMenuEnabled = settingMenuEnabled;
    }

    public boolean isSettingMenuEnabled() {
        return mSettingMenuEnabled;
    }

    public void setRealCrossDisplayShow(boolean realCrossDisplayShow) {
        mRealCrossDisplayShow = realCrossDisplayShow;
    }

    public boolean isRealCrossDisplayShow() {
        return mRealCrossDisplayShow;
    }

    public void setCrossDisplayShow(boolean crossDisplayShow) {
        mCrossDisplayShow = crossDisplayShow;
    }

    public boolean isCrossDisplayShow() {
        return mCrossDisplayShow;
    }

    public void setTrafficBitmap(Bitmap defaultBitmap, Bitmap pressedBitmap) {
        mDefaultTrafficBitmap = defaultBitmap;
        mPressedTrafficBitmap = pressedBitmap;
    }

    public Bitmap getDefaultTrafficBitmap() {
        return mDefaultTrafficBitmap;
    }

    public Bitmap getPressedTrafficBitmap() {
        return mPressedTrafficBitmap;
    }

    public void setOverBitmap(Bitmap defaultBitmap, Bitmap pressedBitmap) {
        mDefaultOverBitmap = defaultBitmap;
        mPressedOverBitmap = pressedBitmap;
    }

    public Bitmap getDefaultOverBitmap() {
        return mDefaultOverBitmap;
    }

    public Bitmap getPressedOverBitmap() {
        return mPressedOverBitmap;
    }

    public void setRouteListButtonShow(boolean routeListButtonShow) {
        mRouteListButtonShow = routeListButtonShow;
    }

    public boolean isRouteListButtonShow() {
        return mRouteListButtonShow;
    }

    public void setLayoutVisible(boolean layoutVisible) {
        mLayoutVisible = layoutVisible;
    }

    public boolean isLayoutVisible() {
        return mLayoutVisible;
    }

    public void setPointToCenter(double x, double y) {
        mPointToCenterX = x;
        mPointToCenterY = y;
    }

    public double getPointToCenterX() {
        return mPointToCenterX;
    }

    public double getPointToCenterY() {
        return mPointToCenterY;
    }

    public void setAutoChangeZoom(boolean autoChangeZoom) {
        mAutoChangeZoom = autoChangeZoom;
    }

    public boolean isAutoChangeZoom() {
        return mAutoChangeZoom;
    }

    public void setNaviNight(boolean naviNight) {
        mNaviNight = naviNight;
    }

    public boolean isNaviNight() {
        return mNaviNight;
    }

    public void setCustomMapStylePath(String customMapStylePath) {
        mCustomMapStylePath = customMapStylePath;
    }

    public String getCustomMapStylePath() {
        return mCustomMapStylePath;
    }

    public void setAutoNaviViewNightMode(boolean autoNaviViewNightMode) {
        mAutoNaviViewNightMode = autoNaviViewNightMode;
    }

    public boolean isAutoNaviViewNightMode() {
        return mAutoNaviViewNightMode;
    }
}
