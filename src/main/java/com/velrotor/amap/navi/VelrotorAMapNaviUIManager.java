/*
 * Bridges a uni-app JavaScript caller to the AMap built-in navigation page. showRoute turns a
 * fastjson options object into AmapNaviParams and opens the route activity with this shared
 * instance as its INaviInfoCallback. Each navigation event the page then reports is wrapped as a
 * type/data JSON object and pushed through the callback saved by the latest showRoute, which is
 * kept alive so it can fire repeatedly. Marker add, update and remove calls convert their options
 * through one shared converter and forward to the same AmapNaviPage singleton. The stored callback
 * is the only mutable state, so events reach only the caller of the most recent showRoute.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviMarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.velrotor.amap.util.ConvertUtil;
import com.velrotor.amap.util.JsonUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图导航组件UI管理器
 */
public class VelrotorAMapNaviUIManager implements INaviInfoCallback {

    /**
     * Single process-wide instance, created lazily by getInstance and reused by every later call.
     */
    private static VelrotorAMapNaviUIManager instance;

    /**
     * Callback of the most recent showRoute call; while it is null, onCallback drops every event.
     */
    private UniJSCallback mNaviInfoCallback = null;

    private VelrotorAMapNaviUIManager(){

    }

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test under the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static VelrotorAMapNaviUIManager getInstance(){
        if(instance == null){
            synchronized (VelrotorAMapNaviUIManager.class){
                if(instance == null){
                    instance = new VelrotorAMapNaviUIManager();
                }
            }
        }

        return instance;
    }

    /**
     * The callback is stored before the page opens, so events fired while it starts already reach
     * this caller; a later showRoute replaces it for all subsequent events.
     */
    public void showRoute(Context context, JSONObject options, UniJSCallback eventCallback){
        mNaviInfoCallback = eventCallback;
        AmapNaviParams amapNaviParams = convertToAmapNaviParams(context, options);
        AmapNaviPage.getInstance().showRouteActivity(context, amapNaviParams, this);
    }

