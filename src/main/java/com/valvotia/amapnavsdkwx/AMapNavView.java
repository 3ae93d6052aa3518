/*
 * Wraps the SDK's navigation map view in a full-size frame layout and ties it to the activity
 * state held by VelrotorAMapManager. The constructor creates the inner view from the bundle saved
 * when the activity was created. It then registers a listener so that later activity saves write
 * the inner view's state into the outgoing bundle. onResume, onPause and onDestroy forward to the
 * inner view, and onDestroy unregisters the listener first. The navigation view callbacks are
 * accepted and ignored, and onNaviBackClick returns false.
 */
package com.valvotia.amapnavsdkwx;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.velrotor.amap.VelrotorAMapManager;

public class AMapNavView extends FrameLayout implements AMapNaviViewListener {
    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    private AMapNaviView mapNaviView = null;
    private VelrotorAMapManager.OnActivityListener mActivityListener = null;

    public AMapNavView(Context context) {
        this(context, null);
    }

    public AMapNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every instance creates and registers its own inner view.
     */
    public AMapNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mapNaviView = new AMapNaviView(context);
        addView(mapNaviView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapNaviView.setAMapNaviViewListener(this);
        // The bundle is the one the entry activity was created with, which is null on a fresh
        // start.
        mapNaviView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());
        mActivityListener = new VelrotorAMapManager.OnActivityListener() {
            public void onActivitySaveInstanceState(Bundle outState) {
                mapNaviView.onSaveInstanceState(outState);
            }
        };
        VelrotorAMapManager.getInstance().setActivityListener(mActivityListener);

    }

    public AMapNaviView getMapNaviView() {
        return mapNaviView;
    }

    /**
     * Hosts must forward lifecycle calls, because the inner map view does not track the activity
     * itself. The manager no longer saves into a destroyed view.
     */
    public void onDestroy() {
        VelrotorAMapManager.getInstance().removeActivityListener(mActivityListener);
        mapNaviView.onDestroy();
    }

    public void onResume() {
        mapNaviView.onResume();
    }

    public void onPause() {
        mapNaviView.onPause();
    }

}
