/*
 * Relays navigation events from the AMapNavi engine to JavaScript callbacks held by one shared
 * instance. Each add method stores a callback and then registers the instance with AMapNavi for
 * the given Context. Each remove method unregisters the instance and then clears the callback.
 * Most events go through onCallback to the navigation callback as a JSON object with a type and
 * optional data. The aimless-mode events and the status-based parallel-road event go through
 * CallbackUtil to their own callbacks instead. Payloads are either fastjson conversions of the SDK
 * objects or results built by VelrotorAMapNaviConverter.
 */
package com.velrotor.amap.navi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.velrotor.amap.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 高德导航监听器
 */
public class VelrotorAMapNaviManager implements AMapNaviListener, ParallelRoadListener, AimlessModeListener {

    // 单例
    private static VelrotorAMapNaviManager instance;

    /**
     * Receives every event routed through onCallback; while it is null, those events are dropped
     * without error.
     */
    private UniJSCallback mNaviCallback = null;
    /**
     * Target only for the status-based notifyParallelRoad; the int-based overload goes to
     * mNaviCallback instead.
     */
    private UniJSCallback mRoadCallback = null;
    /**
     * Target for the aimless-mode statistics, congestion, traffic-facility and electronic-camera
     * updates, all of which are sent through CallbackUtil.
     */
    private UniJSCallback mAimlessModeCallback = null;

    /**
     * Private, so getInstance is the only way to obtain the object; that one instance is
     * registered as the listener for all three kinds of events.
     */
    private VelrotorAMapNaviManager() {

    }

    /**
     * Creates the instance lazily. The outer null check skips locking once the instance exists.
     * The inner check, made under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static VelrotorAMapNaviManager getInstance() {

        if (instance == null) {
            synchronized (VelrotorAMapNaviManager.class) {
                if (instance == null) {
                    instance = new VelrotorAMapNaviManager();
                }
            }
        }
        return instance;

    }


    // 开始监听导航事件
    public void addAMapNaviListener(Context context, UniJSCallback callback) {

        // The callback is stored before registering, so events fired right after registration
        // already have somewhere to go. A second call simply replaces the earlier callback.
        mNaviCallback = callback;
        AMapNavi.getInstance(context).addAMapNaviListener(this);

    }

    // 停止监听导航事件
    public void removeAMapNaviListener(Context context) {

        // The listener is unregistered first and the callback cleared second, so an event
        // delivered in between still reaches the old callback rather than being dropped.
        AMapNavi.getInstance(context).removeAMapNaviListener(this);
        mNaviCallback = null;

    }

    /**
     * Uses the same store-then-register order as addAMapNaviListener, here for main and side road
     * status events.
     */
    public void addParallelRoadListener(Context context, UniJSCallback callback) {

        mRoadCallback = callback;
        AMapNavi.getInstance(context).addParallelRoadListener(this);

    }

    public void removeParallelRoadListener(Context context) {

        AMapNavi.getInstance(context).removeParallelRoadListener(this);
        mRoadCallback = null;

    }

    public void addAimlessModeListener(Context context, UniJSCallback callback) {

        mAimlessModeCallback = callback;
        AMapNavi.getInstance(context).addAimlessModeListener(this);

    }

    public void removeAimlessModeListener(Context context) {

        AMapNavi.getInstance(context).removeAimlessModeListener(this);
        mAimlessModeCallback = null;

    }

    /**
     * Wraps an event as {"type": type, "data": obj}. When obj is null the data key is left out, so
     * onArriveDestination gives just {"type":"onArriveDestination"}. invokeAndKeepAlive keeps the
     * callback usable for later events, unlike a one-shot invoke.
     */
    private void onCallback(String type, Object obj) {

        if (mNaviCallback != null) {

            JSONObject info = new JSONObject();
            info.put("type", type);

            if (obj != null) {
                info.put("data", obj);
            }

            mNaviCallback.invokeAndKeepAlive(info);

        }

    }

