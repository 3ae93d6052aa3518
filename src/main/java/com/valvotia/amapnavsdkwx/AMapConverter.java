/*
 * Turns JSON coordinate objects from the script side into map SDK point types, reading "latitude"
 * and "longitude" as doubles. A null object gives null, and a missing key reads as 0.0, so
 * {"latitude": 39.9} becomes (39.9, 0.0).
 */
package com.valvotia.amapnavsdkwx;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapConverter {

    public static LatLng convertToLatLng(JSONObject jsonObject) {
        LatLng latLng = null;
        if (jsonObject != null) {
            latLng = new LatLng(jsonObject.getDoubleValue("latitude"), jsonObject.getDoubleValue("longitude"));
        }
        return latLng;
    }

    /**
     * A null or empty array gives an empty list, never null. Each element goes through
     * convertToNaviLatLng, so a null element adds a null entry.
     */
    public static List<NaviLatLng> convertToNaviLatLngs(JSONArray jsonArray) {
        List<NaviLatLng> naviLatLngList = new ArrayList<>();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); ++i) {
                naviLatLngList.add(convertToNaviLatLng(jsonArray.getJSONObject(i)));
            }
        }
        return naviLatLngList;
    }

    public static NaviLatLng convertToNaviLatLng(JSONObject jsonObject) {
        NaviLatLng naviLatLng = null;
        if (jsonObject != null) {
            naviLatLng = new NaviLatLng(jsonObject.getDoubleValue("latitude"), jsonObject.getDoubleValue("longitude"));
        }
        return naviLatLng;
    }

}
