/*
 * A FrameLayout that hosts a full-size AMapNaviView and relays that view's UI events, such as
 * button clicks and mode changes, to a JavaScript callback through CallbackUtil. It also ties the
 * map view's lifecycle to its owner's onResume, onPause and onDestroy calls, and to the state
 * bundle VelrotorAMapManager keeps. The owner must call onDestroy, which unregisters the
 * save-state listener before destroying the map view.
 */
package com.valvotia.amapnavsdkwx.nav;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.taobao.weex.bridge.JSCallback;
import com.velrotor.amap.VelrotorAMapManager;
import com.velrotor.amap.util.CallbackUtil;

public class AMapNavView extends FrameLayout implements AMapNaviViewListener {
    public AMapNavView(Context context) {
        this(context, null);
    }

    public AMapNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain to this one, so every instance creates and attaches the map
     * view here. That makes mapNaviView non-null in every other method.
     */
    public AMapNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapNaviView = new AMapNaviView(context);
        addView(mapNaviView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Registering the view listener here means later view events reach this object, but they
        // only go to JavaScript once setAMapNaviViewListener has stored a callback.
        mapNaviView.setAMapNaviViewListener(this);
        // The map view is restored from the state saved by VelrotorAMapManager, and saves into it
        // again when the activity saves state. Only one listener is kept, so the newest view
        // replaces earlier ones.
        mapNaviView.onCreate(VelrotorAMapManager.getInstance().getSavedInstanceState());
        mActivityListener = new VelrotorAMapManager.OnActivityListener() {
            @Override
            public void onActivitySaveInstanceState(Bundle outState) {
                mapNaviView.onSaveInstanceState(outState);
            }
        };
        VelrotorAMapManager.getInstance().setActivityListener(mActivityListener);
    }

    /**
     * These initialisers run right after super() returns and before the rest of the constructor
     * body. So the null values do not overwrite the objects the constructor assigns, even though
     * the declarations appear after it.
     */
    private AMapNaviView mapNaviView = null;
    /**
     * Stays null until setAMapNaviViewListener is called, and each call replaces the previous
     * callback.
     */
    private JSCallback mEventCallback = null;
    private VelrotorAMapManager.OnActivityListener mActivityListener = null;

    public AMapNaviView getMapNaviView() {
        return mapNaviView;
    }

    /**
     * The listener is removed first, so a later save-state callback can no longer reach a map view
     * that has been destroyed.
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
     * Only stores the callback. The view listener itself was registered in the constructor.
     */
    public void setAMapNaviViewListener(JSCallback eventCallback) {
        mEventCallback = eventCallback;
    }

    @Override
    public void onNaviSetting() {
        CallbackUtil.onKeepAliveCallback("onNaviSetting", null, mEventCallback);
    }

    @Override
    public void onNaviCancel() {
        CallbackUtil.onKeepAliveCallback("onNaviCancel", null, mEventCallback);
    }

    /**
     * The click is forwarded to JavaScript, and true is always returned to the SDK.
     */
    @Override
    public boolean onNaviBackClick() {
        CallbackUtil.onKeepAliveCallback("onNaviBackClick", null, mEventCallback);
        return true;
    }

    @Override
    public void onNaviMapMode(int mode) {
        // The integer mode is passed on unchanged as the event data.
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
