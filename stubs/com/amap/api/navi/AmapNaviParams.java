// Stand-in for the AMap navigation SDK's AmapNaviParams: what the built-in route/navigation page is opened with.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCarInfo;

import java.util.List;

/**
 * Values are only held for AmapNaviPage.getParams. The page stub starts no route calculation or
 * navigation from them, and the Context arguments of the mode setters are ignored.
 */
public class AmapNaviParams {
    private final Poi mStart;
    private final List<Poi> mWayPoints;
    private final Poi mEnd;
    private final AmapNaviType mNaviType;
    private final AmapPageType mPageType;
    private AmapNaviTheme mTheme;
    private int mNaviMode;
    private boolean mNeedCalculateRouteWhenPresent;
    private boolean mNeedDestroyDriveManagerInstanceWhenNaviExit;
    private boolean mShowExitNaviDialog;
    private AMapCarInfo mCarInfo;
    private boolean mUseInnerVoice;
    private int mRouteStrategy;
    private boolean mShowCrossImage;
    private boolean mShowRouteStrategyPreferenceView;
    private boolean mTrafficEnabled;
    private boolean mMultipleRouteNaviMode;
    private boolean mSecondActionVisible;
    private int mDayAndNightMode;
    private int mBroadcastMode;
    private int mCarDirectionMode;
    private boolean mScaleAutoChangeEnable;
    private boolean mDrawBackUpOverlay;

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        mStart = start;
        mWayPoints = wayPoints;
        mEnd = end;
        mNaviType = naviType;
        mPageType = pageType;
    }

    public Poi getStart() {
        return mStart;
    }

    public List<Poi> getWayPoints() {
        return mWayPoints;
    }

    public Poi getEnd() {
        return mEnd;
    }

    public AmapNaviType getNaviType() {
        return mNaviType;
    }

    public AmapPageType getPageType() {
        return mPageType;
    }

    public void setTheme(AmapNaviTheme theme) {
        mTheme = theme;
    }

    public AmapNaviTheme getTheme() {
        return mTheme;
    }

    public void setNaviMode(int naviMode) {
        mNaviMode = naviMode;
    }

    public int getNaviMode() {
        return mNaviMode;
    }

    public void setNeedCalculateRouteWhenPresent(boolean need) {
        mNeedCalculateRouteWhenPresent = need;
    }

    public boolean isNeedCalculateRouteWhenPresent() {
        return mNeedCalculateRouteWhenPresent;
    }

    public void setNeedDestroyDriveManagerInstanceWhenNaviExit(boolean need) {
        mNeedDestroyDriveManagerInstanceWhenNaviExit = need;
    }

    public boolean isNeedDestroyDriveManagerInstanceWhenNaviExit() {
        return mNeedDestroyDriveManagerInstanceWhenNaviExit;
    }

    public void setShowExitNaviDialog(boolean show) {
        mShowExitNaviDialog = show;
    }

    public boolean isShowExitNaviDialog() {
        return mShowExitNaviDialog;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        mCarInfo = carInfo;
    }

    public AMapCarInfo getCarInfo() {
        return mCarInfo;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        mUseInnerVoice = useInnerVoice;
    }

    public boolean isUseInnerVoice() {
        return mUseInnerVoice;
    }

    public void setRouteStrategy(int routeStrategy) {
        mRouteStrategy = routeStrategy;
    }

    public int getRouteStrategy() {
        return mRouteStrategy;
    }

    public void setShowCrossImage(boolean show) {
        mShowCrossImage = show;
    }

    public boolean isShowCrossImage() {
        return mShowCrossImage;
    }

    public void setShowRouteStrategyPreferenceView(boolean show) {
        mShowRouteStrategyPreferenceView = show;
    }

    public boolean isShowRouteStrategyPreferenceView() {
        return mShowRouteStrategyPreferenceView;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        mMultipleRouteNaviMode = multiple;
    }

    public boolean isMultipleRouteNaviMode() {
        return mMultipleRouteNaviMode;
    }

    public void setSecondActionVisible(boolean visible) {
        mSecondActionVisible = visible;
    }

    public boolean isSecondActionVisible() {
        return mSecondActionVisible;
    }

    public void setDayAndNightMode(Context context, int mode) {
        mDayAndNightMode = mode;
    }

    public int getDayAndNightMode() {
        return mDayAndNightMode;
    }

    public void setBroadcastMode(Context context, int mode) {
        mBroadcastMode = mode;
    }

    public int getBroadcastMode() {
        return mBroadcastMode;
    }

    public void setCarDirectionMode(Context context, int mode) {
        mCarDirectionMode = mode;
    }

    public int getCarDirectionMode() {
        return mCarDirectionMode;
    }

    public void setScaleAutoChangeEnable(Context context, boolean enable) {
        mScaleAutoChangeEnable = enable;
    }

    public boolean isScaleAutoChangeEnable() {
        return mScaleAutoChangeEnable;
    }

    public void setDrawBackUpOverlay(boolean draw) {
        mDrawBackUpOverlay = draw;
    }

    public boolean isDrawBackUpOverlay() {
        return mDrawBackUpOverlay;
    }
}
