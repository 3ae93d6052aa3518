/*
 * A Weex component that exposes AMapView to JavaScript. Weex calls initComponentHostView to create
 * one AMapView that fills its parent, and the activity callbacks forward resume, pause and destroy
 * to it. Each method marked for JS either sets an AMap or UiSettings property directly or calls
 * the matching AMapView method. The three route calculations run only while CheckManager.enable is
 * true; otherwise the call does nothing.
 */
package com.valvotia.amapnavsdkwx.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.MyLocationStyle;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.valvotia.http.CheckManager;

public class AMapViewComponent extends WXComponent<AMapView> {
    public AMapViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Weex calls this to create the native view that getHostView returns in every method below.
     */
    @Override
    public AMapView initComponentHostView(Context context) {
        AMapView mapView = new AMapView(context);
        mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mapView;
    }

    /**
     * Forwards the activity's resume and pause so map rendering stops and starts with the
     * activity.
     */
    @Override
    public void onActivityResume() {
        getHostView().onResume();
    }

    @Override
    public void onActivityPause() {
        getHostView().onPause();
    }

    /**
     * Destroys the host view, which stops listening to the shared AMapNavi instance.
     */
    @Override
    public void onActivityDestroy() {
        getHostView().onDestroy();
    }

    /**
     * The data argument is not read. The style sets only a 2000 ms interval, and the library
     * defaults cover everything else.
     */
    @JSMethod
    public void setMyLocationStyle(JSONObject data) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        getHostView().getAMap().setMyLocationStyle(myLocationStyle);
    }

    @JSMethod
    public void setMyLocationEnabled(boolean enabled) {
        getHostView().getAMap().setMyLocationEnabled(enabled);
    }

    @JSMethod
    public void showIndoorMap(boolean show) {
        getHostView().getAMap().showIndoorMap(show);
    }

    /**
     * The integer is passed unchanged as an AMap map-type constant.
     */
    @JSMethod
    public void setMapType(int mapType) {
        getHostView().getAMap().setMapType(mapType);
    }

    @JSMethod
    public void setTrafficEnabled(boolean enabled) {
        getHostView().getAMap().setTrafficEnabled(enabled);
    }

    @JSMethod
    public void setMapLanguage(String language) {
        getHostView().getAMap().setMapLanguage(language);
    }



    @JSMethod
    public void setZoomControlsEnabled(boolean enabled) {
        getHostView().getAMap().getUiSettings().setZoomControlsEnabled(enabled);
    }

    @JSMethod
    public void setCompassEnabled(boolean enabled) {
        getHostView().getAMap().getUiSettings().setCompassEnabled(enabled);
    }

    @JSMethod
    public void setMyLocationButtonEnabled(boolean enabled) {
        getHostView().getAMap().getUiSettings().setMyLocationButtonEnabled(enabled);
    }

    @JSMethod
    public void setScaleControlsEnabled(boolean enabled) {
        getHostView().getAMap().getUiSettings().setScaleControlsEnabled(enabled);
    }

    /**
     * The integer is passed unchanged to UiSettings as a logo position constant.
     */
    @JSMethod
    public void setLogoPosition(int logoPosition) {
        getHostView().getAMap().getUiSettings().setLogoPosition(logoPosition);
    }

    /**
     * AMapView keeps the callback alive, so it reports every later route calculation.
     */
    @JSMethod
    public void setPathCallback(JSCallback callback) {
        getHostView().setPathCallback(callback);
    }

    @JSMethod
    public void calculateDriveRoute(JSONObject param) {
        // The flag is read at each call, so calculations start or stop working as soon as it
        // changes.
        if (CheckManager.enable) {
            getHostView().calculateDriveRoute(param);
        }
    }

    @JSMethod
    public void calculateWalkRoute(JSONObject param) {
        if (CheckManager.enable) {
            getHostView().calculateWalkRoute(param);
        }
    }

    @JSMethod
    public void calculateRideRoute(JSONObject param) {
        if (CheckManager.enable) {
            getHostView().calculateRideRoute(param);
        }
    }

    @JSMethod
    public void removeAllRoutes() {
        getHostView().removeAllRoutes();
    }

    /**
     * A route id with no drawn overlay is ignored by AMapView.
     */
    @JSMethod
    public void removeRoute(Integer routeId) {
        getHostView().removeRoute(routeId);
    }

    @JSMethod
    public void moveCamera(JSONObject param) {
        getHostView().moveCamera(param);
    }

    @JSMethod
    public void setFitView() {
        getHostView().setFitView();
    }
}
