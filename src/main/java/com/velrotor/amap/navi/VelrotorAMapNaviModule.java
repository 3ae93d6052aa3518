/*
 * Exposes the AMapNavi engine to JavaScript as module methods, each of which looks up the engine
 * through the page's Context and forwards its arguments. Methods marked uiThread = false return
 * their result synchronously, and the others return nothing. Route planning results arrive later
 * as events through the listeners VelrotorAMapNaviManager registers. Route, car and location
 * arguments come in as JSON and are turned into SDK objects by VelrotorAMapNaviConverter or
 * fastjson before the call. When the page is destroyed, all three listeners are removed and the
 * engine is destroyed.
 */
package com.velrotor.amap.navi;

import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

/**
 * 导航插件
 */
public class VelrotorAMapNaviModule extends UniModule {

    // 页面销毁时移除监听并销毁导航
    @Override
    public void onActivityDestroy() {

        super.onActivityDestroy();

        // Listeners are removed first so the shared manager stops receiving this engine's events
        // and its stored callbacks are cleared.
        VelrotorAMapNaviManager.getInstance().removeAMapNaviListener(mUniSDKInstance.getContext());
        VelrotorAMapNaviManager.getInstance().removeAimlessModeListener(mUniSDKInstance.getContext());
        VelrotorAMapNaviManager.getInstance().removeParallelRoadListener(mUniSDKInstance.getContext());

        // Runs last, after all three listeners have been unregistered from the same engine.
        AMapNavi.getInstance(mWXSDKInstance.getContext()).destroy();

    }

    // 获取指定的规划路线
    @UniJSMethod
    public void getNaviPath(int pathID, UniJSCallback callback) {

        // Nothing is looked up when no callback is given, since the result can only be returned
        // through it.
        if (callback != null) {
            // pathID is used as the key into the engine's current paths. An id not among them
            // yields null, which the callback receives as is.
            AMapNaviPath path = AMapNavi.getInstance(mWXSDKInstance.getContext()).getNaviPaths().get(pathID);
            callback.invoke(JSON.toJSON(path));
        }

    }

    @UniJSMethod
    public void setCarInfo(JSONObject info) {

        if (info != null) {
            // fastjson maps the JSON keys onto AMapCarInfo properties by name, and keys with no
            // matching property are ignored.
            AMapNavi.getInstance(mWXSDKInstance.getContext()).setCarInfo(JSON.toJavaObject(info, AMapCarInfo.class));
        }

    }

    // 计算驾车路线
    @UniJSMethod
    public void calculateDriveRoute(JSONObject info) {

        // A null argument makes the call a no-op.
        if (info != null) {

            // start, end and wayPoints are each read as arrays of coordinate objects, unlike the
            // walk and ride calls, which take single objects.
            List<NaviLatLng> start = VelrotorAMapNaviConverter.convertToNaviLatLngs(info.getJSONArray("start"));
            List<NaviLatLng> end = VelrotorAMapNaviConverter.convertToNaviLatLngs(info.getJSONArray("end"));
            List<NaviLatLng> points = VelrotorAMapNaviConverter.convertToNaviLatLngs(info.getJSONArray("wayPoints"));
            // getIntValue yields 0 when strategy is absent, so a missing strategy plans with
            // strategy 0.
            int strategy = info.getIntValue("strategy");

            // 开始规划路线
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateDriveRoute(start, end, points, strategy);

        }

    }

    // 计算步行路线
    @UniJSMethod
    public void calculateWalkRoute(JSONObject info) {

        if (info != null) {

            NaviLatLng start = VelrotorAMapNaviConverter.convertToNaviLatLng(info.getJSONObject("start"));
            NaviLatLng end = VelrotorAMapNaviConverter.convertToNaviLatLng(info.getJSONObject("end"));

            // 开始规划路线
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateWalkRoute(start, end);

        }

    }

    // 计算骑行路线
    @UniJSMethod
    public void calculateRideRoute(JSONObject info) {

        if (info != null) {

            NaviLatLng start = VelrotorAMapNaviConverter.convertToNaviLatLng(info.getJSONObject("start"));
            NaviLatLng end = VelrotorAMapNaviConverter.convertToNaviLatLng(info.getJSONObject("end"));

            // 开始规划路线
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateRideRoute(start, end);

        }

    }

    // 重新计算路线
    @UniJSMethod
    public void reCalculateRoute(int strategy) {

        // Returns nothing; as with the calculate methods, no result is given back here.
        AMapNavi.getInstance(mWXSDKInstance.getContext()).reCalculateRoute(strategy);

    }

    @UniJSMethod
    public void addAMapNaviListener(UniJSCallback callback) {

        // The callback stays alive for repeated events, since the manager invokes it with
        // invokeAndKeepAlive.
        VelrotorAMapNaviManager.getInstance().addAMapNaviListener(mWXSDKInstance.getContext(), callback);

    }

    @UniJSMethod
    public void removeAMapNaviListener() {

        VelrotorAMapNaviManager.getInstance().removeAMapNaviListener(mWXSDKInstance.getContext());

    }

