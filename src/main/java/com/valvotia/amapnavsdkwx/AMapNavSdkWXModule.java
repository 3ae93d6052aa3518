/*
 * Exposes location, navigation and distance functions to scripts as methods of one Weex module.
 * Location calls go to the location manager singleton, and the full-screen route page goes through
 * the navigation UI manager. Most navigation calls go straight to the SDK's AMapNavi instance,
 * fetched with this module's context on each call. Three entry points, showRoute, startGPSNavi and
 * startNavi, do nothing unless CheckManager.enable is true, and they give no signal when they
 * skip.
 */
package com.valvotia.amapnavsdkwx;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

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
import com.valvotia.amapnavsdkwx.loc.AMapLocManager;
import com.valvotia.amapnavsdkwx.nav.AMapNavUIManager;
import com.valvotia.http.CheckManager;

import java.util.List;

public class AMapNavSdkWXModule extends WXModule {

    @JSMethod
    public void setLocationOption(JSONObject jsonObject) {
        AMapLocManager.getInstance().setLocationOption(jsonObject);
    }

    @JSMethod
    public void setLocationCallback(JSCallback jsCallback) {
        AMapLocManager.getInstance().setLocationCallback(jsCallback);
    }

    @JSMethod
    public void isIgnoringBatteryOptimizations(JSCallback jsCallback) {
        Boolean isIgnoringBatteryOptimizations = false;
        // The result stays false below Android 6.0 (API 23), where the check does not exist, or
        // when no power service is returned. The callback receives the result once.
        PowerManager powerManager = (PowerManager) mWXSDKInstance.getContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(mWXSDKInstance.getContext().getPackageName());
        }
        if (jsCallback != null) {
            jsCallback.invoke(isIgnoringBatteryOptimizations);
        }
    }

    @JSMethod
    public void startLocation() {
        AMapLocManager.getInstance().startLocation();
    }

    @JSMethod
    public void stopLocation() {
        AMapLocManager.getInstance().stopLocation();
    }

    @JSMethod
    public void startAlarm() {
        AMapLocManager.getInstance().startAlarm(mWXSDKInstance.getContext());
    }

    @JSMethod
    public void stopAlarm() {
        AMapLocManager.getInstance().stopAlarm(mWXSDKInstance.getContext());
    }

    @JSMethod
    public void showRoute(JSONObject jsonObject, JSCallback naviInfoCallback) {
        // When the check flag is off, the request is dropped and naviInfoCallback is never called.
        if (CheckManager.enable) {
            AMapNavUIManager.getInstance().showRoute(mWXSDKInstance.getContext(), jsonObject, naviInfoCallback);
        }
    }

    @JSMethod
    public void exitRoute() {
        AMapNavUIManager.getInstance().exitRoute();
    }

    @JSMethod
    public void setAMapNaviViewListener(JSCallback naviListenerCallback) {
        // The name is fully qualified because this package has its own class with the same simple
        // name. The nav package class is the one that takes the view listener.
        com.valvotia.amapnavsdkwx.nav.AMapNavManager.getInstance().setAMapNaviViewListener(mWXSDKInstance.getContext(), naviListenerCallback);
    }

    @JSMethod
    public void getNaviPath(int pathId, JSCallback jsCallback) {
        if (jsCallback != null) {
            // Looks the path up by id in the SDK's path collection and sends it to the script as a
            // fastjson tree of its properties.
            AMapNaviPath path = AMapNavi.getInstance(mWXSDKInstance.getContext()).getNaviPaths().get(pathId);
            jsCallback.invoke(JSON.toJSON(path));
        }
    }

    @JSMethod
    public void setCarInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A null argument is ignored. Otherwise fastjson maps matching keys onto AMapCarInfo
            // fields and leaves the rest at their defaults.
            AMapNavi.getInstance(mWXSDKInstance.getContext()).setCarInfo(JSON.toJavaObject(jsonObject, AMapCarInfo.class));
        }
    }

    @JSMethod
    public void calculateDriveRoute(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Absent start, end or wayPoints arrays become empty lists, and a missing "strategy"
            // reads as 0. Example: {"start": [{"latitude": 39.9, "longitude": 116.4}], "end": [one
            // point]} passes one start, one end and no way points.
            List<NaviLatLng> startList = AMapConverter.convertToNaviLatLngs(jsonObject.getJSONArray("start"));
            List<NaviLatLng> endList = AMapConverter.convertToNaviLatLngs(jsonObject.getJSONArray("end"));
            List<NaviLatLng> wayPointList = AMapConverter.convertToNaviLatLngs(jsonObject.getJSONArray("wayPoints"));
            int strategy = jsonObject.getIntValue("strategy");
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateDriveRoute(startList, endList, wayPointList, strategy);
        }
    }

    @JSMethod
    public void calculateWalkRoute(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Walk and ride routes take single points, and a missing "start" or "end" object is
            // passed on as null.
            NaviLatLng startNaviLatLng = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("start"));
            NaviLatLng endNaviLatLng = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("end"));
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateWalkRoute(startNaviLatLng, endNaviLatLng);
        }
    }

    @JSMethod
    public void calculateRideRoute(JSONObject jsonObject) {
        if (jsonObject != null) {
            NaviLatLng startNaviLatLng = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("start"));
            NaviLatLng endNaviLatLng = AMapConverter.convertToNaviLatLng(jsonObject.getJSONObject("end"));
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateRideRoute(startNaviLatLng, endNaviLatLng);
        }
    }

    @JSMethod
    public void setUseInnerVoice(boolean useInnerVoice) {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).setUseInnerVoice(useInnerVoice);
    }

    @JSMethod
    public void startGPSNavi() {
        if (CheckManager.enable) {
            // Gated in the same way as showRoute. Pausing and stopping below are not gated, so
            // they still work when starting is disabled.
            AMapNavi.getInstance(mWXSDKInstance.getContext()).startGPS();
        }
    }

    @JSMethod
    public void startNavi(int naviType) {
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

    @JSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject startJsonObject, JSONObject endJsonObject) {
        return AMapUtils.calculateLineDistance(AMapConverter.convertToLatLng(startJsonObject), AMapConverter.convertToLatLng(endJsonObject));
    }

    @JSMethod(uiThread = false)
    public float calculateArea(JSONObject startJsonObject, JSONObject endJsonObject) {
        return AMapUtils.calculateArea(AMapConverter.convertToLatLng(startJsonObject), AMapConverter.convertToLatLng(endJsonObject));
    }

    @JSMethod
    public void initWithKey(String key) {
    }
}
