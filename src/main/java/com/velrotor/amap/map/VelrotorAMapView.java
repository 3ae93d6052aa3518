/*
 * Hosts an AMap MapView inside a FrameLayout and plans routes through the AMapNavi instance. An
 * instance initializer builds the map, restores it from the bundle held by VelrotorAMapManager and
 * registers for navigation callbacks, so every constructor gets this setup. Route requests go to
 * AMapNavi, and its onCalculateRouteSuccess callback draws each returned path as a RouteOverLay
 * kept in mRouteOverLays by route id, then reports the paths to the JS callback. Camera moves
 * either fit a set of points or change single camera fields. The owner forwards activity resume,
 * pause and destroy to the matching methods here.
 */
package com.velrotor.amap.map;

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
import com.velrotor.amap.VelrotorAMapConverter;
import com.velrotor.amap.VelrotorAMapManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 高德地图View
 */
public class VelrotorAMapView extends FrameLayout implements AMapNaviListener {

    // 地图View
    private MapView mMapView = null;

    // 地图对象
    private AMap mAMap = null;

    // 高德导航对象
    private AMapNavi mAMapNavi = null;

    // 交通线路是否可见
    private boolean mTrafficLineVisible = false;

    // 路径信息返回通知
    private JSCallback mPathCallback = null;

    /**
     * Drawn route overlays keyed by the route id AMapNavi assigned; drawRoutes adds them, while
     * removeRoute and removeAllRoutes take them off the map, destroy them and drop the entry, so
     * each entry held here is on the map.
     */
    private Map<Integer, RouteOverLay> mRouteOverLays = new HashMap<>();

    /**
     * Held so onDestroy unregisters the same listener object that the initializer registered.
     */
    private VelrotorAMapManager.OnActivityListener mActivityListener = null;

    {
        //初始化高德地图
        mMapView = new MapView(getContext());
        addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts the MapView lifecycle with the saved state held by VelrotorAMapManager; onResume,
        // onPause and onDestroy below continue it, and getMap is read only after this call.
        mMapView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());
        mAMap = mMapView.getMap();
        // Registers a listener for activity state saving through VelrotorAMapManager. It is given the
        // map view so that its state goes into the outgoing bundle.
        mActivityListener = new VelrotorAMapManager.OnActivityListener() {
            @Override
            public void onActivitySaveInstanceState(Bundle outState) {
                mMapView.onSaveInstanceState(outState);
            }
        };
        VelrotorAMapManager.getInstance().setActivityListener(mActivityListener);