    /**
     * 初始化失败
     */
    @Override
    public void onInitNaviFailure() {

        this.onCallback("onInitNaviFailure", null);

    }

    /**
     * 初始化成功
     */
    @Override
    public void onInitNaviSuccess() {

        this.onCallback("onInitNaviSuccess", null);

    }

    /**
     * 计算路径成功
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {

    }

    /***
     * 计算路径失败
     */
    @Override
    public void onCalculateRouteFailure(int error) {

    }

    /**
     * 开始导航
     */
    @Override
    public void onStartNavi(int type) {

        // type is passed as a plain number, so JavaScript receives it unchanged in data.
        this.onCallback("onStartNavi", type);

    }

    /**
     * 路况更新
     */
    @Override
    public void onTrafficStatusUpdate() {

        this.onCallback("onTrafficStatusUpdate", null);

    }

    /**
     * 位置变化
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {

        // JSON.toJSON turns the SDK object into a JSON tree through its getters, so the fields
        // JavaScript sees follow the SDK class.
        this.onCallback("onLocationChange", JSON.toJSON(location));

    }

    /**
     * 语音通知回调
     */
    @Override
    public void onGetNavigationText(String text) {

        this.onCallback("onGetNavigationText", text);

    }

    /**
     * 播放语音
     */
    @Override
    public void onGetNavigationText(int type, String text) {

    }

    /**
     * 结束模拟导航
     */
    @Override
    public void onEndEmulatorNavi() {

        this.onCallback("onEndEmulatorNavi", null);

    }

    /**
     * 到达目的地
     */
    @Override
    public void onArriveDestination() {

        this.onCallback("onArriveDestination", null);

    }

    /**
     * 偏航后重新计算路线
     */
    @Override
    public void onReCalculateRouteForYaw() {

        this.onCallback("onReCalculateRouteForYaw", null);

    }

    /**
     * 拥堵后重新计算路线
     */
    @Override
    public void onReCalculateRouteForTrafficJam() {

        this.onCallback("onReCalculateRouteForTrafficJam", null);

    }

    /**
     * 到达途经点
     */
    @Override
    public void onArrivedWayPoint(int id) {

        this.onCallback("onArrivedWayPoint", id);

    }

    /**
     * GPS开关状态
     */
    @Override
    public void onGpsOpenStatus(boolean enabled) {

        this.onCallback("onGpsOpenStatus", enabled);

    }

    /**
     * 导航引导信息
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo info) {

        // NaviInfo goes through the converter, while the AMapNaviInfo of onNaviInfoUpdated below
        // is serialized directly. Both reach the same callback under different type names.
        this.onCallback("onNaviInfoUpdate", VelrotorAMapNaviConverter.convertNaviInfo(info));

    }

    /**
     * 导航引导信息
     */
    @Override
    public void onNaviInfoUpdated(AMapNaviInfo info) {

        this.onCallback("onNaviInfoUpdated", JSON.toJSON(info));

    }

    /**
     * 更新巡航模式的统计信息
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {

        // Unlike the events above, this one goes through CallbackUtil to mAimlessModeCallback, so
        // only a callback set through addAimlessModeListener sees it.
        CallbackUtil.onKeepAliveCallback("updateAimlessModeStatistics", VelrotorAMapNaviConverter.convertAimLessModeStat(stat), mAimlessModeCallback);

    }

    /**
     * 更新巡航模式的拥堵信息
     */
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {

        CallbackUtil.onKeepAliveCallback("updateAimlessModeCongestionInfo", VelrotorAMapNaviConverter.convertAimLessModeCongestionInfo(info), mAimlessModeCallback);

    }

