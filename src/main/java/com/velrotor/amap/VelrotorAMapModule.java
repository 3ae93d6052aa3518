/*
 * Exposes AMap location and navigation to uni-app JavaScript. Each annotated method takes JSON or
 * primitive arguments, converts them with VelrotorAMapConverter where needed, and forwards them to
 * the location manager, to the navigation UI or listener managers, or to the AMapNavi singleton
 * obtained from the current context. Permission results arrive through onRequestPermissionsResult
 * and are passed to PermissionUtil, which completes the request started in
 * checkLocationPermission. Most methods return nothing and send results back through callbacks;
 * only the distance and area helpers return a value directly.
 */
package com.velrotor.amap;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.velrotor.amap.loc.VelrotorAMapLocManager;
import com.velrotor.amap.navi.VelrotorAMapNaviManager;
import com.velrotor.amap.navi.VelrotorAMapNaviUIManager;
import com.velrotor.amap.util.CallbackUtil;
import com.velrotor.amap.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class VelrotorAMapModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the superclass call, so that PermissionUtil receives the grant results
        // for the request that checkLocationPermission started.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkLocationPermission(final UniJSCallback jsCallback) {
        // Permissions are requested only when the context is an Activity. With any other context
        // nothing is requested and jsCallback is never called.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity context = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(context, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean succeed, String msg) {
                    // Maps the outcome to code 0 on success and -1 on failure, and passes the
                    // helper's message through.
                    CallbackUtil.onCallback(succeed ? 0 : -1, msg, jsCallback);
                }
            });
        }
    }

    @UniJSMethod
    public void initWithKey(String key) {
        // 仅提供接口，不做任何处理
    }

    @UniJSMethod
    public void setLocationOption(JSONObject options) {
        VelrotorAMapLocManager.getInstance().setLocationOption(options);
    }

    @UniJSMethod
    public void setLocationCallback(UniJSCallback callback) {
        VelrotorAMapLocManager.getInstance().setLocationCallback(callback);
    }

    @UniJSMethod
    public void startLocation() {
        VelrotorAMapLocManager.getInstance().startLocation();
    }

    @UniJSMethod
    public void stopLocation() {
        VelrotorAMapLocManager.getInstance().stopLocation();
    }

    @UniJSMethod
    public void showRoute(JSONObject options, UniJSCallback callback) {
        VelrotorAMapNaviUIManager.getInstance().showRoute(mWXSDKInstance.getContext(), options, callback);
    }

    @UniJSMethod
    public void exitRoute() {
        VelrotorAMapNaviUIManager.getInstance().exitRoute();
    }

    @UniJSMethod
    public void addMarker(JSONObject options) {
        VelrotorAMapNaviUIManager.getInstance().addMarker(options);
    }

    @UniJSMethod
    public void updateMarker(JSONObject options) {
        VelrotorAMapNaviUIManager.getInstance().updateMarker(options);
    }

    @UniJSMethod
    public void removeMarker(JSONObject options) {
        VelrotorAMapNaviUIManager.getInstance().removeMarker(options);
    }

    @UniJSMethod
    public void addAMapNaviListener(UniJSCallback callback) {
        VelrotorAMapNaviManager.getInstance().addAMapNaviListener(mWXSDKInstance.getContext(), callback);
    }

    @UniJSMethod
    public void removeAMapNaviListener() {
        VelrotorAMapNaviManager.getInstance().removeAMapNaviListener(mWXSDKInstance.getContext());
    }

    @UniJSMethod
    public void getNaviPath(int pathId, UniJSCallback callback) {
        if (callback != null) {
            // Looks up pathId among the paths AMapNavi currently holds and hands the callback
            // fastjson's serialization of whatever that lookup returns. Without a callback nothing
            // is looked up.
            AMapNaviPath naviPath = AMapNavi.getInstance(mWXSDKInstance.getContext()).getNaviPaths().get(pathId);
            callback.invoke(JSON.toJSON(naviPath));
        }
    }

    @UniJSMethod
    public void setCarInfo(JSONObject carInfo) {
        if (carInfo != null) {
            // Copies keys from carInfo onto an AMapCarInfo by matching property names, and
            // fastjson skips any key that has no matching property.
            AMapCarInfo aMapCarInfo = JSON.toJavaObject(carInfo, AMapCarInfo.class);
            AMapNavi.getInstance(mWXSDKInstance.getContext()).setCarInfo(aMapCarInfo);
        }
    }

    @UniJSMethod
    public void calculateDriveRoute(JSONObject options) {
        if (options != null) {
            // Missing start, end or wayPoints arrays become empty lists rather than null, and a
            // missing strategy reads as 0, so the SDK call always receives non-null lists.
            List<NaviLatLng> start = VelrotorAMapConverter.convertToNaviLatLngs(options.getJSONArray("start"));
            List<NaviLatLng> end = VelrotorAMapConverter.convertToNaviLatLngs(options.getJSONArray("end"));
            List<NaviLatLng> midList = VelrotorAMapConverter.convertToNaviLatLngs(options.getJSONArray("wayPoints"));
            int strategy = options.getIntValue("strategy");
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateDriveRoute(start, end, midList, strategy);
        }
    }

    @UniJSMethod
    public void calculateWalkRoute(JSONObject options) {
        if (options != null) {
            // Walk and ride routes take single points. A missing start or end object becomes null
            // here and is passed to AMapNavi unchanged.
            NaviLatLng start = VelrotorAMapConverter.convertToNaviLatLng(options.getJSONObject("start"));
            NaviLatLng end = VelrotorAMapConverter.convertToNaviLatLng(options.getJSONObject("end"));
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateWalkRoute(start, end);
        }
    }

    @UniJSMethod
    public void calculateRideRoute(JSONObject options) {
        if (options != null) {
            NaviLatLng start = VelrotorAMapConverter.convertToNaviLatLng(options.getJSONObject("start"));
            // Same point handling as calculateWalkRoute.
            NaviLatLng end = VelrotorAMapConverter.convertToNaviLatLng(options.getJSONObject("end"));
            AMapNavi.getInstance(mWXSDKInstance.getContext()).calculateRideRoute(start, end);
        }
    }

    @UniJSMethod
    public void setUseInnerVoice(boolean useInnerVoice) {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).setUseInnerVoice(useInnerVoice);
    }

    @UniJSMethod
    public void startGPSNavi() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).startGPS();
    }

    @UniJSMethod
    public void startNavi(int naviMode) {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).startNavi(naviMode);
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
    public void refreshNaviInfo() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).refreshNaviInfo();
    }

    @UniJSMethod
    public void startSpeak() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).startSpeak();
    }

    @UniJSMethod
    public void stopSpeak() {
        AMapNavi.getInstance(mWXSDKInstance.getContext()).stopSpeak();
    }

    /**
     * uiThread = false lets uni-app run this method off the UI thread and hand the float straight
     * back to the JavaScript caller.
     */
    @UniJSMethod(uiThread = false)
    public float calculateLineDistance(JSONObject start, JSONObject end) {
        // Both points go through convertToLatLng, so a missing coordinate counts as 0.0 and a null
        // object is passed on as a null LatLng.
        return AMapUtils.calculateLineDistance(VelrotorAMapConverter.convertToLatLng(start),
                VelrotorAMapConverter.convertToLatLng(end));
    }

    @UniJSMethod(uiThread = false)
    public float calculateArea(JSONObject point1, JSONObject point2) {
        // Converts the two points the same way as calculateLineDistance and returns the area that
        // AMapUtils computes from them.
        return AMapUtils.calculateArea(VelrotorAMapConverter.convertToLatLng(point1),
                VelrotorAMapConverter.convertToLatLng(point2));
    }

}
