/*
 * Embeds an AMap map in a FrameLayout and draws navigation routes calculated by the shared
 * AMapNavi instance onto it. Route requests arrive as fastjson objects, are converted to
 * NaviLatLng points and passed to AMapNavi. Results come back asynchronously through
 * onCalculateRouteSuccess(AMapCalcRouteResult), which draws each path as a RouteOverLay kept by
 * route id and, when a path callback is set, sends the paths to JavaScript. The traffic-line flag,
 * the overlay map and the callback are shared between the request methods and that listener
 * method. The host must forward onResume, onPause and onDestroy, and saved map state passes
 * through VelrotorAMapManager.
 */
package com.valvotia.amapnavsdkwx;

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
import com.velrotor.amap.VelrotorAMapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AMapView extends FrameLayout implements AMapNaviListener {
    
    private MapView mMapView = null;
    private AMap mAMap = null;
    private AMapNavi mAMapNavi = null;
    /**
     * Read only when a route is drawn, and changed by a calculate method only when its request
     * carries the key.
     */
    private boolean mTrafficLineVisible = false;
    /**
     * Invoked with invokeAndKeepAlive, so one assignment serves every later route result until it
     * is replaced.
     */
    private JSCallback mPathCallback = null;
    /**
     * Keyed by AMapNavi route id; each overlay stays on the map until removeRoute or
     * removeAllRoutes removes and destroys it.
     */
    private Map<Integer, RouteOverLay> mRouteOverLays = new HashMap<>();
    private VelrotorAMapManager.OnActivityListener mActivityListener = null;
    
    public AMapView(Context context) {
        this(context, null);
    }
    
    public AMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public AMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MapView is created in code rather than inflated, and fills this layout.
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Restores from the state bundle held by VelrotorAMapManager; a null bundle means a fresh map.
        mMapView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());
        mAMap = mMapView.getMap();
        // The listener is kept in a field so onDestroy can unregister the same instance; it passes
        // the activity's save-state bundle on to the map view.
        mActivityListener = new VelrotorAMapManager.OnActivityListener() {
            @Override
            public void onActivitySaveInstanceState(Bundle outState) {
                mMapView.onSaveInstanceState(outState);
            }
        };
        VelrotorAMapManager.getInstance().setActivityListener(mActivityListener);

        // AMapNavi.getInstance gives a shared navigator; registering here is what makes route
        // results reach this view's listener methods.
        mAMapNavi = AMapNavi.getInstance(context);
        mAMapNavi.addAMapNaviListener(this);
    }
    
    public AMap getAMap() {
        return mAMap;
    }
    
    /**
     * Overlays are removed before the map view is destroyed, because removing them needs the live
     * map. This view stops listening to the shared AMapNavi, which other users may still need.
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
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // For every event except ACTION_UP, ancestors are asked not to intercept, so a scrolling
        // parent cannot take over a map pan; on ACTION_UP interception is allowed again.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }
        // Returning false means this layout never intercepts, so events still reach the MapView
        // child.
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes any event the children leave unhandled, so it does not bubble to the parent.
        return true;
    }
    
    public void setMyLocation() {
        // Only turns the location layer on; no location style is set here.
        mAMap.setMyLocationEnabled(true);
    }
    
    public void setPathCallback(JSCallback callback) {
        mPathCallback = callback;
    }
    
    /**
     * A null param does nothing. Missing "start", "end" or "wayPoints" become empty lists, and a
     * missing "strategy" reads as 0 through getIntValue. The route is only requested here; drawing
     * happens later in onCalculateRouteSuccess.
     */
    public void calculateDriveRoute(JSONObject param) {
        if (param != null) {
            List<NaviLatLng> startList = convertToPoints(param.getJSONArray("start"));
            List<NaviLatLng> endList = convertToPoints(param.getJSONArray("end"));
            List<NaviLatLng> wayList = convertToPoints(param.getJSONArray("wayPoints"));
            int strategy = param.getIntValue("strategy");
            if (param.containsKey("carInfo")) {
                // The car info is mapped onto AMapCarInfo by field name and stays set on the
                // shared navigator for later drive calculations.
                mAMapNavi.setCarInfo(JSON.toJavaObject(param.getJSONObject("carInfo"), AMapCarInfo.class));
            }
            // The previous value persists across calls when the key is absent.
            if (param.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = param.getBooleanValue("trafficLineVisible");
            }
            mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategy);
        }
    }
    
    /**
     * Takes one start and one end object rather than arrays; a missing key gives a null point that
     * is passed on to AMapNavi as is.
     */
    public void calculateWalkRoute(JSONObject param) {
        if (param != null) {
            NaviLatLng startList = convertToPoint(param.getJSONObject("start"));
            NaviLatLng endList = convertToPoint(param.getJSONObject("end"));
            if (param.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = param.getBooleanValue("trafficLineVisible");
            }
            mAMapNavi.calculateWalkRoute(startList, endList);
        }
    }
    
    /**
     * Same shape as calculateWalkRoute: single start and end points, with the result drawn through
     * onCalculateRouteSuccess.
     */
    public void calculateRideRoute(JSONObject param) {
        if (param != null) {
            NaviLatLng startList = convertToPoint(param.getJSONObject("start"));
            NaviLatLng endList = convertToPoint(param.getJSONObject("end"));
            if (param.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = param.getBooleanValue("trafficLineVisible");
            }
            mAMapNavi.calculateRideRoute(startList, endList);
        }
    }
    
    /**
     * Each overlay is removed from the map and destroyed while iterating, and the map is cleared
     * only after the loop so iteration never sees a changing key set.
     */
    public void removeAllRoutes() {
        Iterator<Integer> routeIds = mRouteOverLays.keySet().iterator();
        while (routeIds.hasNext()) {
            Integer routeId = routeIds.next();
            RouteOverLay routeOverlay = mRouteOverLays.get(routeId);
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
        }
        mRouteOverLays.clear();
    }
    
    /**
     * An unknown id is passed over for the overlay step, and the remove on the map is then a
     * no-op.
     */
    public void removeRoute(Integer routeId) {
        RouteOverLay routeOverlay = mRouteOverLays.get(routeId);
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
        }
        mRouteOverLays.remove(routeId);
    }
    
    /**
     * Two modes. If param has a non-empty "points" array the camera fits those bounds with padding
     * (default 50); otherwise it edits the current camera. A null param yields null bounds and
     * fails the else-if, so nothing moves.
     */
    public void moveCamera(JSONObject param) {
        LatLngBounds bounds = convertToLatLngBounds(param);
        if (bounds != null) {
            int padding = 50;
            if (param.containsKey("padding")) {
                padding = param.getIntValue("padding");
            }
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } else if (param != null) {
            // Starting from the current camera position means any field not given below keeps its
            // present value.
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
            // The target changes only when both latitude and longitude are present. Missing fields
            // keep the current camera's values.
            if (param.containsKey("latitude") && param.containsKey("longitude")) {
                builder.target(new LatLng(param.getDoubleValue("latitude"), param.getDoubleValue("longitude")));
            }
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }
    
    public void setFitView() {
        // not implement.
    }
    
    /**
     * Never returns null: a null or empty array gives an empty list, and a null entry becomes a
     * null element.
     */
    private List<NaviLatLng> convertToPoints(JSONArray json) {
        List<NaviLatLng> list = new ArrayList<>();
        if (json != null && json.size() > 0) {
            for (int i = 0; i < json.size(); i ++) {
                list.add(convertToPoint(json.getJSONObject(i)));
            }
        }
        return list;
    }
    
    /**
     * A missing latitude or longitude reads as 0.0 through getDoubleValue rather than failing.
     */
    private NaviLatLng convertToPoint(JSONObject json) {
        if (json != null) {
            return new NaviLatLng(json.getDoubleValue("latitude"), json.getDoubleValue("longitude"));
        }
        return null;
    }
    
    private LatLng convertToLatLng(JSONObject json) {
        if (json != null) {
            return new LatLng(json.getDoubleValue("latitude"), json.getDoubleValue("longitude"));
        }
        return null;
    }
    
    /**
     * Returns null when "points" is absent or empty, which sends moveCamera to its camera-position
     * branch. With a "centerPoint", each point is also mirrored through the center so the bounds
     * stay centered on it.
     */
    private LatLngBounds convertToLatLngBounds(JSONObject json) {
        if (json != null) {
            LatLng centerPoint = convertToLatLng(json.getJSONObject("centerPoint"));
            if (json.containsKey("points")) {
                JSONArray points = json.getJSONArray("points");
                if (points != null && points.size() > 0) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (int i = 0; i < points.size(); i ++) {
                        LatLng point = convertToLatLng(points.getJSONObject(i));
                        if (point != null) {
                            builder.include(point);
                            if (centerPoint != null) {
                                // Mirror through the center: with center (30, 120) and point (31,
                                // 121) this adds (29, 119), so the bounds span 29 to 31 and 119 to
                                // 121 with (30, 120) in the middle.
                                builder.include(new LatLng(centerPoint.latitude * 2 - point.latitude, centerPoint.longitude * 2 - point.longitude));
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
     * Like most AMapNaviListener methods below, this does nothing; drawing and the JavaScript
     * callback happen only in onCalculateRouteSuccess(AMapCalcRouteResult).
     */
    @Override
    public void onInitNaviFailure() {
    }
    
    @Override
    public void onInitNaviSuccess() {
    }
    
    @Override
    public void onStartNavi(int arg0) {
    }
    
    @Override
    public void onTrafficStatusUpdate() {
    }
    
    @Override
    public void onLocationChange(AMapNaviLocation arg0) {
    }
    
    @Override
    public void onGetNavigationText(int arg0, String arg1) {
    }
    
    @Override
    public void onGetNavigationText(String arg0) {
    }
    
    @Override
    public void onEndEmulatorNavi() {
    }
    
    @Override
    public void onArriveDestination() {
    }
    
    @Override
    public void onCalculateRouteFailure(int arg0) {
    }
    
    @Override
    public void onReCalculateRouteForYaw() {
    }
    
    @Override
    public void onReCalculateRouteForTrafficJam() {
    }
    
    @Override
    public void onArrivedWayPoint(int arg0) {
    }
    
    @Override
    public void onGpsOpenStatus(boolean arg0) {
    }
    
    @Override
    public void onNaviInfoUpdate(NaviInfo arg0) {
    }
    
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }
    
    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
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
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }
    
    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }
    
    @Override
    public void hideLaneInfo() {
    }
    
    /**
     * Route drawing is done in the AMapCalcRouteResult overload instead of this id-array form.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
    }
    
    /**
     * Resets tilt to 0 before drawing. The overlay's traffic line follows mTrafficLineVisible as it
     * stands when the result arrives, not when the request was made. Reusing a routeId removes
     * the old overlay from the map first.
     */
    private void drawRoutes(int routeId, AMapNaviPath path) {
        removeRoute(routeId);
        // Runs for each route in a result, so a camera tilt set before the result arrives is reset
        // to 0.
        mAMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(mAMap, path, this.getContext());
        routeOverLay.setTrafficLine(mTrafficLineVisible);
        routeOverLay.addToMap();
        // put replaces any entry for the same id; removeRoute above has already taken the old
        // overlay off the map.
        mRouteOverLays.put(routeId, routeOverLay);
    }
    
    @Override
    public void notifyParallelRoad(int status) {
    }
    
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {
    }
    
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {
    }
    
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat arg0) {
    }
    
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {
    }
    
    @Override
    public void onPlayRing(int arg0) {
    }
    
    /**
     * Draws each route whose id has a path and adds it to mRouteOverLays. A route id with no path
     * is skipped. Overlays of other route ids are not removed, so a new calculation stacks on top
     * of earlier routes unless removeAllRoutes or removeRoute is called first.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult calcRouteResult) {
        
        int[] routeIds = calcRouteResult.getRouteid();
        // The navigator's path map is looked up by each returned id; ids without a path in it are
        // skipped below.
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        
        // An empty result returns before the callback, so JavaScript gets no call at all rather
        // than an empty array.
        if (routeIds == null || routeIds.length <= 0 || paths == null || paths.size() <= 0) {
            return;
        }
        
        JSONArray jsonObjects = new JSONArray();
        for (int routeId : routeIds) {
            AMapNaviPath path = paths.get(routeId);
            if (path != null) {
                drawRoutes(routeId, path);
                
                // Path JSON is built only when a callback exists, since serializing a whole path
                // is needless otherwise.
                if (mPathCallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("routeid", routeId);
                    // JSON.toJSON converts the path through its bean getters, so the JavaScript
                    // side receives whatever those getters expose.
                    jsonObject.put("path", JSON.toJSON(path));
                    jsonObjects.add(jsonObject);
                }
            }
        }
        
        if (mPathCallback != null) {
            // The array may be empty when none of the ids had a path; invokeAndKeepAlive keeps the
            // callback usable for the next calculation.
            mPathCallback.invokeAndKeepAlive(jsonObjects);
        }
    }
    
    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }
    
    /**
     * A failed calculation draws nothing and does not invoke mPathCallback, so the JavaScript side
     * gets no reply.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult calcRouteResult) {
    }
    
    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData naviRouteNotifyData) {
    }
    
    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
    }
    
    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }
}
