/*
 * Wraps VelrotorAMapView as a uni-app component. The framework creates the view through
 * initComponentHostView and forwards activity resume, pause and destroy to it. The JS methods
 * either set AMap display and UI options directly on the host view's map or hand routing and
 * camera calls to the view. Every method acts on getHostView(), so each one needs the host view to
 * have been created first.
 */
package com.velrotor.amap.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.MyLocationStyle;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * 自定义 高德地图Component
 */
public class VelrotorAMapViewComponent extends UniComponent<VelrotorAMapView> {

    public VelrotorAMapViewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public VelrotorAMapView initComponentHostView(Context context) {
        VelrotorAMapView amapView = new VelrotorAMapView(context);
        // The host view fills its parent container.
        amapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return amapView;
    }

    @Override
    public void onActivityResume() {
        // Forwarding activity resume, pause and destroy keeps the MapView lifecycle in step;
        // destroy also removes drawn routes and the save-state listener inside the view.
        getHostView().onResume();
    }

    @Override
    public void onActivityPause() {
        getHostView().onPause();
    }

    @Override
    public void onActivityDestroy() {
        getHostView().onDestroy();
    }

    @JSMethod
    public void setMyLocationStyle(JSONObject style) {
        // A new style is built on each call, so earlier style options are replaced and only the
        // location interval differs from the MyLocationStyle defaults.
        MyLocationStyle locationStyle = new MyLocationStyle();
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒
        locationStyle.interval(2000);
        // Applies to the map of this component's host view, not to the AMap in
        // VelrotorAMapMapManager.
        getHostView().getAMap().setMyLocationStyle(locationStyle);
    }

    @JSMethod
    public void setMyLocationEnabled(boolean isMyLocationEnabled) {
        getHostView().getAMap().setMyLocationEnabled(isMyLocationEnabled);
    }

    /**
     * 设置是否显示室内地图
     */
    @JSMethod
    public void showIndoorMap(boolean show) {
        getHostView().getAMap().showIndoorMap(show);
    }

    /**
     * 设置地图图层样式，默认为普通地图
     */
    @JSMethod
    public void setMapType(int type) {
        // type here and lang below pass straight to AMap, so their accepted values are AMap's own.
        getHostView().getAMap().setMapType(type);
    }

    /**
     * 设置是否显示实时路况图层
     */
    @JSMethod
    public void setTrafficEnabled(boolean enable) {
        getHostView().getAMap().setTrafficEnabled(enable);
    }

    /**
     * 设置地图显示的语言
     */
    @JSMethod
    public void setMapLanguage(String lang) {
        getHostView().getAMap().setMapLanguage(lang);
    }

    /**
     * 设置缩放按钮是否显示
     */
    @JSMethod
    public void setZoomControlsEnabled(boolean enable) {
        // The zoom, compass, location button, scale and logo settings go through the map's
        // UiSettings rather than through AMap itself.
        getHostView().getAMap().getUiSettings().setZoomControlsEnabled(enable);
    }

    /**
     * 设置是否显示指南针
     */
    @JSMethod
    public void setCompassEnabled(boolean enable) {
        getHostView().getAMap().getUiSettings().setCompassEnabled(enable);
    }

    /**
     * 设置定位按钮是否显示
     */
    @JSMethod
    public void setMyLocationButtonEnabled(boolean enable) {
        getHostView().getAMap().getUiSettings().setMyLocationButtonEnabled(enable);
    }

    /**
     * 设置比例尺是否显示
     */
    @JSMethod
    public void setScaleControlsEnabled(boolean enable) {
        getHostView().getAMap().getUiSettings().setScaleControlsEnabled(enable);
    }

    /**
     * 设置Logo 显示位置
     */
    @JSMethod
    public void setLogoPosition(int type) {
        getHostView().getAMap().getUiSettings().setLogoPosition(type);
    }

    /**
     * 设置路线规划返回通知
     */
    @JSMethod
    public void setPathCallback(JSCallback callback) {
        // The view keeps this callback and fires it after each later successful route calculation
        // with the drawn routes' ids and paths.
        getHostView().setPathCallback(callback);
    }

    @JSMethod
    public void calculateDriveRoute(JSONObject params) {
        getHostView().calculateDriveRoute(params);
    }

    @JSMethod
    public void calculateWalkRoute(JSONObject params) {
        getHostView().calculateWalkRoute(params);
    }

    @JSMethod
    public void calculateRideRoute(JSONObject params) {
        getHostView().calculateRideRoute(params);
    }

    @JSMethod
    public void removeAllRoutes() {
        getHostView().removeAllRoutes();
    }

    @JSMethod
    public void removeRoute(Integer routeId) {
        // routeId is one of the routeid values delivered to the path callback.
        getHostView().removeRoute(routeId);
    }


    /*************************************************************************************************
     *
     * 地图状态
     *
     *************************************************************************************************/

    /**
     * moveCamera params 参数说明
     * <p>
     * {
     * centerPoint: {
     * latitude: number,
     * longitude: number
     * },
     * points: [
     * {
     * latitude: number,
     * longitude: number
     * },
     * {
     * latitude: number,
     * longitude: number
     * }
     * ],
     * zoom: number,
     * bearing: number,
     * tilt: number,
     * padding: number
     * }
     */
    @JSMethod
    public void moveCamera(JSONObject params) {
        // If points produce bounds, zoom, bearing and tilt are ignored; otherwise only the given
        // camera fields change.
        getHostView().moveCamera(params);
    }

    @JSMethod
    public void setFitView() {
        // Does nothing while no routes are drawn.
        getHostView().setFitView();
    }

}
