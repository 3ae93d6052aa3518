/*
 * Exposes AMap navigation to Weex scripts. Each @JSMethod takes arguments from JavaScript,
 * converts JSON points through AMapConverter, and forwards the call to the shared AMapNavi
 * instance obtained from the Weex instance's context. Apart from the view listener, which is
 * handed to AMapNavManager, every call acts on that one navigator. getNaviPath therefore reads
 * paths produced by an earlier route calculation. Results return either through a JSCallback or,
 * for the distance and area helpers, as direct return values.
 */
package com.valvotia.amapnavsdkwx.nav;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.valvotia.amapnavsdkwx.AMapConverter;
import com.valvotia.http.CheckManager;

import java.util.List;

public class AMapNavWXModule extends WXModule {

    @JSMethod
    public void setAMapNaviViewListener(JSCallback jsCallback) {
        // The callback and the instance's context are passed to AMapNavManager's singleton, which
        // decides which events reach the script.
        AMapNavManager.getInstance().setAMapNaviViewListener(mWXSDKInstance.getContext(), jsCallback);
    }

    @JSMethod
    public void getNaviPath(int pathId, JSCallback jsCallback) {
        // Without a callback there is nowhere to send the result, so the lookup is skipped
        // entirely.
        if (jsCallback != null) {
            // pathId selects one of the paths the navigator holds from its last route calculation.
            AMapNaviPath path = AMapNavi.getInstance(mWXSDKInstance.getContext()).getNaviPaths().get(pathId);
            // fastjson turns the path object into a JSON tree before it crosses to the script.
            jsCallback.invoke(JSON.toJSON(path));
        }
    }

    @JSMethod
    public void setCarInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // JSON.toJavaObject fills an AMapCarInfo from the matching keys of the script's
            // object.
            AMapNavi.getInstance(mWXSDKInstance.getContext()).setCarInfo(JSON.toJavaObject(jsonObject, AMapCarInfo.class));
        }
    }

    @JSMethod
    public void calculateDriveRoute(JSONObject jsonObject) {
        if (jsonObject != null) {
            // start, end and wayPoints are each JSON arrays of points, converted into NaviLatLng
            // lists.
            List<NaviLatLng> startArray = AMapConverter.convertToNaviLatLngs(jsonObject.getJSONArray("start"));
            List<NaviLatLng> endArray = AMapConverter.convertToNaviLatLngs(jsonObject.getJSONArray("end"));
            List<NaviLatLng> wayArray = AMapConverter.convertToNaviLatLngs(jsonObject.getJSONArray("wayPoints"));
            // getIntValue yields 0 when strategy is absent, so an object with only start and end
            // plans with strategy 0.
            int strategy = jsonObject.getIntValue("strategy");

            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateDriveRoute(startArray, endArray, wayArray, strategy);
        }
    }

    @JSMethod
    public void calculateWalkRoute(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Walk and ride planning take a single start and end object rather than arrays.
            NaviLatLng start = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("start"));
            NaviLatLng end = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("end"));

            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateWalkRoute(start, end);
        }
    }

    @JSMethod
    public void calculateRideRoute(JSONObject jsonObject) {
        if (jsonObject != null) {
            NaviLatLng start = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("start"));
            NaviLatLng end = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("end"));

            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateRideRoute(start, end);
        }
    }

    @JSMethod
    public void setUseInnerVoice(boolean useInnerVoice) {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).setUseInnerVoice(useInnerVoice);
    }

    @JSMethod
    public void startGPSNavi() {
        // GPS navigation only starts while CheckManager.enable is true; otherwise the call does
        // nothing and no error reaches the script.
        if (CheckManager.enable) {
            AMapNavi.getInstance(mWXSDKInstance.getContext()).startGPS();
        }
    }

    @JSMethod
    public void startNavi(int naviType) {
        // Same gate as startGPSNavi; naviType is passed through unchanged to select the navigation
        // mode.
        if (CheckManager.enable) {
            AMapNavi.getInstance(mWXSDKInstance.getContext()).startNavi(naviType);
        }
    }

    @JSMethod
    public void resumeNavi() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).resumeNavi();
    }

    @JSMethod
    public void pauseNavi() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).pauseNavi();
    }

    @JSMethod
    public void stopNavi() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).stopNavi();

    }

    @JSMethod
    public void refreshNaviInfo() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).refreshNaviInfo();
    }

    @JSMethod
    public void startSpeak() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).startSpeak();
    }

    @JSMethod
    public void stopSpeak() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).stopSpeak();
    }

    /**
     * uiThread = false lets Weex run this synchronously and hand the float straight back to the
     * caller, here the straight-line distance between the two points.
     */
    @JSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject start, JSONObject end) {
        return AMapUtils.calculateLineDistance(AMapConverter.convertToLatLng(start),
                AMapConverter.convertToLatLng(end));
    }

    @JSMethod(uiThread = false)
    public float calculateArea(JSONObject start, JSONObject end) {
        // start and end are used as opposite corners of a rectangle whose area is returned.
        return AMapUtils.calculateArea(AMapConverter.convertToLatLng(start),
                AMapConverter.convertToLatLng(end));
    }

}