    public void exitRoute(){
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    /**
     * Add, update and remove share one converter, so all three accept the same option shape:
     * position, title, zIndex and an optional bitmapDescriptor.
     */
    public void addMarker(JSONObject options){
        AmapNaviPage.getInstance().addMarker(convertAMapNaviMarkerOptions(options));
    }

    public void updateMarker(JSONObject options){
        AmapNaviPage.getInstance().updateMarker(convertAMapNaviMarkerOptions(options));
    }

    public void removeMarker(JSONObject options){
        AmapNaviPage.getInstance().removeMarker(convertAMapNaviMarkerOptions(options));
    }

    /**
     * Builds an object with type and, only when data is non-null, a data key, so payload-less
     * events such as onStopSpeaking carry no data field at all; invokeAndKeepAlive leaves the
     * JavaScript callback usable for further events.
     */
    private void onCallback(String type, Object data){
        if(mNaviInfoCallback != null){
            JSONObject callbackData = new JSONObject();
            callbackData.put("type", type);
            if(data != null){
                callbackData.put("data", data);
            }
            mNaviInfoCallback.invokeAndKeepAlive(callbackData);
        }
    }

    /**
     * Options may be null; the start, end and way-point values then stay null. naviType, pageType
     * and theme are read through JsonUtil with 0 as the fallback, and a value of 0 maps to DRIVER,
     * ROUTE and BLUE.
     */
    private AmapNaviParams convertToAmapNaviParams(Context context, JSONObject options){
        Poi startPoi = null;
        Poi endPoi = null;
        List<Poi> wayPoiList = null;
        if(options != null){
            if(options.containsKey("start")){
                JSONObject start = options.getJSONObject("start");
                startPoi = convertToPoi(start);
            }
            if(options.containsKey("end")){
                JSONObject end = options.getJSONObject("end");
                endPoi = convertToPoi(end);
            }
            // A present wayPoints key always yields a list, empty if the array is null or has no
            // elements; when the key is absent, null is passed on instead. A null array element
            // becomes a null Poi in the list.
            if(options.containsKey("wayPoints")){
                wayPoiList = new ArrayList<>();
                JSONArray wayPoints = options.getJSONArray("wayPoints");
                if(wayPoints != null && wayPoints.size() > 0){
                    for(int i = 0; i < wayPoints.size(); i ++){
                        JSONObject wayPoint = wayPoints.getJSONObject(i);
                        wayPoiList.add(convertToPoi(wayPoint));
                    }
                }
            }
        }

        int optionNaviType = JsonUtil.getIntValue(options, "naviType", 0);
        int optionPageType = JsonUtil.getIntValue(options, "pageType", 0);
        // The constructor takes start, way points and end in that order, and any of them may be
        // null at this point.
        AmapNaviParams amapNaviParams = new AmapNaviParams(startPoi, wayPoiList, endPoi, getAmapNaviType(optionNaviType), getAmapPageType(optionPageType));

        int optionTheme = JsonUtil.getIntValue(options, "theme", 0);
        amapNaviParams.setTheme(getAmapNaviTheme(optionTheme));
        // Each optional setting is applied only when its key is present, so an absent key leaves
        // AmapNaviParams' own default rather than forcing false or 0.
        if(options != null){
            if(options.containsKey("naviMode")){
                amapNaviParams.setNaviMode(options.getIntValue("naviMode"));
            }
            if(options.containsKey("needCalculateRouteWhenPresent")){
                amapNaviParams.setNeedCalculateRouteWhenPresent(options.getBooleanValue("needCalculateRouteWhenPresent"));
            }
            if(options.containsKey("needDestroyDriveManagerInstanceWhenNaviExit")){
                amapNaviParams.setNeedDestroyDriveManagerInstanceWhenNaviExit(options.getBooleanValue("needDestroyDriveManagerInstanceWhenNaviExit"));
            }
            if(options.containsKey("showExitNaviDialog")){
                amapNaviParams.setShowExitNaviDialog(options.getBooleanValue("showExitNaviDialog"));
            }
            if(options.containsKey("carInfo")){
                JSONObject carInfo = options.getJSONObject("carInfo");
                // fastjson maps the carInfo object onto AMapCarInfo by property name, so its keys
                // must match that class's properties.
                amapNaviParams.setCarInfo(JSON.toJavaObject(carInfo, AMapCarInfo.class));
            }
            if(options.containsKey("useInnerVoice")){
                amapNaviParams.setUseInnerVoice(options.getBooleanValue("useInnerVoice"));
            }
            if(options.containsKey("routeStrategy")){
                amapNaviParams.setRouteStrategy(options.getIntValue("routeStrategy"));
            }
            if(options.containsKey("showCrossImage")){
                amapNaviParams.setShowCrossImage(options.getBooleanValue("showCrossImage"));
            }
            if(options.containsKey("showRouteStrategyPreferenceView")){
                amapNaviParams.setShowRouteStrategyPreferenceView(options.getBooleanValue("showRouteStrategyPreferenceView"));
            }
            if(options.containsKey("trafficEnabled")){
                amapNaviParams.setTrafficEnabled(options.getBooleanValue("trafficEnabled"));
            }
            if(options.containsKey("multipleRouteNaviMode")){
                amapNaviParams.setMultipleRouteNaviMode(options.getBooleanValue("multipleRouteNaviMode"));
            }
            if(options.containsKey("secondActionVisible")){
                amapNaviParams.setSecondActionVisible(options.getBooleanValue("secondActionVisible"));
            }
            if(options.containsKey("dayAndNightMode")){
                // These four setters take the Context as well as the value, unlike the setters
                // above.
                amapNaviParams.setDayAndNightMode(context, options.getIntValue("dayAndNightMode"));
            }
            if(options.containsKey("broadcastMode")){
                amapNaviParams.setBroadcastMode(context, options.getIntValue("broadcastMode"));
            }
            if(options.containsKey("carDirectionMode")){
                amapNaviParams.setCarDirectionMode(context, options.getIntValue("carDirectionMode"));
            }
            if(options.containsKey("scaleAutoChangeEnable")){
                amapNaviParams.setScaleAutoChangeEnable(context, options.getBooleanValue("scaleAutoChangeEnable"));
            }
            if(options.containsKey("drawBackUpOverlay")){
                amapNaviParams.setDrawBackUpOverlay(options.getBooleanValue("drawBackUpOverlay"));
            }
        }
        return amapNaviParams;
    }

    /**
     * Returns null for null input. Name and poiId are read with an empty-string fallback, and with
     * no coordinate key the Poi gets a null LatLng. Coordinates pass through float, which holds
     * about seven significant digits, so a latitude of 39.9087654 comes out near 39.90877.
     */
    private Poi convertToPoi(JSONObject data){
        Poi result = null;
        if(data != null){
            String name = JsonUtil.getString(data, "name", "");
            String poiId = JsonUtil.getString(data, "poiId", "");

            LatLng latLng = null;
            if(data.containsKey("coordinate")){
                JSONObject coordinate = data.getJSONObject("coordinate");
                float latitude = JsonUtil.getFloatValue(coordinate, "latitude", 0);
                float longitude = JsonUtil.getFloatValue(coordinate, "longitude", 0);
                latLng = new LatLng(latitude, longitude);
            }

            result = new Poi(name, latLng, poiId);
        }
        return result;
    }

    /**
     * A value of 1 gives WALK and 2 gives RIDE; 0 and every other value, negatives included, fall
     * back to DRIVER.
     */
    private AmapNaviType getAmapNaviType(int naviType){
        AmapNaviType result = AmapNaviType.DRIVER;
        if(naviType == 1){
            result = AmapNaviType.WALK;
        }else if(naviType == 2){
            result = AmapNaviType.RIDE;
        }
        return result;
    }

    /**
     * Only 1 selects NAVI; any other value opens the route page.
     */
    private AmapPageType getAmapPageType(int pageType){
        AmapPageType result = AmapPageType.ROUTE;
        if(pageType == 1){
            result = AmapPageType.NAVI;
        }
        return result;
    }

    /**
     * A value of 1 gives WHITE and 2 gives BLACK; every other value keeps BLUE.
     */
    private AmapNaviTheme getAmapNaviTheme(int theme){
        AmapNaviTheme result = AmapNaviTheme.BLUE;
        if(theme == 1){
            result = AmapNaviTheme.WHITE;
        }else if(theme == 2){
            result = AmapNaviTheme.BLACK;
        }
        return result;
    }

    /**
     * A null input still returns a new, empty AMapNaviMarkerOptions with no icon set. Otherwise a
     * missing title is read as null and a missing zIndex as 0, since fastjson's getFloatValue
     * yields 0 for an absent key.
     */
    private AMapNaviMarkerOptions convertAMapNaviMarkerOptions(JSONObject data){
        AMapNaviMarkerOptions navMarker = new AMapNaviMarkerOptions();
        if(data != null){
            NaviLatLng position = JSON.toJavaObject(data.getJSONObject("position"), NaviLatLng.class);

            navMarker.setPosition(position);
            navMarker.setTitle(data.getString("title"));
            navMarker.setzIndex(data.getFloatValue("zIndex"));

            BitmapDescriptor bitmapDescriptor = null;
            if(data.containsKey("bitmapDescriptor")){
                JSONObject bitmapDescriptorData = data.getJSONObject("bitmapDescriptor");
                if(bitmapDescriptorData != null){
                    // The icon source is the first key found in the order hue, path, bitmap; an
                    // object holding both hue and path, for example, uses only hue.
                    if(bitmapDescriptorData.containsKey("hue")){
                        float hue = bitmapDescriptorData.getFloatValue("hue");
                        bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(hue);
                    }else if(bitmapDescriptorData.containsKey("path")){
                        String path = bitmapDescriptorData.getString("path");
                        bitmapDescriptor = BitmapDescriptorFactory.fromPath(path);
                    }else if(bitmapDescriptorData.containsKey("bitmap")){
                        String image = bitmapDescriptorData.getString("bitmap");
                        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ConvertUtil.convertToBitmap(image));
                    }
                }
            }

            // Any branch that left no descriptor, including an empty or unrecognised
            // bitmapDescriptor object, falls back to the default marker icon.
            if(bitmapDescriptor != null){
                navMarker.setBitmapDescriptor(bitmapDescriptor);
            }else{
                navMarker.setBitmapDescriptor(BitmapDescriptorFactory.defaultMarker());
            }
        }
        return navMarker;
    }

