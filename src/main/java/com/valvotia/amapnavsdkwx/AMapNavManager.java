/*
 * Opens the SDK's built-in route and navigation page from a JSON description and relays the page's
 * navigation events back to a single JS callback. showRoute stores the callback and passes this
 * object as the page's event listener. Each event method then calls onCallback, which wraps the
 * event as {"type": name, "data": value} and invokes the callback kept alive so it can fire many
 * times. Each showRoute call replaces the stored callback, so after a second call events go only
 * to the newer callback. Numeric codes in the JSON select travel mode, page and theme; 0 or
 * unknown values fall back to driving, the ROUTE page and the blue theme.
 */
package com.valvotia.amapnavsdkwx;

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

public class AMapNavManager implements INaviInfoCallback {

	private static AMapNavManager instance = null;

    private AMapNavManager() {

    }

	/**
	 * Lazily creates the one shared instance. The second null check inside the lock stops two
	 * threads that both saw null from each creating an instance.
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

    /**
     * Set by showRoute and read by every event method. It stays null until the first showRoute,
     * and events arriving before then are dropped.
     */
    private JSCallback mNaviInfoCallback = null;

    public void showRoute(Context context, JSONObject jsonObject, JSCallback naviInfoCallback) {
	    mNaviInfoCallback = naviInfoCallback;
	    AmapNaviParams params = convertToAmapNaviParams(jsonObject);
        AmapNaviPage.getInstance().showRouteActivity(context, params, this);
    }