    /**
     * Runs off the UI thread so the boolean from startNavi can be returned to JavaScript
     * synchronously.
     */
    @UniJSMethod(uiThread = false)
    public boolean startNavi(int type) {

        return AMapNavi.getInstance(mWXSDKInstance.getContext()).startNavi(type);

    }

    @UniJSMethod
    public void resumeNavi() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).resumeNavi();

    }

    @UniJSMethod
    public void pauseNavi() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).pauseNavi();

    }

    @UniJSMethod
    public void stopNavi() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).stopNavi();

    }

    @UniJSMethod
    public void addAimlessModeListener(UniJSCallback callback) {

        // Aimless-mode updates go to this callback, not to the one given to addAMapNaviListener.
        VelrotorAMapNaviManager.getInstance().addAimlessModeListener(mWXSDKInstance.getContext(), callback);

    }

    @UniJSMethod
    public void removeAimlessModeListener() {

        VelrotorAMapNaviManager.getInstance().removeAimlessModeListener(mWXSDKInstance.getContext());

    }

    @UniJSMethod
    public void startAimlessMode(int type) {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).startAimlessMode(type);

    }

    @UniJSMethod
    public void stopAimlessMode() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).stopAimlessMode();

    }

    /**
     * selectMainPathID selects a path ID; selectRouteId selects a route ID. Each has its own
     * name, since the bridge finds a method by name.
     */
    @UniJSMethod
    public void selectMainPathID(long id) {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).selectMainPathID(id);

    }

    @UniJSMethod
    public void selectRouteId(int id) {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).selectRouteId(id);

    }

    @UniJSMethod
    public void addParallelRoadListener(UniJSCallback callback) {

        // Only the status-based parallel-road event reaches this callback.
        VelrotorAMapNaviManager.getInstance().addParallelRoadListener(mWXSDKInstance.getContext(), callback);

    }

    @UniJSMethod
    public void removeParallelRoadListener() {

        VelrotorAMapNaviManager.getInstance().removeParallelRoadListener(mWXSDKInstance.getContext());

    }

    @UniJSMethod
    public void switchParallelRoad(int status) {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).switchParallelRoad(status);

    }

    @UniJSMethod
    public void refreshNaviInfo() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).refreshNaviInfo();

    }

    @UniJSMethod
    public void readNaviInfo() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).readNaviInfo();

    }

    @UniJSMethod
    public void setMultipleRouteNaviMode(boolean enabled) {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).setMultipleRouteNaviMode(enabled);

    }

    @UniJSMethod
    public void setUseInnerVoice(boolean enabled, boolean bytts) {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).setUseInnerVoice(enabled, bytts);

    }

    @UniJSMethod
    public void startSpeak() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).startSpeak();

    }

    @UniJSMethod
    public void stopSpeak() {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).stopSpeak();

    }

    // 当前TTS引擎是否在播报
    @UniJSMethod(uiThread = false)
    public boolean isTtsPlaying() {

        // This is a static call on AMapNavi, so unlike the other methods it needs no Context.
        return AMapNavi.isTtsPlaying();

    }

    @UniJSMethod(uiThread = false)
    public boolean playTTS(String text, boolean bold) {

        return AMapNavi.getInstance(mWXSDKInstance.getContext()).playTTS(text, bold);

    }

    @UniJSMethod(uiThread = false)
    public boolean isGpsReady() {

        return AMapNavi.getInstance(mWXSDKInstance.getContext()).isGpsReady();

    }

    @UniJSMethod(uiThread = false)
    public boolean startGPS() {

        return AMapNavi.getInstance(mWXSDKInstance.getContext()).startGPS();

    }

    @UniJSMethod(uiThread = false)
    public boolean startGPS2(long minTime, int minDistance) {

        // Reaches the two-argument startGPS overload, with minTime and minDistance passed to the
        // engine unchanged.
        return AMapNavi.getInstance(mWXSDKInstance.getContext()).startGPS(minTime, minDistance);

    }

    @UniJSMethod(uiThread = false)
    public boolean stopGPS() {

        return AMapNavi.getInstance(mWXSDKInstance.getContext()).stopGPS();

    }

    @UniJSMethod
    public void setIsUseExtraGPSData(boolean enabled) {

        AMapNavi.getInstance(mWXSDKInstance.getContext()).setIsUseExtraGPSData(enabled);

    }

    @UniJSMethod(uiThread = false)
    public boolean getIsUseExtraGPSData() {

        return AMapNavi.getInstance(mWXSDKInstance.getContext()).getIsUseExtraGPSData();

    }

    @UniJSMethod
    public void setExtraGPSData(int type, JSONObject info) {

        // When the converter returns null the location is not passed on, so the call does nothing
        // for input it cannot convert.
        Location location = VelrotorAMapNaviConverter.convertToLocation(info);
        if (location != null) {
            AMapNavi.getInstance(mWXSDKInstance.getContext()).setExtraGPSData(type, location);
        }

    }

}
