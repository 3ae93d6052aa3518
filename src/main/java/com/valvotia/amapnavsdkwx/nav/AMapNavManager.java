/*
 * Forwards the events of the shared AMapNavi navigator to a single JavaScript callback, each one
 * wrapped as a JSON object with a "type" name and an optional "data" value.
 * setAMapNaviViewListener must be called first, because it stores the callback and registers this
 * object with AMapNavi. Until then, or while the stored callback is null, onCallback drops every
 * event. SDK model objects are turned into JSON trees with fastjson's JSON.toJSON, while
 * primitives, strings and int arrays are passed through unchanged.
 */
package com.valvotia.amapnavsdkwx.nav;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.taobao.weex.bridge.JSCallback;

public class AMapNavManager implements AMapNaviListener {

    /**
     * Filled lazily by getInstance and never reset, so all callers share one listener and one
     * stored callback.
     */
    private static AMapNavManager instance = null;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static AMapNavManager getInstance() {
        if (instance == null) {
            synchronized (AMapNavManager.class) {
                if (instance == null) {
                    instance = new AMapNavManager();
                }
            }
        }
        return instance;
    }

    private AMapNavManager() {

    }

    /**
     * Holds only one callback, and each setAMapNaviViewListener call replaces it, so only the most
     * recent caller receives events.
     */
    private JSCallback mNaviCallback = null;

    /**
     * The callback is stored before the listener is added, so an event raised during registration
     * already finds it set.
     */
    public void setAMapNaviViewListener(Context context, JSCallback naviCallback) {
        mNaviCallback = naviCallback;
        AMapNavi.getInstance(context).addAMapNaviListener(this);
    }

    /**
     * Builds {"type": type, "data": data} and leaves out the "data" key when data is null; for
     * example, onStartNavi(1) sends {"type":"onStartNavi","data":1}. invokeAndKeepAlive keeps the
     * Weex callback usable after each call, which lets one callback carry a stream of events.
     */
    private void onCallback(String type, Object data) {
        if (mNaviCallback != null) {
            JSONObject resObj = new JSONObject();
            resObj.put("type", type);
            if (data != null) {
                resObj.put("data", data);
            }
            mNaviCallback.invokeAndKeepAlive(resObj);
        }
    }

    @Override
    public void onInitNaviFailure() {
        onCallback("onInitNaviFailure", null);
    }

    @Override
    public void onInitNaviSuccess() {
        onCallback("onInitNaviSuccess", null);
    }

    @Override
    public void onStartNavi(int type) {
        onCallback("onStartNavi", type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        onCallback("onTrafficStatusUpdate", null);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        // JSON.toJSON reads the SDK object's bean getters into a JSONObject, so the bridge
        // receives plain maps instead of SDK classes.
        onCallback("onLocationChange", JSON.toJSON(aMapNaviLocation));
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String text) {
        onCallback("onGetNavigationText", text);
    }

    @Override
    public void onEndEmulatorNavi() {
        onCallback("onEndEmulatorNavi", null);
    }

    @Override
    public void onArriveDestination() {
        onCallback("onArriveDestination", null);
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
        onCallback("onArrivedWayPoint", wayId);
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        onCallback("onGpsOpenStatus", enabled);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        onCallback("onNaviInfoUpdate", JSON.toJSON(naviInfo));
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        // An array argument becomes a JSONArray with one element per camera.
        onCallback("updateCameraInfo",JSON.toJSON(aMapNaviCameraInfos));
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {
        // onCallback takes a single data value, so the two camera infos and the status are packed
        // into one object, for example
        // {"startCameraInfo":{...},"endCameraInfo":{...},"status":status}.
        JSONObject resObj = new JSONObject();
        resObj.put("startCameraInfo", JSON.toJSON(startCameraInfo));
        resObj.put("endCameraInfo", JSON.toJSON(endCameraInfo));
        resObj.put("status", status);
        onCallback("updateIntervalCameraInfo", resObj);
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        onCallback("onServiceAreaUpdate", JSON.toJSON(aMapServiceAreaInfos));
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        onCallback("showCross", JSON.toJSON(aMapNaviCross));
    }

    @Override
    public void hideCross() {
        onCallback("hideCross", null);
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        onCallback("showModeCross", JSON.toJSON(aMapModelCross));
    }

    @Override
    public void hideModeCross() {
        onCallback("hideModeCross", null);
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        onCallback("showLaneInfo", JSON.toJSON(aMapLaneInfo));
    }

    @Override
    public void hideLaneInfo() {
        onCallback("hideLaneInfo", null);
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int type) {
        onCallback("onPlayRing",type);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Both onCalculateRouteSuccess overloads use the same type string, so JavaScript has to
        // tell them apart by the shape of "data": an int array here, an object in the overload
        // below.
        onCallback("onCalculateRouteSuccess",routeIds);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        onCallback("onCalculateRouteSuccess",JSON.toJSON(aMapCalcRouteResult));
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The failure result object is sent under the same type name that the UI manager uses for
        // its plain error code.
        onCallback("onCalculateRouteFailure",JSON.toJSON(aMapCalcRouteResult));
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        onCallback("onNaviRouteNotify",JSON.toJSON(aMapNaviRouteNotifyData));
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }
}
