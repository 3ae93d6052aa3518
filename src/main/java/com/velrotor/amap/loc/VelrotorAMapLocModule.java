/*
 * Exposes permission, settings and location calls to the JS side of a uni-app app. Permission
 * requests go through PermissionUtil, and the Android result is passed back here so its listener
 * can answer the JS callback. The location methods rely on the manager having been initialised, as
 * the plugin does at startup.
 */
package com.velrotor.amap.loc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.velrotor.amap.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Module exposed to the JS side; the location methods only delegate to the shared
 * VelrotorAMapLocManager singleton.
 */
public class VelrotorAMapLocModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding lets PermissionUtil complete a request that checkLocationPermission
        // started.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检查定位权限
     */
    @UniJSMethod
    public void checkLocationPermission(UniJSCallback jsCallback) {
        // Only an Activity can request permissions; with any other context, the JS callback is
        // never called.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean granted, String msg) {
                    // The callback gets {result: granted, msg} once and is not kept alive.
                    if (jsCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("result", granted);
                        result.put("msg", msg);
                        jsCallback.invoke(result);
                    }
                }
            });
        }
    }

    /**
     * 跳转到系统设置
     */
    @UniJSMethod
    public void openSetting() {
        Intent intent = new Intent();
        // NEW_TASK lets the page start even when the module's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Points at this app's own package, so the system opens its application details page.
        intent.setData(Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null));
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 设置定位参数
     */
    @JSMethod
    public void setLocationOption(JSONObject locationOption) {
        VelrotorAMapLocManager.getInstance().setLocationOption(locationOption);
    }

    /**
     * 设置定位回调
     */
    @JSMethod
    public void setLocationCallback(UniJSCallback locationCallback) {
        VelrotorAMapLocManager.getInstance().setLocationCallback(locationCallback);
    }

    /**
     * 开始定位
     */
    @JSMethod
    public void startLocation() {
        VelrotorAMapLocManager.getInstance().startLocation();
    }

    /**
     * 结束定位
     */
    @JSMethod
    public void stopLocation() {
        VelrotorAMapLocManager.getInstance().stopLocation();
    }
}
