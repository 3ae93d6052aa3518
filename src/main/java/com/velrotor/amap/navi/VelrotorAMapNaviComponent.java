/*
 * Hosts a navigation view inside a uni-app page and passes JavaScript calls and activity lifecycle
 * events on to it. The framework calls initComponentHostView to build the host view, and each
 * later method works through getHostView(). View-level calls go to the inner map view returned by
 * getMapNaviView(). setViewOptions first runs the incoming JSON through VelrotorAMapNaviConverter.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNaviViewOptions;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class VelrotorAMapNaviComponent extends UniComponent<VelrotorAMapNaviView> {

    public VelrotorAMapNaviComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public VelrotorAMapNaviView initComponentHostView(Context context) {
        VelrotorAMapNaviView naviView = new VelrotorAMapNaviView(context);
        // MATCH_PARENT on both axes makes the view fill whatever frame the uni-app layout gives
        // the component.
        naviView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return naviView;
    }

    @Override
    public void onActivityResume() {
        // Resume, pause and destroy are passed straight through in the order the framework sends
        // them, so the inner view follows the activity lifecycle.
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

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setAMapNaviViewListener(UniJSCallback callback) {
        // The callback is handed to the host view as is, to be kept for later event delivery
        // rather than invoked here.
        getHostView().setAMapNaviViewListener(callback);
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void displayOverview() {
        getHostView().getMapNaviView().displayOverview();
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void recoverLockMode() {
        getHostView().getMapNaviView().recoverLockMode();
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setViewOptions(JSONObject optionJsonObject) {
        // A null argument from JavaScript does nothing, which leaves the current options in place.
        if (optionJsonObject != null) {
            // Reading the current options before converting makes this a merge: keys absent from
            // the JSON keep their present values, because the converter only touches keys that
            // exist.
            AMapNaviViewOptions options = getHostView().getMapNaviView().getViewOptions();
            options = VelrotorAMapNaviConverter.convertToAMapNaviViewOptions(options, optionJsonObject);
            getHostView().getMapNaviView().setViewOptions(options);
        }
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setShowMode(int mode) {
        // The integer goes through without a range check, so any value the caller passes reaches
        // the view unchanged.
        getHostView().getMapNaviView().setShowMode(mode);
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setNaviMode(int naviMode) {
        getHostView().getMapNaviView().setNaviMode(naviMode);
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setRouteOverlayVisible(boolean isVisible) {
        getHostView().getMapNaviView().setRouteOverlayVisible(isVisible);
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setCarOverlayVisible(boolean isVisible) {
        getHostView().getMapNaviView().setCarOverlayVisible(isVisible);
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setTrafficLightsVisible(boolean visible) {
        getHostView().getMapNaviView().setTrafficLightsVisible(visible);
    }

    @SuppressWarnings("unused")
    @UniJSMethod
    public void setRouteMarkerVisible(boolean startVisible, boolean endVisible, boolean wayMarkerVisible) {
        getHostView().getMapNaviView().setRouteMarkerVisible(startVisible, endVisible, wayMarkerVisible);
    }
}
