// Stand-in for the AMap navigation engine: one per process until destroy(). A route is the straight
// lines through start, way points and end; the other calls keep what they are given.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    private static final String TAG = "AMapNavi";

    // The id of the first route; each later route takes the next one.
    public static final int FIRST_ROUTE_ID = 12;
    // Error codes of onCalculateRouteFailure.
    public static final int ERROR_START_POINT = 3;
    public static final int ERROR_END_POINT = 6;

    private static AMapNavi sInstance;

    private final List<AMapNaviListener> mNaviListeners = new CopyOnWriteArrayList<>();
    private final List<AimlessModeListener> mAimlessModeListeners = new CopyOnWriteArrayList<>();
    private final List<ParallelRoadListener> mParallelRoadListeners = new CopyOnWriteArrayList<>();

    private final HashMap<Integer, AMapNaviPath> mNaviPaths = new HashMap<>();
    private AMapNaviPath mNaviPath;
    private int mNextRouteId = FIRST_ROUTE_ID;

    private AMapCarInfo mCarInfo;
    private boolean mUseInnerVoice;
    private boolean mCallBackText;
    private boolean mSpeaking;
    private boolean mUseExtraGPSData;
    private boolean mGpsStarted;
    private int mNaviType = -1;
    private boolean mNaviPaused;
    private int mAimlessMode;
    private int mParallelRoadType;
    private boolean mMultipleRouteNaviMode;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        mNaviListeners.clear();
        mAimlessModeListeners.clear();
        mParallelRoadListeners.clear();
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!mNaviListeners.contains(listener)) {
            mNaviListeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mNaviListeners.remove(listener);
    }

    public void addAimlessModeListener(AimlessModeListener listener) {
        if (!mAimlessModeListeners.contains(listener)) {
            mAimlessModeListeners.add(listener);
        }
    }

    public void removeAimlessModeListener(AimlessModeListener listener) {
        mAimlessModeListeners.remove(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (!mParallelRoadListeners.contains(listener)) {
            mParallelRoadListeners.add(listener);
        }
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        mParallelRoadListeners.remove(listener);
    }

    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from != null && !from.isEmpty() ? from.get(0) : null;
        NaviLatLng end = to != null && !to.isEmpty() ? to.get(0) : null;
        calculateRoute(start, wayPoints, end, strategy);
    }

    public void calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        calculateRoute(from, null, to, 0);
    }

    public void calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        calculateRoute(from, null, to, 0);
    }

    // Calculates the current route again, through the same points, with the given strategy.
    public void reCalculateRoute(int strategy) {
        if (mNaviPath != null) {
            List<NaviLatLng> points = mNaviPath.getCoordList();
            calculateRoute(points.get(0), points.subList(1, points.size() - 1), points.get(points.size() - 1), strategy);
        }
    }

    /**
     * Unlike the real engine, which plans routes along roads, this builds the route as straight
     * segments between consecutive points. The length is the sum of
     * AMapUtils.calculateLineDistance over each segment, truncated to int, so a start and end 1000
     * m apart with no way points give an all-length of 1000. Each listener gets both the int[] and
     * the AMapCalcRouteResult overloads, on success and on failure.
     */
    private void calculateRoute(NaviLatLng start, List<NaviLatLng> wayPoints, NaviLatLng end, int strategy) {
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        if (start == null || end == null) {
            result.setErrorCode(start == null ? ERROR_START_POINT : ERROR_END_POINT);
            result.setErrorDescription(start == null ? "start point error" : "end point error");
            for (AMapNaviListener listener : mNaviListeners) {
                listener.onCalculateRouteFailure(result.getErrorCode());
                listener.onCalculateRouteFailure(result);
            }
            return;
        }

        List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(end);

        float length = 0;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng last = null;
        for (NaviLatLng point : points) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            builder.include(latLng);
            if (last != null) {
                length += AMapUtils.calculateLineDistance(last, latLng);
            }
            last = latLng;
        }

        AMapNaviPath path = new AMapNaviPath();
        path.setCoordList(points);
        path.setAllLength((int) length);
        path.setBoundsForPath(builder.build());
        path.setStartPoint(start);
        path.setEndPoint(end);
        path.setStrategy(strategy);

        // Route ids are fixed: they count up from FIRST_ROUTE_ID, so the first route is 12 and the
        // next is 13. Every path stays in mNaviPaths, and the newest one becomes current.
        int routeId = mNextRouteId++;
        mNaviPaths.put(routeId, path);
        mNaviPath = path;

        result.setRouteid(new int[]{routeId});
        for (AMapNaviListener listener : mNaviListeners) {
            listener.onCalculateRouteSuccess(result.getRouteid());
            listener.onCalculateRouteSuccess(result);
        }
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return mNaviPaths;
    }

    public AMapNaviPath getNaviPath() {
        return mNaviPath;
    }

    public void selectRouteId(int routeId) {
        AMapNaviPath path = mNaviPaths.get(routeId);
        if (path != null) {
            mNaviPath = path;
        }
    }

    public void selectMainPathID(long pathId) {
        selectRouteId((int) pathId);
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        mCarInfo = carInfo;
    }

    public AMapCarInfo getCarInfo() {
        return mCarInfo;
    }

    /**
     * Only records the type and sends onStartNavi. None of the guidance, location or info-update
     * events that the real engine sends while navigating follow.
     */
    public boolean startNavi(int naviType) {
        if (mNaviPath == null) {
            return false;
        }
        mNaviType = naviType;
        mNaviPaused = false;
        for (AMapNaviListener listener : mNaviListeners) {
            listener.onStartNavi(naviType);
        }
        return true;
    }

    public void pauseNavi() {
        mNaviPaused = true;
    }

    public void resumeNavi() {
        mNaviPaused = false;
    }

    public boolean isNaviPaused() {
        return mNaviPaused;
    }

    public void stopNavi() {
        mNaviType = -1;
        mNaviPaused = false;
    }

    /**
     * This and readNaviInfo have empty bodies, so nothing is refreshed or read out, unlike in the
     * real engine.
     */
    public void refreshNaviInfo() {
    }

    public void readNaviInfo() {
    }

    /**
     * Only stores the mode. The AimlessModeListeners and ParallelRoadListeners kept here never
     * receive any event from this stub.
     */
    public void startAimlessMode(int aimlessMode) {
        mAimlessMode = aimlessMode;
    }

    public void stopAimlessMode() {
        mAimlessMode = 0;
    }

    public void switchParallelRoad(int parallelType) {
        mParallelRoadType = parallelType;
    }

    public void setMultipleRouteNaviMode(boolean enabled) {
        mMultipleRouteNaviMode = enabled;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        mUseInnerVoice = useInnerVoice;
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callBackText) {
        mUseInnerVoice = useInnerVoice;
        mCallBackText = callBackText;
    }

    public boolean getIsUseInnerVoice() {
        return mUseInnerVoice;
    }

    public void startSpeak() {
        mSpeaking = true;
    }

    public void stopSpeak() {
        mSpeaking = false;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    // No voice is played here, so none is ever playing.
    public static boolean isTtsPlaying() {
        return false;
    }

    /**
     * Only logs the text and reports success. The real engine speaks it.
     */
    public boolean playTTS(String text, boolean forcePlay) {
        Log.i(TAG, "playTTS: " + text);
        return true;
    }

    /**
     * Only sets the flag that isGpsReady returns. No location source starts and no
     * onLocationChange follows, unlike the real engine.
     */
    public boolean startGPS() {
        mGpsStarted = true;
        return true;
    }

    /**
     * minTime and minDistance are ignored.
     */
    public boolean startGPS(long minTime, int minDistance) {
        return startGPS();
    }

    public boolean stopGPS() {
        mGpsStarted = false;
        return true;
    }

    public boolean isGpsReady() {
        return mGpsStarted;
    }

    public void setIsUseExtraGPSData(boolean useExtraGPSData) {
        mUseExtraGPSData = useExtraGPSData;
    }

    public boolean getIsUseExtraGPSData() {
        return mUseExtraGPSData;
    }

    /**
     * Does nothing unless setIsUseExtraGPSData(true) came first. The fix is then copied into an
     * AMapNaviLocation and passed straight to each listener's onLocationChange, with no route
     * matching.
     */
    public void setExtraGPSData(int type, Location location) {
        if (!mUseExtraGPSData) {
            return;
        }
        AMapNaviLocation naviLocation = new AMapNaviLocation();
        naviLocation.setCoord(new NaviLatLng(location.getLatitude(), location.getLongitude()));
        naviLocation.setSpeed(location.getSpeed());
        naviLocation.setBearing(location.getBearing());
        naviLocation.setAccuracy(location.getAccuracy());
        naviLocation.setTime(location.getTime());
        for (AMapNaviListener listener : mNaviListeners) {
            listener.onLocationChange(naviLocation);
        }
    }
}
