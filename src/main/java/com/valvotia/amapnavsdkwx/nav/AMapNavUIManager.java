/*
 * Opens the SDK's built-in route and navigation page from a JSON parameter object and relays that
 * page's INaviInfoCallback events to a JavaScript callback. showRoute stores the callback and
 * builds AmapNaviParams through convertToAmapNaviParams. That method uses convertToPoi for the
 * start, end and way points, and three switch methods to turn small integers into SDK enums. It
 * then opens the page with this object as its callback. Events are wrapped as {"type", "data"}
 * objects through onCallback, in the same way the navigator manager does it.
 */
package com.valvotia.amapnavsdkwx.nav;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.taobao.weex.bridge.JSCallback;
import com.velrotor.amap.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AMapNavUIManager implements INaviInfoCallback {
    /**
     * Shared by every showRoute call, so only one page's events are routed at a time.
     */
    private static AMapNavUIManager instance = null;

    /**
     * Double-checked locking: the inner null test stops two threads that passed the outer test
     * from creating two instances.
     */
    public static AMapNavUIManager getInstance() {
        if (instance == null) {
            synchronized (AMapNavUIManager.class) {
                if (instance == null) {
                    instance = new AMapNavUIManager();
                }
            }
        }
        return instance;
    }

    private AMapNavUIManager() {

    }

    /**
     * Each showRoute call replaces this callback, and exitRoute does not clear it, so events that
     * arrive after exit still go to the last caller.
     */
    private JSCallback mNaviInfoCallback = null;

    /**
     * The callback is stored before the page opens, so events the page raises while starting up
     * are not dropped.
     */
    public void showRoute(Context context, JSONObject params, JSCallback naviInfoCallback) {
        mNaviInfoCallback = naviInfoCallback;
        AmapNaviParams amapNaviParams = convertToAmapNaviParams(params);
        AmapNaviPage.getInstance().showRouteActivity(context, amapNaviParams, this);
    }

    public void exitRoute() {
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    /**
     * Omits the "data" key for null data. For example, onCalculateRouteFailure(3) sends
     * {"type":"onCalculateRouteFailure","data":3}. invokeAndKeepAlive lets the same callback fire
     * again for later events.
     */
    private void onCallback(String type, Object data) {
        if (mNaviInfoCallback != null) {
            JSONObject resObj = new JSONObject();
            resObj.put("type", type);
            if (data != null) {
                resObj.put("data", data);
            }
            mNaviInfoCallback.invokeAndKeepAlive(resObj);
        }
    }

    /**
     * With null params, or with missing keys, the start, end and way points stay null, and
     * naviType, pageType and theme are read with a default of 0. The enum mappers then turn those
     * zeros into DRIVER, ROUTE and BLUE.
     */
    private AmapNaviParams convertToAmapNaviParams(JSONObject params) {
        Poi startPoi = null;
        List<Poi> wayPoints = null;
        Poi endPoi = null;
        if (params != null) {
            //起点
            if (params.containsKey("start")) {
                JSONObject start = params.getJSONObject("start");
                startPoi = convertToPoi(start);
            }
            //终点
            if (params.containsKey("end")) {
                JSONObject end = params.getJSONObject("end");
                endPoi = convertToPoi(end);
            }
            //途经点
            if (params.containsKey("wayPoints")) {
                // A present "wayPoints" key always yields a list, which is empty when the array is
                // null or empty. An absent key passes null to the constructor instead.
                wayPoints = new ArrayList<>();
                JSONArray jsonArray = params.getJSONArray("wayPoints");
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // A null entry in the array gives a null Poi from convertToPoi, and that
                        // null is still added, so the list length matches the array length.
                        JSONObject wayPoint = jsonArray.getJSONObject(i);
                        Poi wayPointPoi = convertToPoi(wayPoint);
                        wayPoints.add(wayPointPoi);
                    }
                }
            }
        }
        // The two integers must be read before construction, because the AmapNaviParams
        // constructor takes the enum types directly.
        int naviType = JsonUtil.getIntValue(params, "naviType", 0);
        int pageType = JsonUtil.getIntValue(params, "pageType", 0);
        AmapNaviParams amapNaviParams = new AmapNaviParams(
                startPoi, wayPoints, endPoi,
                getAmapNaviType(naviType),
                getAmapPageType(pageType));
        // The constructor has no theme argument, so the theme is applied afterwards through a
        // setter.
        int theme = JsonUtil.getIntValue(params, "theme", 0);
        amapNaviParams.setTheme(getAmapNaviTheme(theme));
        // Each optional flag is set only when its key is present, so absent keys leave the value
        // AmapNaviParams already holds. fastjson's getBooleanValue gives false for a present key
        // whose value is null.
        if (params != null) {
            if (params.containsKey("carInfo")) {
                JSONObject carInfo = params.getJSONObject("carInfo");
                // fastjson maps the JSON fields onto AMapCarInfo by property name. Fields it does
                // not recognise are not copied.
                AMapCarInfo aMapCarInfo = JSON.toJavaObject(carInfo, AMapCarInfo.class);
                amapNaviParams.setCarInfo(aMapCarInfo);
            }
            if (params.containsKey("useInnerVoice")) {
                boolean useInnerVoice = params.getBooleanValue("useInnerVoice");
                amapNaviParams.setUseInnerVoice(useInnerVoice);
            }
            if (params.containsKey("needDestroyDriveManagerInstanceWhenNaviExit")) {
                boolean needDestroyDriveManagerInstanceWhenNaviExit = params.getBooleanValue("needDestroyDriveManagerInstanceWhenNaviExit");
                amapNaviParams.setNeedDestroyDriveManagerInstanceWhenNaviExit(needDestroyDriveManagerInstanceWhenNaviExit);
            }
            if (params.containsKey("needCalculateRouteWhenPresent")) {
                boolean needCalculateRouteWhenPresent = params.getBooleanValue("needCalculateRouteWhenPresent");
                amapNaviParams.setNeedCalculateRouteWhenPresent(needCalculateRouteWhenPresent);
            }
            if (params.containsKey("multipleRouteNaviMode")) {
                boolean multipleRouteNaviMode = params.getBooleanValue("multipleRouteNaviMode");
                amapNaviParams.setMultipleRouteNaviMode(multipleRouteNaviMode);
            }
            if (params.containsKey("trafficEnabled")) {
                boolean trafficEnabled = params.getBooleanValue("trafficEnabled");
                amapNaviParams.setTrafficEnabled(trafficEnabled);
            }
        }
        return amapNaviParams;
    }

    /**
     * Returns null for null json. name and poiId default to the empty string, and the LatLng stays
     * null when "coordinate" is absent. For example,
     * {"name":"A","coordinate":{"latitude":39.9,"longitude":116.4}} gives Poi("A", LatLng(39.9,
     * 116.4), "").
     */
    private Poi convertToPoi(JSONObject json) {
        Poi poi = null;
        if (json != null) {
            String name = JsonUtil.getString(json, "name", "");
            String poiId = JsonUtil.getString(json, "poiId", "");
            LatLng latLng = null;
            if (json.containsKey("coordinate")) {
                JSONObject coordinate = json.getJSONObject("coordinate");
                // If "coordinate" is present but a field is missing, that field is read as the
                // default 0 that is passed here.
                float latitude = JsonUtil.getFloatValue(coordinate, "latitude", 0);
                float longitude = JsonUtil.getFloatValue(coordinate, "longitude", 0);
                latLng = new LatLng(latitude, longitude);
            }
            poi = new Poi(name, latLng, poiId);
        }
        return poi;
    }

    /**
     * Maps 0 to DRIVER, 1 to WALK and 2 to RIDE. Any other value, such as 5 or -1, keeps the
     * DRIVER default set before the switch.
     */
    private AmapNaviType getAmapNaviType(int naviType) {
        AmapNaviType amapNaviType = AmapNaviType.DRIVER;
        switch (naviType) {
            case 0:
                amapNaviType = AmapNaviType.DRIVER;
                break;
            case 1:
                amapNaviType = AmapNaviType.WALK;
                break;
            case 2:
                amapNaviType = AmapNaviType.RIDE;
                break;
        }
        return amapNaviType;
    }

    /**
     * Maps 1 to NAVI; 0 and every other value give ROUTE.
     */
    private AmapPageType getAmapPageType(int pageType) {
        AmapPageType amapPageType = AmapPageType.ROUTE;
        switch (pageType) {
            case 0:
                amapPageType = AmapPageType.ROUTE;
                break;
            case 1:
                amapPageType = AmapPageType.NAVI;
                break;
        }
        return amapPageType;
    }

    /**
     * Maps 0 to BLUE, 1 to WHITE and 2 to BLACK; an unlisted value such as 3 falls back to BLUE.
     */
    private AmapNaviTheme getAmapNaviTheme(int theme) {
        AmapNaviTheme amapNaviTheme = AmapNaviTheme.BLUE;
        switch (theme) {
            case 0:
                amapNaviTheme = AmapNaviTheme.BLUE;
                break;
            case 1:
                amapNaviTheme = AmapNaviTheme.WHITE;
                break;
            case 2:
                amapNaviTheme = AmapNaviTheme.BLACK;
                break;
        }
        return amapNaviTheme;
    }

    @Override
    public void onInitNaviFailure() {
        onCallback("onInitNaviFailure", null);
    }

    @Override
    public void onGetNavigationText(String text) {
        onCallback("onGetNavigationText", text);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        onCallback("onLocationChange", JSON.toJSON(aMapNaviLocation));
    }

    /**
     * The boolean argument itself becomes the data value, for example
     * {"type":"onArriveDestination","data":true}.
     */
    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {
        onCallback("onArriveDestination", isEmulatorNavi);
    }

    @Override
    public void onStartNavi(int naviType) {
        onCallback("onStartNavi", naviType);
    }

    /**
     * The route id array is passed as is rather than through JSON.toJSON.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        onCallback("onCalculateRouteSuccess", routeIds);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        onCallback("onCalculateRouteFailure", errorCode);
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

    /**
     * This and the two hooks below return null, so the page receives no custom views from this
     * class.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    /**
     * Sends the integer waypoint id as data.
     */
    @Override
    public void onArrivedWayPoint(int wayId) {
        onCallback("onArrivedWayPoint", wayId);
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