    /**
     * The three custom-view hooks all return null, so no custom views are handed to the navigation
     * page.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    /**
     * Each remaining callback forwards its own name as type and its single argument, if any, as
     * data.
     */
    @Override
    public void onInitNaviFailure() {
        onCallback("onInitNaviFailure", null);
    }

    @Override
    public void onGetNavigationText(String message) {
        onCallback("onGetNavigationText", message);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // JSON.toJSON turns the location's bean properties into a JSON structure before it is
        // sent.
        onCallback("onLocationChange", JSON.toJSON(location));
    }

    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {
        onCallback("onArriveDestination", isEmulatorNavi);
    }

    @Override
    public void onStartNavi(int naviType) {
        onCallback("onStartNavi", naviType);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // The route id array is placed as-is under data.
        onCallback("onCalculateRouteSuccess", routeIds);
    }

    @Override
    public void onCalculateRouteFailure(int code) {
        onCallback("onCalculateRouteFailure", code);
    }

    @Override
    public void onStopSpeaking() {
        onCallback("onStopSpeaking", null);
    }

    @Override
    public void onReCalculateRoute(int type) {
        onCallback("onReCalculateRoute", type);
    }

    @Override
    public void onExitPage(int type) {
        onCallback("onExitPage", type);
    }

    @Override
    public void onStrategyChanged(int strategy) {
        onCallback("onStrategyChanged", strategy);
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
        onCallback("onArrivedWayPoint", wayID);
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        onCallback("onMapTypeChanged", mapType);
    }

    @Override
    public void onNaviDirectionChanged(int direction) {
        onCallback("onNaviDirectionChanged", direction);
    }

    @Override
    public void onDayAndNightModeChanged(int mode) {
        onCallback("onDayAndNightModeChanged", mode);
    }

    @Override
    public void onBroadcastModeChanged(int mode) {
        onCallback("onBroadcastModeChanged", mode);
    }

    @Override
    public void onScaleAutoChanged(boolean auto) {
        onCallback("onScaleAutoChanged", auto);
    }
}