        mAMapNavi = AMapNavi.getInstance(getContext());
        // AMapNavi.getInstance hands back a shared navigator, so route results arrive
        // asynchronously through the listener callbacks below rather than as return values.
        mAMapNavi.addAMapNaviListener(this);
    }

    public VelrotorAMapView(Context context) {
        this(context, null);
    }

    public VelrotorAMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorAMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Java runs the instance initializer right after super() returns, so getContext() inside
        // it already gives the context passed here; the shorter constructors chain to this one.
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取AMap实例
     */
    public AMap getAMap() {
        return mAMap;
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Overlays come off while the map still exists, and the save-state listener is
        // unregistered before the MapView is destroyed so a later save no longer reaches a dead
        // view.
        removeAllRoutes();

        mAMapNavi.destroy();
        VelrotorAMapManager.getInstance().removeActivityListener(mActivityListener);
        //remove高德地图
        mMapView.onDestroy();
    }

    /**
     * 重新绘制加载地图
     */
    public void onResume() {
        mMapView.onResume();
    }

    /**
     * 暂停地图的绘制
     */
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes any touch dispatched to this layout itself, so it does not
        // bubble on to parent views.
        return true;
    }

    /**
     * 处理地图的 touch 事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 如果地图 ACTION_UP, 结束地图的 touch 事件, 把事件给外层
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On finger-up, parents may intercept again; during any other action they are blocked,
            // so a scrolling container around the map does not take over a pan gesture.
            requestDisallowInterceptTouchEvent(false);
        }
        // 如果地图不是 ACTION_UP, 地图获取到事件
        else {
            requestDisallowInterceptTouchEvent(true);
        }

        // Never intercepting leaves every event to the MapView child.
        return false;
    }

    public void setFitView() {
        // Combines each drawn route's south-west and north-east corners into one bounds and fits
        // it with 50 pixels of padding; with no routes the camera is left as is.
        if (!mRouteOverLays.isEmpty()) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (RouteOverLay routeOverLay : mRouteOverLays.values()) {
                LatLngBounds bounds = routeOverLay.getAMapNaviPath().getBoundsForPath();
                builder.include(bounds.southwest).include(bounds.northeast);
            }
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }

    public void setMyLocation() {
        mAMap.setMyLocationEnabled(true);
    }

    public void setPathCallback(JSCallback callback) {
        this.mPathCallback = callback;
    }

    /**
     * A null params does nothing; calculation is asynchronous, and its results are drawn in
     * onCalculateRouteSuccess.
     */
    public void calculateDriveRoute(JSONObject params) {
        if (params != null) {
            // All three lists are converted by VelrotorAMapConverter before the drive route is
            // calculated.
            List<NaviLatLng> start = VelrotorAMapConverter.convertToNaviLatLngs(params.getJSONArray("start"));
            List<NaviLatLng> end = VelrotorAMapConverter.convertToNaviLatLngs(params.getJSONArray("end"));
            List<NaviLatLng> wayPoints = VelrotorAMapConverter.convertToNaviLatLngs(params.getJSONArray("wayPoints"));
            // fastjson's getIntValue yields 0 for a missing key, so strategy 0 is sent when none
            // is given.
            int strategy = params.getIntValue("strategy");

            // 车辆参数
            if (params.containsKey("carInfo")) {
                JSONObject carInfoObj = params.getJSONObject("carInfo");
                // fastjson maps the JSON object's fields onto AMapCarInfo properties by name, and
                // the result is set on the navigator before the route is requested.
                AMapCarInfo carInfo = JSON.toJavaObject(carInfoObj, AMapCarInfo.class);
                mAMapNavi.setCarInfo(carInfo);
            }

            // 交通状况线路是否显示
            if (params.containsKey("trafficLineVisible")) {
                // Kept in the field and read only in drawRoutes, so it applies to every overlay
                // drawn afterwards, including for later requests that omit it.
                mTrafficLineVisible = params.getBooleanValue("trafficLineVisible");
            }
            // 路径绘制
            mAMapNavi.calculateDriveRoute(start, end, wayPoints, strategy);
        }
    }

    public void calculateWalkRoute(JSONObject params) {
        if (params != null) {
            // Walk and ride routes take a single start and end object rather than arrays, and have
            // no waypoints, strategy or car info.
            NaviLatLng start = VelrotorAMapConverter.convertToNaviLatLng(params.getJSONObject("start"));
            NaviLatLng end = VelrotorAMapConverter.convertToNaviLatLng(params.getJSONObject("end"));

            // 交通状况线路是否显示
            if (params.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = params.getBooleanValue("trafficLineVisible");
            }

            // 路径绘制
            mAMapNavi.calculateWalkRoute(start, end);
        }
    }

    public void calculateRideRoute(JSONObject params) {
        if (params != null) {
            NaviLatLng start = VelrotorAMapConverter.convertToNaviLatLng(params.getJSONObject("start"));
            NaviLatLng end = VelrotorAMapConverter.convertToNaviLatLng(params.getJSONObject("end"));

            // 交通状况线路是否显示
            if (params.containsKey("trafficLineVisible")) {
                mTrafficLineVisible = params.getBooleanValue("trafficLineVisible");
            }

            // 路径绘制
            mAMapNavi.calculateRideRoute(start, end);
        }
    }

    public void removeAllRoutes() {
        Set<Integer> keys = mRouteOverLays.keySet();
        for (Integer routeid : keys) {
            RouteOverLay routeOverLay = mRouteOverLays.get(routeid);
            routeOverLay.removeFromMap();
            routeOverLay.destroy();
        }
        // Clearing after the loop instead of removing inside it avoids a
        // ConcurrentModificationException from changing the map while iterating its key set.
        mRouteOverLays.clear();
    }

    public void removeRoute(Integer routeId) {
        // A null or unknown id returns without change.
        RouteOverLay routeOverLay = mRouteOverLays.get(routeId);
        if (routeOverLay == null) {
            return;
        }
        routeOverLay.removeFromMap();
        routeOverLay.destroy();
        mRouteOverLays.remove(routeId);
    }

    /**
     * centerPoint 和 point 对称点
     * {
     * "centerPoint": {
     * "latitude": lat,
     * "longitude": lng,
     * },
     * "points": [
     * {
     * "latitude": lat,
     * "longitude": lng,
     * },
     * {
     * "latitude": lat,
     * "longitude": lng,
     * },
     * {
     * "latitude": lat,
     * "longitude": lng,
     * },
     * }
     */
    public void moveCamera(JSONObject params) {
        // Bounds from points take priority: when they exist, the zoom, bearing, tilt and center
        // fields in params are ignored and only padding is read.
        LatLngBounds latLngBounds = convertToLatLngBounds(params);
        if (latLngBounds != null) {
            int padding = 50;
            if (params.containsKey("padding")) {
                // padding is in pixels and defaults to 50 when absent.
                padding = params.getIntValue("padding");
            }
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
        } else {
            // A null params ends up here because convertToLatLngBounds returns null for it, and
            // then the camera does not move.
            if (params != null) {
                // Only the fields present in params are set. Missing ones keep the current camera
                // values.
                CameraPosition.Builder cameraPositionBuilder = CameraPosition.builder(mAMap.getCameraPosition());

                // 设置缩放级别
                if (params.containsKey("zoom")) {
                    float zoom = params.getFloatValue("zoom");
                    cameraPositionBuilder.zoom(zoom);
                }

                // 设置地图当前可视区域的方向
                if (params.containsKey("bearing")) {
                    float bearing = params.getFloatValue("bearing");
                    cameraPositionBuilder.bearing(bearing);
                }

                // 设置镜头坐标系和设备水平方向之间的夹角
                if (params.containsKey("tilt")) {
                    float tilt = params.getFloatValue("tilt");
                    cameraPositionBuilder.tilt(tilt);
                }

                // 设置地图中心点的位置
                if (params.containsKey("latitude") && params.containsKey("longitude")) {
                    // The center only moves when both latitude and longitude are present; one
                    // alone is ignored.
                    double latitude = params.getDoubleValue("latitude");
                    double longitude = params.getDoubleValue("longitude");
                    LatLng target = new LatLng(latitude, longitude);
                    cameraPositionBuilder.target(target);
                }

                mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()));
            }
        }
    }

    /**
     * Returns null for null params or a missing or empty points array. Otherwise each convertible
     * point is included together with its mirror through centerPoint when one is given, so
     * centerPoint ends up at the middle of the bounds.
     */
    private LatLngBounds convertToLatLngBounds(JSONObject params) {
        if (params != null) {
            LatLng centerPoint = VelrotorAMapConverter.convertToLatLng(params.getJSONObject("centerPoint"));
            if (params.containsKey("points")) {
                JSONArray points = params.getJSONArray("points");
                if (points != null && points.size() > 0) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (int i = 0; i < points.size(); i++) {
                        LatLng point = VelrotorAMapConverter.convertToLatLng(points.getJSONObject(i));
                        if (point != null) {
                            builder.include(point);

                            // 形成中心对称
                            if (centerPoint != null) {
                                // The mirror is 2 times the center minus the point: center (30,
                                // 120) and point (31, 121) give (29, 119), so the bounds span
                                // 29..31 and 119..121 around the center.
                                LatLng latLng = new LatLng(centerPoint.latitude * 2 - point.latitude, centerPoint.longitude * 2 - point.longitude);
                                builder.include(latLng);
                            }
                        }
                    }
                    return builder.build();
                }
            }
        }
        return null;
    }

    // 画线
    private void drawRoutes(int routeId, AMapNaviPath path) {
        // A reused routeId first removes the old overlay from the map.
        removeRoute(routeId);
        mAMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        // Each overlay takes the current mTrafficLineVisible value; changing the flag later does
        // not restyle routes already drawn.
        RouteOverLay routeOverLay = new RouteOverLay(mAMap, path, getContext());
        // 设置交通状况线路是否显示
        routeOverLay.setTrafficLine(mTrafficLineVisible);
        // 添加到地图上
        routeOverLay.addToMap();
        // Stored under the navigator's id so removeRoute and setFitView can find it.
        mRouteOverLays.put(routeId, routeOverLay);
    }


    /**************************************************************************************************************************************
     *
     * 导航监听事件
     *
     **************************************************************************************************************************************/

    @Override
    public void onInitNaviFailure() {

    }

    /**
     * All AMapNaviListener callbacks are empty except the AMapCalcRouteResult overload of
     * onCalculateRouteSuccess, so failures, navigation progress and the int[] success overload
     * cause no effect and send nothing to JS.
     */
    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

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
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Ids come from the result and paths from the navigator; ids without a matching path are
        // skipped.
        int[] routeids = aMapCalcRouteResult.getRouteid();
        HashMap<Integer, AMapNaviPath> naviPaths = mAMapNavi.getNaviPaths();
        // 正常返回Path信息
        if (routeids != null && routeids.length > 0 && naviPaths != null && naviPaths.size() > 0) {
            // If ids and paths are present but none match, data stays empty and the callback still
            // receives an empty array.
            JSONArray data = new JSONArray();
            for (int routeid : routeids) {
                AMapNaviPath path = naviPaths.get(routeid);
                if (path != null) {
                    drawRoutes(routeid, path);

                    if (mPathCallback != null) {
                        JSONObject params = new JSONObject();
                        params.put("routeid", routeid);
                        // fastjson turns the path into a JSON tree built from its readable
                        // properties.
                        params.put("path", JSON.toJSON(path));
                        data.add(params);
                    }
                }
            }
            if (mPathCallback != null) {
                // invokeAndKeepAlive keeps the JS callback usable, so the same callback fires once
                // for each later successful calculation.
                mPathCallback.invokeAndKeepAlive(data);
            }
        }
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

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

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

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
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

}
