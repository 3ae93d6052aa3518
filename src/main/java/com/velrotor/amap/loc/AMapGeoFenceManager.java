/*
 * Manages geofences through the AMap GeoFenceClient, driven by JSON parameters.
 * addGeoFence(Context, JSONObject) creates one shared client on first use and applies an optional
 * trigger-action mask. It turns each entry of the "geoFences" array into a fence through the
 * private overload and its point converters, then has the client report triggers as broadcasts
 * carrying GEOFENCE_BROADCAST_ACTION. registerReceiver and unregisterReceiver attach and detach
 * the inner receiver that picks those broadcasts out, and removeGeoFence clears fences on the
 * shared client. All callers go through the one instance from getInstance, so they share the
 * client and the receiver.
 */
package com.velrotor.amap.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

public class AMapGeoFenceManager {
    private static AMapGeoFenceManager instance; // 单例
    /**
     * Created on the first addGeoFence call that takes a Context and reused afterwards; while it
     * is null, removeGeoFence does nothing and the private addGeoFence returns early.
     */
    private GeoFenceClient mGeoFenceClient = null;

    /**
     * Serves both as the action of the pending intent the client fires and as the receiver's
     * filter action, so the two must stay equal for triggers to arrive.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

    private GeoFenceListener fenceListenter = new GeoFenceListener() {
        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {

        }
    };
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = null;
            String action = intent.getAction();
            // Only geofence broadcasts get past this check; the connectivity broadcasts that
            // registerReceiver also subscribes to return here without their extras being read.
            if (GEOFENCE_BROADCAST_ACTION.equals(action)) {
                bundle = intent.getExtras();
            } else {
                return;
            }
            if (bundle != null) {
                // 获取Bundle里面的数据
                int event = bundle.getInt("event");
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                GeoFence fence = bundle.getParcelable("fence");
            }
        }
    };

    /**
     * 私有实例化
     */
    private AMapGeoFenceManager() {
    }

    /**
     * 线程安全的单例模式获取实例
     *
     * @return 返回当前实例
     */
    public static AMapGeoFenceManager getInstance() {
        // Checked once without the lock for the common case and again inside it, so two threads
        // racing on the first call cannot both construct an instance.
        if (instance == null) {
            synchronized (AMapGeoFenceManager.class) {
                if (instance == null) {
                    instance = new AMapGeoFenceManager();
                }
            }
        }
        return instance;
    }

    public void addGeoFence(Context context, JSONObject params) {
        // The client is built only once, so the Context passed on later calls is ignored, and the
        // default mask set here stays in place unless activateAction overrides it.
        if (mGeoFenceClient == null) {
            // 设置创建的围栏类型
            // GEOFENCE_IN: 进入围栏
            // GEOFENCE_OUT: 离开围栏
            // GEOFENCE_IN | GEOFENCE_OUT: 进入或者离开围栏
            // GEOFENCE_STAYED: 停留在围栏内回调
            // GEOFENCE_IN | GEOFENCE_OUT | GEOFENCE_STAYED：同时响应多个行为
            mGeoFenceClient = new GeoFenceClient(context);
            mGeoFenceClient.setGeoFenceListener(fenceListenter);// 设置回调监听
            // 设置希望侦听的围栏触发行为，GEOFENCE_IN | GEOFENCE_OUT | GEOFENCE_STAYED:同时响应多个行为
            mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN |
                    GeoFenceClient.GEOFENCE_OUT |
                    GeoFenceClient.GEOFENCE_STAYED);
        }
        if (params != null) {
            // activateAction is an OR of GeoFenceClient flags; for example, GEOFENCE_IN |
            // GEOFENCE_OUT reports entering and leaving but not staying.
            if (params.containsKey("activateAction")) {
                mGeoFenceClient.setActivateAction(params.getIntValue("activateAction"));
            }
            if (params.containsKey("geoFences")) {
                JSONArray geoFences = params.getJSONArray("geoFences");
                // A missing, null or empty array adds no fences, but the pending intent below is
                // still created.
                if (geoFences != null && geoFences.size() > 0) {
                    for (int i = 0; i < geoFences.size(); i++) {
                        addGeoFence(geoFences.getJSONObject(i));
                    }
                }
            }
        }
        // 在地理围栏触发后发送广播，可以收到触发的地理围栏的customID
        mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
    }

    public void removeGeoFence() {
        if (mGeoFenceClient != null)
            mGeoFenceClient.removeGeoFence();
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        // Detach with unregisterReceiver on the same Context.
        context.registerReceiver(mGeoFenceReceiver, filter);
    }

    /**
     * 注销围栏触发广播
     */
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(mGeoFenceReceiver);
    }

    /**
     * Adds one fence described by a JSON entry whose "type" picks the SDK overload, matched
     * case-insensitively, so "Round" works as well as "round"; a missing or unknown type adds
     * nothing. customId goes to every overload so triggers can be told apart.
     */
    private void addGeoFence(JSONObject params) {
        if (params == null || mGeoFenceClient == null) return;
        String type = params.getString("type");
        String customId = params.getString("customId");
        if ("nearby".equalsIgnoreCase(type)) {
            String keyword = params.getString("keyword");
            String poiType = params.getString("poiType");
            String city = params.getString("city");
            // A missing size or radius reads as 0 through fastjson's primitive getters.
            int size = params.getIntValue("size");
            mGeoFenceClient.addGeoFence(keyword, poiType, city, size, customId);
        } else if ("keyword".equalsIgnoreCase(type)) {
            String keyword = params.getString("keyword");
            String poiType = params.getString("poiType");
            int size = params.getIntValue("size");
            // A missing point object yields a DPoint whose coordinates were never set.
            DPoint point = convertToDPoint(params.getJSONObject("point"));
            float radius = params.getFloatValue("radius");
            mGeoFenceClient.addGeoFence(keyword, poiType, point, radius, size, customId);
        } else if ("district".equalsIgnoreCase(type)) {
            String keyword = params.getString("keyword");
            mGeoFenceClient.addGeoFence(keyword, customId);
        } else if ("round".equalsIgnoreCase(type)) {
            DPoint point = convertToDPoint(params.getJSONObject("point"));
            float radius = params.getFloatValue("radius");
            mGeoFenceClient.addGeoFence(point, radius, customId);
        } else if ("polygon".equalsIgnoreCase(type)) {
            //设置多边型围栏的边界点
            List<DPoint> points = convertToDPoints(params.getJSONArray("points"));
            //创建多边形围栏
            mGeoFenceClient.addGeoFence(points, customId);
        }
    }

    /**
     * Converts the entries in order; a null or empty array gives an empty list, and a null entry
     * becomes an unset DPoint rather than being skipped.
     */
    private List<DPoint> convertToDPoints(JSONArray params) {
        List<DPoint> points = new ArrayList<>();
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                points.add(convertToDPoint(params.getJSONObject(i)));
            }
        }
        return points;
    }

    /**
     * Missing keys read as 0.0, so {"latitude":30.5} gives latitude 30.5 and longitude 0.0.
     */
    private DPoint convertToDPoint(JSONObject params) {
        DPoint point = new DPoint();
        if (params != null) {
            point.setLatitude(params.getDoubleValue("latitude"));
            point.setLongitude(params.getDoubleValue("longitude"));
        }
        return point;
    }
}