    /**
     * 更新摄像头信息
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {

        this.onCallback("updateCameraInfo", JSON.toJSON(infos));

    }

    /**
     * 区间测速摄像头信息
     */
    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startInfo, AMapNaviCameraInfo endInfo, int status) {

        // Both camera objects are bundled with the status into one object, so JavaScript gets
        // data.startCameraInfo, data.endCameraInfo and data.status together.
        JSONObject info = new JSONObject();
        info.put("startCameraInfo", JSON.toJSON(startInfo));
        info.put("endCameraInfo", JSON.toJSON(endInfo));
        info.put("status", status);

        this.onCallback("updateIntervalCameraInfo", info);

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {

        this.onCallback("onServiceAreaUpdate", VelrotorAMapNaviConverter.convertAMapServiceAreaInfos(infos));

    }

    /**
     * 显示路口放大图
     */
    @Override
    public void showCross(AMapNaviCross info) {

        this.onCallback("showCross", VelrotorAMapNaviConverter.convertAMapNaviCross(info));

    }

    /**
     * 隐藏路口放大图
     */
    @Override
    public void hideCross() {

        this.onCallback("hideCross", null);

    }

    /**
     * 显示路口模型
     */
    @Override
    public void showModeCross(AMapModelCross info) {

        this.onCallback("showModeCross", VelrotorAMapNaviConverter.convertAMapModelCross(info));

    }

    @Override
    public void hideModeCross() {

        this.onCallback("hideModeCross", null);

    }

    /**
     * 车道信息展示
     */
    @Override
    public void showLaneInfo(AMapLaneInfo[] infos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo info) {

        this.onCallback("showLaneInfo", JSON.toJSON(info));

    }

    /**
     * 隐藏车道信息
     */
    @Override
    public void hideLaneInfo() {

        this.onCallback("hideLaneInfo", null);

    }

    @Override
    public void notifyParallelRoad(int type) {

        // Only the event name is sent, and the data key is absent.
        this.onCallback("notifyParallelRoad", null);

    }

    /**
     * 道路设施信息更新
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

        // All three OnUpdateTrafficFacility overloads use the same type name, so the type alone
        // does not show which one fired; only the shape of data differs.
        this.onCallback("OnUpdateTrafficFacility", VelrotorAMapNaviConverter.convertAMapNaviTrafficFacilityInfos(infos));

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

        this.onCallback("OnUpdateTrafficFacility", VelrotorAMapNaviConverter.convertAMapNaviTrafficFacilityInfo(info));

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

        this.onCallback("OnUpdateTrafficFacility", JSON.toJSON(info));

    }

    /**
     * 导航提示音
     */
    @Override
    public void onPlayRing(int type) {

        this.onCallback("onPlayRing", type);

    }

    /**
     * 路线规划成功
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {

        // The route-planning methods in VelrotorAMapNaviModule return nothing, and their outcome
        // comes back here. A navigation listener must therefore be added first to learn whether
        // planning succeeded.
        this.onCallback("onCalculateRouteSuccess", JSON.toJSON(result));

    }

    /**
     * 路线规划失败
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {

        this.onCallback("onCalculateRouteFailure", JSON.toJSON(result));

    }

    /**
     * 导航路线变化
     */
    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData info) {

        this.onCallback("onNaviRouteNotify", JSON.toJSON(info));

    }

    /**
     * GPS信号弱
     */
    @Override
    public void onGpsSignalWeak(boolean weak) {

        this.onCallback("onGpsSignalWeak", weak);

    }

    @Override
    public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

        // This goes to the aimless-mode callback, while the capitalized OnUpdateTrafficFacility
        // overloads go to the navigation callback.
        CallbackUtil.onKeepAliveCallback("onUpdateTrafficFacility", VelrotorAMapNaviConverter.convertAMapNaviTrafficFacilityInfos(infos), mAimlessModeCallback);

    }

    @Override
    public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] infos) {

        CallbackUtil.onKeepAliveCallback("onUpdateAimlessModeElecCameraInfo", VelrotorAMapNaviConverter.convertAMapNaviTrafficFacilityInfos(infos), mAimlessModeCallback);

    }

    /**
     * 主辅路状态
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {

        // The status is serialized with JSON.toJSON and sent to mRoadCallback, which is set
        // through addParallelRoadListener.
        CallbackUtil.onKeepAliveCallback("notifyParallelRoad", JSON.toJSON(status), mRoadCallback);

    }

}