    public void exitRoute() {
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    /**
     * The data key is left out when the value is null, so onInitNaviFailure arrives as {"type":
     * "onInitNaviFailure"}. Other values, such as the int[] of route ids, are put in unchanged.
     */
    private void onCallback(String type, Object data) {
	    if (mNaviInfoCallback != null) {
	        JSONObject jsonObject = new JSONObject();
	        jsonObject.put("type", type);
	        if (data != null) {
	            jsonObject.put("data", data);
            }
	        mNaviInfoCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * Builds the SDK parameter object. start, end and wayPoints stay null when their keys are
     * absent, while a present but empty wayPoints array gives an empty list. Example: {"naviType":
     * 2, "theme": 1} gives ride mode, the ROUTE page (pageType defaults to 0) and the white theme.
     */
    private AmapNaviParams convertToAmapNaviParams(JSONObject jsonObject) {
        Poi start = null;
        Poi end = null;
        List<Poi> wayPoints = null;
        if (jsonObject != null) {
            if (jsonObject.containsKey("start")) {
                start = convertToPoi(jsonObject.getJSONObject("start"));
            }
            if (jsonObject.containsKey("end")) {
                end = convertToPoi(jsonObject.getJSONObject("end"));
            }
            if (jsonObject.containsKey("wayPoints")) {
                wayPoints = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("wayPoints");
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        wayPoints.add(convertToPoi(jsonArray.getJSONObject(i)));
                    }
                }
            }
        }
        // Missing keys read as the default 0, which maps to the fallback choice in each selector
        // below.
        int naviType = JsonUtil.getIntValue(jsonObject, "naviType", 0);
        int pageType = JsonUtil.getIntValue(jsonObject, "pageType", 0);
        AmapNaviParams params = new AmapNaviParams(start, wayPoints, end, getAmapNaviType(naviType), getAmapPageType(pageType));
        int theme = JsonUtil.getIntValue(jsonObject, "theme", 0);
        params.setTheme(getAmapNaviTheme(theme));
        // Each optional flag is set only when its key is present, so an absent key leaves the
        // SDK's own default in place. "carInfo" is mapped onto AMapCarInfo by fastjson using
        // matching field names.
        if (jsonObject != null) {
            if (jsonObject.containsKey("carInfo")) {
                params.setCarInfo(JSON.toJavaObject(jsonObject.getJSONObject("carInfo"), AMapCarInfo.class));
            }
            if (jsonObject.containsKey("useInnerVoice")) {
                params.setUseInnerVoice(jsonObject.getBooleanValue("useInnerVoice"));
            }
            if (jsonObject.containsKey("needDestroyDriveManagerInstanceWhenNaviExit")) {
                params.setNeedDestroyDriveManagerInstanceWhenNaviExit(jsonObject.getBooleanValue("needDestroyDriveManagerInstanceWhenNaviExit"));
            }
            if (jsonObject.containsKey("needCalculateRouteWhenPresent")) {
                params.setNeedCalculateRouteWhenPresent(jsonObject.getBooleanValue("needCalculateRouteWhenPresent"));
            }
            if (jsonObject.containsKey("multipleRouteNaviMode")) {
                params.setMultipleRouteNaviMode(jsonObject.getBooleanValue("multipleRouteNaviMode"));
            }
            if (jsonObject.containsKey("trafficEnabled")) {
                params.setTrafficEnabled(jsonObject.getBooleanValue("trafficEnabled"));
            }
        }
        return params;
    }

    /**
     * name and poiId default to empty strings. Without a "coordinate" object the Poi gets a null
     * position, and a missing latitude or longitude inside that object defaults to 0. Coordinates
     * are read as float before they are passed to the LatLng.
     */
    private Poi convertToPoi(JSONObject jsonObject) {
        Poi poi = null;
        if (jsonObject != null) {
            String name = JsonUtil.getString(jsonObject, "name", "");
            String poiId = JsonUtil.getString(jsonObject, "poiId", "");
            LatLng latLng = null;
            if (jsonObject.containsKey("coordinate")) {
                JSONObject coordinateJson = jsonObject.getJSONObject("coordinate");
                float latitude = JsonUtil.getFloatValue(coordinateJson, "latitude", 0);
                float longitude = JsonUtil.getFloatValue(coordinateJson, "longitude", 0);
                latLng = new LatLng(latitude, longitude);
            }
            poi = new Poi(name, latLng, poiId);
        }
        return poi;
    }

    /**
     * 1 selects walk and 2 selects ride; any other value, including 0 or a negative, selects
     * drive.
     */
    private AmapNaviType getAmapNaviType(int naviType) {
        AmapNaviType amapNaviType;
        if (naviType == 1) {
            amapNaviType = AmapNaviType.WALK;
        } else if (naviType == 2) {
            amapNaviType = AmapNaviType.RIDE;
        } else {
            amapNaviType = AmapNaviType.DRIVER;
        }
        return amapNaviType;
    }

    /**
     * Only 1 selects NAVI; every other value selects ROUTE.
     */
    private AmapPageType getAmapPageType(int pageType) {
	    AmapPageType amapPageType;
	    if (pageType == 1) {
	        amapPageType = AmapPageType.NAVI;
        } else {
	        amapPageType = AmapPageType.ROUTE;
        }
        return amapPageType;
    }

    /**
     * 1 selects white and 2 selects black; anything else selects blue.
     */
    private AmapNaviTheme getAmapNaviTheme(int theme) {
        AmapNaviTheme amapNaviTheme;
        if (theme == 1) {
            amapNaviTheme = AmapNaviTheme.WHITE;
        } else if (theme == 2) {
            amapNaviTheme = AmapNaviTheme.BLACK;
        } else {
            amapNaviTheme = AmapNaviTheme.BLUE;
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
    public void onLocationChange(AMapNaviLocation location) {
        // fastjson converts the location bean to a JSON tree, so the script receives its
        // properties as fields.
        onCallback("onLocationChange", JSON.toJSON(location));
    }

    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {
        onCallback("onArriveDestination", isEmulatorNavi);
    }

    @Override
    public void onStartNavi(int type) {
        onCallback("onStartNavi", type);
    }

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

    @Override
    public View getCustomMiddleView() {
        // Returning null supplies no custom view for this slot, here and in the two methods below.
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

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
