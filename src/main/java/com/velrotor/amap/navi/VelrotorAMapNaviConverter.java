/*
 * Translates between the JSON objects exchanged with JavaScript and the navigation SDK's model
 * types, in both directions. The convertTo* methods read JSON into coordinates, view options,
 * route overlay options or a Location, setting only the keys that are present. The other convert
 * methods turn SDK info objects into JSONObject or JSONArray, with one key per getter. Array
 * converters loop over single-item converters, and the nested congestion info reuses the link
 * converter. Bitmaps and colours are turned between strings and images through ConvertUtil and
 * Color.parseColor.
 */
package com.velrotor.amap.navi;

import android.graphics.Color;
import android.location.Location;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCongestionLink;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.velrotor.amap.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class VelrotorAMapNaviConverter {

    /**
     * Returns null for a null object. A missing coordinate key becomes 0 through fastjson's
     * getDoubleValue, so {"latitude":31.2} gives LatLng(31.2, 0.0).
     */
    public static LatLng convertToLatLng(JSONObject optionJsonObject) {
        if (optionJsonObject != null) {
            double latitude = optionJsonObject.getDoubleValue("latitude");
            double longitude = optionJsonObject.getDoubleValue("longitude");
            return new LatLng(latitude, longitude);
        }
        return null;
    }

    public static List<NaviLatLng> convertToNaviLatLngs(JSONArray naviLatLngJsonArray) {
        // The result is never null: a null or empty array yields an empty list, so callers can
        // iterate without a check.
        List<NaviLatLng> naviLatLngList = new ArrayList<>();
        if (naviLatLngJsonArray != null && naviLatLngJsonArray.size() > 0) {
            for (int i = 0; i < naviLatLngJsonArray.size(); i++) {
                // A null element in the array becomes a null entry in the list, because
                // getJSONObject returns null and convertToNaviLatLng passes it through. Order
                // matches the input.
                naviLatLngList.add(convertToNaviLatLng(naviLatLngJsonArray.getJSONObject(i)));
            }
        }
        return naviLatLngList;
    }

    /**
     * Same rules as convertToLatLng. Absent keys read as 0 and a null object returns null.
     */
    public static NaviLatLng convertToNaviLatLng(JSONObject optionJsonObject) {
        if (optionJsonObject != null) {
            double latitude = optionJsonObject.getDoubleValue("latitude");
            double longitude = optionJsonObject.getDoubleValue("longitude");
            return new NaviLatLng(latitude, longitude);
        }
        return null;
    }

    /**
     * Mutates and returns the given options object instead of copying it, and creates a default
     * one when it is null. Each key is checked with containsKey, so a key set to null still counts
     * as present: {"autoLockCar":null} sets autoLockCar to false through getBooleanValue.
     */
    public static AMapNaviViewOptions convertToAMapNaviViewOptions(AMapNaviViewOptions oldNaviViewOptions, JSONObject options) {
        if (oldNaviViewOptions == null) {
            oldNaviViewOptions = new AMapNaviViewOptions();
        }
        if (options != null) {
            String key = "afterRouteAutoGray";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setAfterRouteAutoGray(options.getBooleanValue(key));
            }
            key = "autoLockCar";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setAutoLockCar(options.getBooleanValue(key));
            }
            key = "autoDisplayOverview";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setAutoDisplayOverview(options.getBooleanValue(key));
            }
            key = "lockMapDelayed";
            if (options.containsKey(key)) {
                // The delay is read as a long. A non-numeric value makes fastjson throw, which
                // stops the rest of the conversion.
                oldNaviViewOptions.setLockMapDelayed(options.getLongValue(key));
            }
            key = "carBitmap";
            if (options.containsKey(key)) {
                // The string is turned into a bitmap by ConvertUtil.convertToBitmap, and whatever
                // it returns is set as is. The same holds for the other bitmap keys below.
                oldNaviViewOptions.setCarBitmap(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "fourCornersBitmap";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setFourCornersBitmap(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "startPointBitmap";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setStartPointBitmap(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "endPointBitmap";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setEndPointBitmap(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "wayPointBitmap";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setWayPointBitmap(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "routeOverlayOptions";
            if (options.containsKey(key)) {
                // The route overlay options are replaced as a whole, not merged:
                // convertToRouteOverlayOptions always builds a fresh instance, so overlay fields
                // left out of this JSON drop back to defaults.
                oldNaviViewOptions.setRouteOverlayOptions(convertToRouteOverlayOptions(options.getJSONObject(key)));
            }
            key = "naviArrowVisible";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setNaviArrowVisible(options.getBooleanValue(key));
            }
            key = "cameraBubbleShow";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setCameraBubbleShow(options.getBooleanValue(key));
            }
            key = "leaderLineEnabled";
            if (options.containsKey(key)) {
                // This option takes an int, not a boolean, so a JSON true/false here is coerced by
                // getIntValue rather than passed through.
                oldNaviViewOptions.setLeaderLineEnabled(options.getIntValue(key));
            }
            key = "settingMenuEnabled";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setSettingMenuEnabled(options.getBooleanValue(key));
            }
            key = "realCrossDisplayShow";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setRealCrossDisplayShow(options.getBooleanValue(key));
            }
            key = "crossDisplayShow";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setCrossDisplayShow(options.getBooleanValue(key));
            }
            String key1 = "defaultTrafficBitmap";
            String key2 = "pressedTrafficBitmap";
            // Both images must be present together. With only defaultTrafficBitmap supplied, the
            // traffic button bitmaps stay unchanged.
            if (options.containsKey(key1) && options.containsKey(key2)) {
                oldNaviViewOptions.setTrafficBitmap(
                        ConvertUtil.convertToBitmap(options.getString(key1)),
                        ConvertUtil.convertToBitmap(options.getString(key2))
                );
            }
            key1 = "defaultOverBitmap";
            key2 = "pressedOverBitmap";
            if (options.containsKey(key1) && options.containsKey(key2)) {
                oldNaviViewOptions.setOverBitmap(
                        ConvertUtil.convertToBitmap(options.getString(key1)),
                        ConvertUtil.convertToBitmap(options.getString(key2))
                );
            }
            key = "routeListButtonShow";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setRouteListButtonShow(options.getBooleanValue(key));
            }
            key = "layoutVisible";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setLayoutVisible(options.getBooleanValue(key));
            }
            key1 = "pointToCenterX";
            key2 = "pointToCenterY";
            // X and Y are applied only as a pair. A lone pointToCenterX is ignored.
            if (options.containsKey(key1) && options.containsKey(key2)) {
                oldNaviViewOptions.setPointToCenter(
                        options.getDoubleValue(key1),
                        options.getDoubleValue(key2)
                );
            }
            key = "autoChangeZoom";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setAutoChangeZoom(options.getBooleanValue(key));
            }
            key = "naviNight";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setNaviNight(options.getBooleanValue(key));
            }
            key = "customMapStylePath";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setCustomMapStylePath(options.getString(key));
            }
            key = "autoNaviViewNightMode";
            if (options.containsKey(key)) {
                oldNaviViewOptions.setAutoNaviViewNightMode(options.getBooleanValue(key));
            }
        }
        return oldNaviViewOptions;
    }

    public static RouteOverlayOptions convertToRouteOverlayOptions(JSONObject options) {
        // Always starts from a new instance, so the result holds only the keys in this JSON over
        // defaults, and a null argument gives a default instance.
        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
        if (options != null) {
            String key = "passRoute";
            if (options.containsKey(key)) {
                routeOverlayOptions.setPassRoute(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "lineWidth";
            if (options.containsKey(key)) {
                routeOverlayOptions.setLineWidth(options.getFloatValue(key));
            }
            key = "unknownTraffic";
            if (options.containsKey(key)) {
                routeOverlayOptions.setUnknownTraffic(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "jamTraffic";
            if (options.containsKey(key)) {
                routeOverlayOptions.setJamTraffic(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key ="veryJamTraffic";
            if (options.containsKey(key)) {
                routeOverlayOptions.setVeryJamTraffic(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "smoothTraffic";
            if (options.containsKey(key)) {
                routeOverlayOptions.setSmoothTraffic(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "slowTraffic";
            if (options.containsKey(key)) {
                routeOverlayOptions.setSlowTraffic(ConvertUtil.convertToBitmap(options.getString(key)));
            }
            key = "arrowColor";
            if (options.containsKey(key)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // such as "red-ish". That exception escapes and aborts the whole options
                // conversion in convertToAMapNaviViewOptions. The same applies to arrowSideColor.
                routeOverlayOptions.setArrowColor(Color.parseColor(options.getString(key)));
            }
            key = "turnArrowIs3D";
            if (options.containsKey(key)) {
                routeOverlayOptions.setTurnArrowIs3D(options.getBooleanValue(key));
            }
            key = "arrowSideColor";
            if (options.containsKey(key)) {
                routeOverlayOptions.setArrowSideColor(Color.parseColor(options.getString(key)));
            }
        }
        return routeOverlayOptions;
    }

    public static Location convertToLocation(JSONObject optionJsonObject) {
        // Returns null for a null object. Otherwise the provider name comes from "provider", and
        // each later field is set only when its key is present, so left-out fields keep Location's
        // defaults.
        Location location = null;
        if (optionJsonObject != null) {
            location = new Location(optionJsonObject.getString("provider"));
            String key = "accuracy";
            if (optionJsonObject.containsKey(key)) {
                location.setAccuracy(optionJsonObject.getFloatValue(key));
            }
            key = "altitude";
            if (optionJsonObject.containsKey(key)) {
                location.setAltitude(optionJsonObject.getDoubleValue(key));
            }
            key = "bearing";
            if (optionJsonObject.containsKey(key)) {
                location.setBearing(optionJsonObject.getFloatValue(key));
            }
            // Location gained setBearingAccuracyDegrees in API 26, so on older devices this key is
            // skipped silently instead of causing a missing-method error. The same gate guards the
            // speed and vertical accuracy setters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                key = "bearingAccuracyDegrees";
                if (optionJsonObject.containsKey(key)) {
                    location.setBearingAccuracyDegrees(optionJsonObject.getFloatValue(key));
                }
            }
            key = "elapsedRealtimeNanos";
            if (optionJsonObject.containsKey(key)) {
                // Read as a long so that nanosecond values above the int range survive, for
                // example 90000000000 ns after 90 seconds of uptime.
                location.setElapsedRealtimeNanos(optionJsonObject.getLongValue(key));
            }
            key = "latitude";
            if (optionJsonObject.containsKey(key)) {
                location.setLatitude(optionJsonObject.getDoubleValue(key));
            }
            key = "longitude";
            if (optionJsonObject.containsKey(key)) {
                location.setLongitude(optionJsonObject.getDoubleValue(key));
            }
            key = "speed";
            if (optionJsonObject.containsKey(key)) {
                location.setSpeed(optionJsonObject.getFloatValue(key));
            }
            // As with bearing accuracy, setSpeedAccuracyMetersPerSecond needs API 26 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                key = "speedAccuracyMetersPerSecond";
                if (optionJsonObject.containsKey(key)) {
                    location.setSpeedAccuracyMetersPerSecond(optionJsonObject.getFloatValue(key));
                }
            }
            key = "time";
            if (optionJsonObject.containsKey(key)) {
                location.setTime(optionJsonObject.getLongValue(key));
            }
            // As with bearing accuracy, setVerticalAccuracyMeters needs API 26 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                key = "verticalAccuracyMeters";
                if (optionJsonObject.containsKey(key)) {
                    location.setVerticalAccuracyMeters(optionJsonObject.getFloatValue(key));
                }
            }
        }
        return location;
    }

    public static JSONArray convertAMapNaviTrafficFacilityInfos(AMapNaviTrafficFacilityInfo[] infos) {
        // Null or empty input gives an empty array rather than null, and a null element becomes an
        // empty object.
        JSONArray jsonArray = new JSONArray();
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                jsonArray.add(convertAMapNaviTrafficFacilityInfo(infos[i]));
            }
        }
        return jsonArray;
    }

    public static JSONObject convertAMapNaviTrafficFacilityInfo(AMapNaviTrafficFacilityInfo info) {
        JSONObject jsonObject = new JSONObject();
        if (info != null) {
            // The X coordinate is sent as longitude and the Y coordinate as latitude, so
            // JavaScript receives the usual latitude/longitude names.
            jsonObject.put("longitude", info.getCoorX());
            jsonObject.put("latitude", info.getCoorY());
            jsonObject.put("type", info.getBroadcastType());
            jsonObject.put("distance", info.getDistance());
            jsonObject.put("limitSpeed", info.getLimitSpeed());
        }
        return jsonObject;
    }

    public static JSONObject convertAimLessModeStat(AimLessModeStat stat) {
        // Like the other single-object converters, a null input yields {} rather than null, so
        // JavaScript always receives an object.
        JSONObject jsonObject = new JSONObject();
        if (stat != null) {
            jsonObject.put("aimlessModeDistance", stat.getAimlessModeDistance());
            jsonObject.put("aimlessModeTime", stat.getAimlessModeTime());
        }
        return jsonObject;
    }

    public static JSONObject convertAimLessModeCongestionInfo(AimLessModeCongestionInfo info) {
        JSONObject jsonObject = new JSONObject();
        if (info != null) {
            // The links array is built with convertAMapCongestionLinks, so a null link list
            // becomes an empty JSON array inside this object rather than null.
            jsonObject.put("amapCongestionLinks", convertAMapCongestionLinks(info.getAmapCongestionLinks()));
            jsonObject.put("time", info.getTime());
            jsonObject.put("length", info.getLength());
            jsonObject.put("roadName", info.getRoadName());
            jsonObject.put("congestionStatus", info.getCongestionStatus());
            jsonObject.put("eventType", info.getEventType());
            jsonObject.put("eventLon", info.getEventLon());
            jsonObject.put("eventLat", info.getEventLat());
        }
        return jsonObject;
    }

    public static JSONArray convertAMapCongestionLinks(AMapCongestionLink[] amapCongestionLinks) {
        // Same contract as the other array converters: the result is never null and keeps input
        // order.
        JSONArray jsonArray = new JSONArray();
        if (amapCongestionLinks != null && amapCongestionLinks.length > 0) {
            for (int i = 0; i < amapCongestionLinks.length; i++) {
                jsonArray.add(convertAMapCongestionLink(amapCongestionLinks[i]));
            }
        }
        return jsonArray;
    }

    public static JSONObject convertAMapCongestionLink(AMapCongestionLink link) {
        JSONObject jsonObject = new JSONObject();
        if (link != null) {
            // fastjson's JSON.toJSON turns the coordinate collection into a JSON structure through
            // its getters instead of keeping SDK objects in the map.
            jsonObject.put("coords", JSON.toJSON(link.getCoords()));
            jsonObject.put("congestionStatus", link.getCongestionStatus());
        }
        return jsonObject;
    }

    public static JSONArray convertAMapServiceAreaInfos(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        // The result is never null, and null entries become empty objects through
        // convertAMapServiceAreaInfo.
        JSONArray jsonArray = new JSONArray();
        if (amapServiceAreaInfos != null && amapServiceAreaInfos.length > 0) {
            for (int i = 0; i < amapServiceAreaInfos.length; i++) {
                jsonArray.add(convertAMapServiceAreaInfo(amapServiceAreaInfos[i]));
            }
        }
        return jsonArray;
    }

    public static JSONObject convertAMapServiceAreaInfo(AMapServiceAreaInfo areaInfo) {
        JSONObject jsonObject = new JSONObject();
        if (areaInfo != null) {
            jsonObject.put("remainDist", areaInfo.getRemainDist());
            jsonObject.put("type", areaInfo.getType());
            jsonObject.put("name", areaInfo.getName());
            // The coordinate object is turned into JSON by fastjson's getter-based serialisation,
            // the same as congestion link coords.
            jsonObject.put("coordinate", JSON.toJSON(areaInfo.getCoordinate()));
        }
        return jsonObject;
    }

    public static JSONObject convertAMapNaviCross(AMapNaviCross naviCross) {
        JSONObject jsonObject = new JSONObject();
        if (naviCross != null) {
            jsonObject.put("width", naviCross.getWidth());
            jsonObject.put("height", naviCross.getHeight());
            jsonObject.put("picFormat", naviCross.getPicFormat());
            // The cross image is encoded by ConvertUtil.convertBitmap, and width, height and
            // picFormat are sent beside it so the receiver can read the image.
            jsonObject.put("bitmap", ConvertUtil.convertBitmap(naviCross.getBitmap()));
        }
        return jsonObject;
    }

    public static JSONObject convertAMapModelCross(AMapModelCross amapModelCross) {
        JSONObject jsonObject = new JSONObject();
        if (amapModelCross != null) {
            // picBuf1 is stored without conversion and serialised by fastjson when the object is
            // sent.
            jsonObject.put("picBuf1", amapModelCross.getPicBuf1());
        }
        return jsonObject;
    }

    /**
     * A flat copy of the turn-by-turn state, one key per getter. Only exitDirectionInfo goes
     * through JSON.toJSON, and only the icon goes through ConvertUtil.
     */
    public static JSONObject convertNaviInfo(NaviInfo naviInfo) {
        JSONObject jsonObject = new JSONObject();
        if (naviInfo != null) {
            jsonObject.put("curLink", naviInfo.getCurLink());
            jsonObject.put("curPoint", naviInfo.getCurPoint());
            jsonObject.put("currentRoadName", naviInfo.getCurrentRoadName());
            jsonObject.put("currentSpeed", naviInfo.getCurrentSpeed());
            jsonObject.put("curStep", naviInfo.getCurStep());
            jsonObject.put("curStepRetainDistance", naviInfo.getCurStepRetainDistance());
            jsonObject.put("curStepRetainTime", naviInfo.getCurStepRetainTime());
            jsonObject.put("exitDirectionInfo", JSON.toJSON(naviInfo.getExitDirectionInfo()));
            // The turn icon bitmap is encoded with ConvertUtil.convertBitmap, the same way as the
            // cross image.
            jsonObject.put("iconBitmap", ConvertUtil.convertBitmap(naviInfo.getIconBitmap()));
            jsonObject.put("iconType", naviInfo.getIconType());
            jsonObject.put("naviType", naviInfo.getNaviType());
            jsonObject.put("nextRoadName", naviInfo.getNextRoadName());
            jsonObject.put("pathRetainDistance", naviInfo.getPathRetainDistance());
            jsonObject.put("pathRetainTime", naviInfo.getPathRetainTime());
            jsonObject.put("routeRemainLightCount", naviInfo.getRouteRemainLightCount());
        }
        return jsonObject;
    }
}
