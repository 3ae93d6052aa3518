/*
 * A FrameLayout that hosts an AMap MapView and subscribes to the process-wide AMapNavi engine. The
 * constructor creates the map from the manager's saved state and registers a save-state hook. The
 * calculate methods pass points to the engine. Results come back through onCalculateRouteSuccess,
 * which draws one RouteOverLay per route id and reports the paths to a JS callback. onResume,
 * onPause and onDestroy must be forwarded by the host so the map follows the activity lifecycle,
 * and onDestroy also unregisters from the engine and the manager.
 */
package com.valvotia.amapnavsdkwx.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.taobao.weex.bridge.JSCallback;
import com.valvotia.amapnavsdkwx.AMapConverter;
import com.velrotor.amap.VelrotorAMapManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapView extends FrameLayout implements AMapNaviListener {
    /**
     * Fills this layout. It gets its lifecycle calls through onResume, onPause and onDestroy.
     */
    private MapView mMapView = null;

    private AMap mAMap = null;

    /**
     * The shared engine instance; calculations and their results go through it.
     */
    private AMapNavi mAMapNavi = null;

    /**
     * Read only when an overlay is drawn. Routes already on the map keep the value they were drawn
     * with.
     */
    private boolean mTrafficLineVisible = false;

    /**
     * Receives one array per successful calculation, with a routeid and a serialized path in each
     * entry.
     */
    private JSCallback mPathCallback = null;

    /**
     * Keyed by the engine's route id. A recalculation that reuses an id removes the older overlay
     * before the new one is drawn.
     */
    private Map<Integer, RouteOverLay> mRouteOverLays = new HashMap<Integer, RouteOverLay>();

    /**
     * Kept so onDestroy can remove the exact listener registered in the constructor.
     */
    private VelrotorAMapManager.OnActivityListener mActivityListener = null;

    public AMapView(Context context) {
        this(context, null);
    }

    public AMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // onCreate must run before getMap is used. Passing the manager's saved bundle lets the map
        // restore its earlier state.
        mMapView = new MapView(context);
        addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMapView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());
        mAMap = mMapView.getMap();
        // The manager calls this when the activity saves its state, and the call is forwarded so
        // the MapView stores its own state in the same bundle.
        mActivityListener = new VelrotorAMapManager.OnActivityListener() {
            @Override
            public void onActivitySaveInstanceState(Bundle outState) {
                mMapView.onSaveInstanceState(outState);
            }
        };
        VelrotorAMapManager.getInstance().setActivityListener(mActivityListener);

        mAMapNavi = AMapNavi.getInstance(context);
        // Results from calculations started anywhere on the shared engine also reach this view
        // while it is registered.
        mAMapNavi.addAMapNaviListener(this);
    }

    public AMap getAMap() {
        return mAMap;
    }

    /**
     * Routes are removed and this view stops listening to the shared navi engine, which others
     * may still use. The manager no longer saves into this view.
     */
    public void onDestroy() {
        removeAllRoutes();
        mAMapNavi.removeAMapNaviListener(this);
        VelrotorAMapManager.getInstance().removeActivityListener(mActivityListener);
        mMapView.onDestroy();
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    /**
     * During a gesture, every event except ACTION_UP asks ancestors not to intercept, so scrolling
     * parents do not take map pans. ACTION_UP lifts that request. Returning false always lets the
     * MapView child handle the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Consumes any event that reaches the layout itself, so it does not travel up to parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setMyLocation() {
        mAMap.setMyLocationEnabled(true);
    }

    public void setPathCallback(JSCallback callback) {
        mPathCallback = callback;
    }

    /**
     * "start", "end" and "wayPoints" are lists of points. A missing "strategy" gives 0. Car info
     * and traffic-line visibility persist for later calculations. The result arrives in
     * onCalculateRouteSuccess.
     */
    public void calculateDriveRoute(JSONObject param) {
        if (param != null) {
            List<NaviLatLng> starts = AMapConverter.convertToNaviLatLngs(param.getJSONArray("start"));
            List<NaviLatLng> ends = AMapConverter.convertToNaviLatLngs(param.getJSONArray("end"));
            List<NaviLatLng> wayPoints = AMapConverter.convertToNaviLatLngs(param.getJSONArray("wayPoints"));
            int strategy = param.getIntValue("strategy");
            if (param.containsKey("carInfo")) {
                // fastjson maps the object's keys onto AMapCarInfo properties, and the engine
                // keeps the result for later drive calculations.
                mAMapNavi.setCarInfo(JSON.toJavaObject(param.getJSONObject("carInfo"), AMapCarInfo.class));
            }
            if (param.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = param.getBooleanValue("trafficLineVisible");
            }

            mAMapNavi.calculateDriveRoute(starts, ends, wayPoints, strategy);
        }
    }

    /**
     * Unlike the drive route, start and end here are single point objects, not lists, and no
     * strategy is sent.
     */
    public void calculateWalkRoute(JSONObject param) {
        if (param != null) {
            NaviLatLng start = AMapConverter.convertToNaviLatLng(param.getJSONObject("start"));
            NaviLatLng end = AMapConverter.convertToNaviLatLng(param.getJSONObject("end"));
            if (param.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = param.getBooleanValue("trafficLineVisible");
            }

            mAMapNavi.calculateWalkRoute(start, end);
        }
    }

    public void calculateRideRoute(JSONObject param) {
        if (param != null) {
            NaviLatLng start = AMapConverter.convertToNaviLatLng(param.getJSONObject("start"));
            NaviLatLng end = AMapConverter.convertToNaviLatLng(param.getJSONObject("end"));
            if (param.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = param.getBooleanValue("trafficLineVisible");
            }

            mAMapNavi.calculateRideRoute(start, end);
        }
    }

    /**
     * Each overlay is removed from the map and destroyed while the key set is walked. The map is
     * cleared only after the loop, since removing entries during the iteration would throw
     * ConcurrentModificationException.
     */
    public void removeAllRoutes() {
        for (Integer routeId : mRouteOverLays.keySet()) {
            RouteOverLay routeOverLay = mRouteOverLays.get(routeId);
            routeOverLay.removeFromMap();
            routeOverLay.destroy();
        }
        mRouteOverLays.clear();
    }

    /**
     * An unknown id returns without effect. The overlay is taken off the map before its entry is
     * dropped.
     */
    public void removeRoute(Integer routeId) {
        RouteOverLay routeOverLay = mRouteOverLays.get(routeId);
        if (routeOverLay == null) {
            return;
        }
        routeOverLay.removeFromMap();
        routeOverLay.destroy();
        mRouteOverLays.remove(routeId);
    }

    /**
     * If bounds can be built from "points", the camera fits them with a 50 px padding by default.
     * Otherwise it applies only the zoom, bearing, tilt and target keys that are present, and the
     * current camera keeps the rest. The target needs both latitude and longitude.
     */
    public void moveCamera(JSONObject param) {
        LatLngBounds latLngBounds = convertToLatLngBounds(param);
        if (latLngBounds != null) {
            int padding = 50;
            if (param.containsKey("padding")) {
                padding = param.getIntValue("padding");
            }
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
        } else if (param != null) {
            // Seeded with the current camera, so any key left out keeps its present value.
            CameraPosition.Builder builder = CameraPosition.builder(mAMap.getCameraPosition());
            if (param.containsKey("zoom")) {
                builder.zoom(param.getFloatValue("zoom"));
            }
            if (param.containsKey("bearing")) {
                builder.bearing(param.getFloatValue("bearing"));
            }
            if (param.containsKey("tilt")) {
                builder.tilt(param.getFloatValue("tilt"));
            }
            if (param.containsKey("latitude") && param.containsKey("longitude")) {
                builder.target(new LatLng(param.getDoubleValue("latitude"), param.getDoubleValue("longitude")));
            }
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    /**
     * Builds one bounding box from the southwest and northeast corners of every drawn path, then
     * fits it with a fixed 50 px padding. Nothing moves when no route is drawn.
     */
    public void setFitView() {
        if (!mRouteOverLays.isEmpty()) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (RouteOverLay routeOverLay : mRouteOverLays.values()) {
                LatLngBounds bounds = routeOverLay.getAMapNaviPath().getBoundsForPath();
                builder.include(bounds.southwest).include(bounds.northeast);
            }
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }

    /**
     * Resets tilt to 0 before adding each overlay, and removes an overlay drawn before under the
     * same route id.
     */
    private void drawRoutes(int routeId, AMapNaviPath naviPath) {
        removeRoute(routeId);
        // Flattens the camera before the overlay is added, with the camera set before each
        // addition.
        mAMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(mAMap, naviPath, getContext());
        // Uses whichever traffic-line flag the latest calculate call left.
        routeOverLay.setTrafficLine(mTrafficLineVisible);
        routeOverLay.addToMap();
        mRouteOverLays.put(routeId, routeOverLay);
    }

    /**
     * Returns null when param is null or "points" is missing or empty, which sends moveCamera to
     * its camera-position branch. Points that fail conversion are skipped. "centerPoint" is
     * optional.
     */
    private LatLngBounds convertToLatLngBounds(JSONObject param) {
        if (param != null) {
            LatLng centerPoint = AMapConverter.convertToLatLng(param.getJSONObject("centerPoint"));
            if (param.containsKey("points")) {
                JSONArray points = param.getJSONArray("points");
                if (points != null && points.size() > 0) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (int i = 0; i < points.size(); i++) {
                        LatLng point = AMapConverter.convertToLatLng(points.getJSONObject(i));
                        if (point != null) {
                            builder.include(point);
                            // Example: center (30, 120) and point (31, 121.5) also add (29,
                            // 118.5). The bounds then span latitudes 29 to 31 and longitudes 118.5
                            // to 121.5, centred on (30, 120).
                            if (centerPoint != null) {
                                // also include the point mirrored around the center so the center stays in the middle
                                builder.include(new LatLng(2 * centerPoint.latitude - point.latitude, 2 * centerPoint.longitude - point.longitude));
                            }
                        }
                    }
                    return builder.build();
                }
            }
        }

        return null;
    }

    /**
     * Apart from the AMapCalcRouteResult success overload, every listener method in this class has
     * an empty body, so those engine events are ignored.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * The int-array overload does nothing; route drawing and reporting happen only in the
     * AMapCalcRouteResult overload.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    /**
     * Route ids come from the result and paths from the engine's current path map. Ids with no
     * path there are skipped. Each found path is drawn, replacing any overlay under the same id.
     * For example, ids [12, 13] with both paths present give two overlays and a two-entry array.
     * When there are no ids or no paths, nothing is drawn and the callback is not called.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        int[] routeIds = aMapCalcRouteResult.getRouteid();
        HashMap<Integer, AMapNaviPath> naviPathHashMap = mAMapNavi.getNaviPaths();
        if (routeIds != null && routeIds.length > 0 && naviPathHashMap != null && naviPathHashMap.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int routeId : routeIds) {
                AMapNaviPath naviPath = naviPathHashMap.get(routeId);
                if (naviPath != null) {
                    drawRoutes(routeId, naviPath);
                    if (mPathCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("routeid", routeId);
                        // fastjson turns the path's getter properties into nested JSON for the
                        // script.
                        jsonObject.put("path", JSON.toJSON(naviPath));
                        jsonArray.add(jsonObject);
                    }
                }
            }
            if (mPathCallback != null) {
                // The callback is called once per calculation with every entry, and kept alive so
                // later calculations can report through it too.
                mPathCallback.invokeAndKeepAlive(jsonArray);
            }
        }
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(
            AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(
            AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateCameraInfo(
            AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(
            AMapNaviCameraInfo aMapNaviCameraInfo,
            AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onCalculateRouteFailure(
            AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviRouteNotify(
            AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void updateAimlessModeStatistics(
            AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(
            AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }
}
