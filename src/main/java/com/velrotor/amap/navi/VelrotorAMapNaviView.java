/*
 * Wraps an AMapNaviView in a FrameLayout so it can be placed as a component, and relays the map
 * view's UI events to a JavaScript callback. The constructor creates the inner view filling the
 * frame, restores it from state held by VelrotorAMapManager, registers a listener that saves its
 * state, and hands its AMap to VelrotorAMapMapManager. The inner view's resume, pause and destroy
 * calls come only from the forwarders here, so the host must call them. Events go through
 * CallbackUtil with the callback given to setAMapNaviViewListener.
 */
package com.velrotor.amap.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.velrotor.amap.VelrotorAMapManager;
import com.velrotor.amap.map.VelrotorAMapMapManager;
import com.velrotor.amap.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 高德地图导航视图
 */
public class VelrotorAMapNaviView extends FrameLayout implements AMapNaviViewListener {

    /**
     * Created in the constructor and never reassigned, so it is non-null for the whole life of
     * this view.
     */
    private AMapNaviView mapNaviView = null;

    private UniJSCallback mEventCallback = null;

    /**
     * Kept so that onDestroy removes exactly the listener this view registered.
     */
    private VelrotorAMapManager.OnActivityListener mActivityListener = null;

    public VelrotorAMapNaviView(Context context) {
        this(context,null);
    }

    public VelrotorAMapNaviView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VelrotorAMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mapNaviView = new AMapNaviView(context);
        addView(mapNaviView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapNaviView.setAMapNaviViewListener(this);

        // Restores from the state kept by VelrotorAMapManager. The listener registered next writes
        // this view's state back on save. Registering it replaces any listener set earlier, so
        // only the most recent navigation view is saved.
        mapNaviView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());
        mActivityListener = new VelrotorAMapManager.OnActivityListener() {
            @Override
            public void onActivitySaveInstanceState(Bundle outState) {
                mapNaviView.onSaveInstanceState(outState);
            }
        };
        VelrotorAMapManager.getInstance().setActivityListener(mActivityListener);
        VelrotorAMapMapManager.getInstance().setAMap(mapNaviView.getMap());
    }

    public AMapNaviView getMapNaviView() {
        return mapNaviView;
    }

    /**
     * The listener is removed before the inner view is destroyed, so a later save-state event
     * cannot reach a destroyed view.
     */
    public void onDestroy(){
        VelrotorAMapManager.getInstance().removeActivityListener(mActivityListener);
        mapNaviView.onDestroy();
    }

    public void onResume(){
        mapNaviView.onResume();
    }

    public void onPause(){
        mapNaviView.onPause();
    }

    /**
     * Until this is called the callback is null, and every event is handed to CallbackUtil with
     * that null callback.
     */
    public void setAMapNaviViewListener(UniJSCallback eventCallback){
        mEventCallback = eventCallback;
    }

    @Override
    public void onNaviCancel() {
        CallbackUtil.onKeepAliveCallback("onNaviCancel", null, mEventCallback);
    }

    @Override
    public void onNaviSetting() {
        CallbackUtil.onKeepAliveCallback("onNaviSetting", null, mEventCallback);
    }

    @Override
    public void onNaviMapMode(int mode) {
        CallbackUtil.onKeepAliveCallback("onNaviMapMode", mode, mEventCallback);
    }

    @Override
    public void onNaviTurnClick() {
        CallbackUtil.onKeepAliveCallback("onNaviTurnClick", null, mEventCallback);
    }

    @Override
    public void onNextRoadClick() {
        CallbackUtil.onKeepAliveCallback("onNextRoadClick", null, mEventCallback);
    }

    @Override
    public void onScanViewButtonClick() {
        CallbackUtil.onKeepAliveCallback("onScanViewButtonClick", null, mEventCallback);
    }

    @Override
    public void onLockMap(boolean isLock) {
        CallbackUtil.onKeepAliveCallback("onLockMap", isLock, mEventCallback);
    }

    /**
     * Returns true after notifying JavaScript, reporting the back click as handled by this
     * listener.
     */
    @Override
    public boolean onNaviBackClick() {
        CallbackUtil.onKeepAliveCallback("onNaviBackClick", null, mEventCallback);
        return true;
    }

    @Override
    public void onNaviViewLoaded() {
        CallbackUtil.onKeepAliveCallback("onNaviViewLoaded", null, mEventCallback);
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        CallbackUtil.onKeepAliveCallback("onMapTypeChanged", mapType, mEventCallback);
    }

    @Override
    public void onNaviViewShowMode(int showMode) {
        CallbackUtil.onKeepAliveCallback("onNaviViewShowMode", showMode, mEventCallback);
    }
}
