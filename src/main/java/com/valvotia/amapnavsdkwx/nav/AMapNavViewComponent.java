/*
 * A Weex component whose host view is an AMapNavView. It passes activity resume, pause and destroy
 * on to that view and exposes JavaScript methods. Some methods act on the host view's map, such as
 * displayOverview and recoverLockMode. The others act on the AMapNavi singleton for the
 * component's context, which is shared beyond this view. startGPSNavi and startNavi do nothing
 * unless CheckManager.enable is true.
 */
package com.valvotia.amapnavsdkwx.nav;

import android.content.Context;
import android.widget.FrameLayout;

import com.amap.api.navi.AMapNavi;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.valvotia.http.CheckManager;

public class AMapNavViewComponent extends WXComponent<AMapNavView> {

    public AMapNavViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public AMapNavView initComponentHostView(Context context) {
        AMapNavView navView = new AMapNavView(context);
        navView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return navView;
    }

    @Override
    public void onActivityResume() {
        getHostView().onResume();
    }

    @Override
    public void onActivityPause() {
        getHostView().onPause();
    }

    @Override
    public void onActivityDestroy() {
        // Delegates to AMapNavView.onDestroy, which unregisters the save-state listener and then
        // destroys the map view.
        getHostView().onDestroy();
    }

    @JSMethod
    public void setAMapNaviViewListener(JSCallback naviViewCallback) {
        // Covers only the view's UI events. Navigation events are delivered separately through
        // AMapNavManager.
        getHostView().setAMapNaviViewListener(naviViewCallback);
    }
    @JSMethod
    public void setUseInnerVoice(boolean useInnerVoice) {
        // The setting goes to the shared AMapNavi, not to this view, so it affects navigation
        // wherever that instance is used.
        AMapNavi.getInstance(getContext()).setUseInnerVoice(useInnerVoice);
    }
    @JSMethod
    public void displayOverview(){
        getHostView().getMapNaviView().displayOverview();
    }
    @JSMethod
    public void recoverLockMode() {
        getHostView().getMapNaviView().recoverLockMode();
    }
    @JSMethod
    public void startGPSNavi() {
        // When CheckManager.enable is false, the call returns without starting GPS and without
        // telling the caller.
        if (CheckManager.enable) {
            AMapNavi.getInstance(getContext()).startGPS();
        }
    }
    @JSMethod
    public void startNavi(int type) {
        // The type value is passed straight to AMapNavi.startNavi, under the same
        // CheckManager.enable condition as startGPSNavi.
        if (CheckManager.enable) {
            AMapNavi.getInstance(getContext()).startNavi(type);
        }
    }
    @JSMethod
    public void resumeNavi() {
        // Unlike the start methods, resume, pause, stop and the speech calls are not gated by
        // CheckManager.enable.
        AMapNavi.getInstance(getContext()).resumeNavi();
    }
    @JSMethod
    public void pauseNavi() {
        AMapNavi.getInstance(getContext()).pauseNavi();
    }
    @JSMethod
    public void stopNavi() {
        AMapNavi.getInstance(getContext()).stopNavi();
    }
    @JSMethod
    public void refreshNaviInfo() {
        AMapNavi.getInstance(getContext()).refreshNaviInfo();
    }
    @JSMethod
    public void startSpeak() {
        AMapNavi.getInstance(getContext()).startSpeak();
    }
    @JSMethod
    public void stopSpeak() {
        AMapNavi.getInstance(getContext()).stopSpeak();
    }
}
