/*
 * Translates between fastjson objects received from JavaScript and AMap navigation or Android
 * types, and back again for navigation events. The from-JSON methods read optional keys with
 * fastjson's primitive getters, so an absent or null value reads as 0 or false. The point and
 * location converters return null for a null object, while the option converters always return a
 * usable options object. The to-JSON methods never return null: a null source yields an empty
 * JSONObject or JSONArray, and each array converter hands every element to the matching
 * single-object converter. Images go through ConvertUtil on the way in and on the way out.
 */
package com.velrotor.amap;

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
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.velrotor.amap.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字段类型转换
 */

public class VelrotorAMapConverter {

    /**
     * Reads latitude and longitude as doubles, and a missing key reads as 0.0, so {latitude: 39.9}
     * gives LatLng(39.9, 0.0) rather than an error.
     */
    public static LatLng convertToLatLng(JSONObject object) {
        if (object != null) {
            return new LatLng(
                    object.getDoubleValue("latitude"),
                    object.getDoubleValue("longitude")
            );
        }
        return null;
    }

    /**
     * Always returns a list, empty when the array is null or empty, so callers can pass it
     * straight to route calculation. Each element goes through convertToNaviLatLng in order, so a
     * null entry in the array becomes a null entry in the list, and a three-element array yields a
     * three-element list.
     */
    public static List<NaviLatLng> convertToNaviLatLngs(JSONArray array) {
        List<NaviLatLng> latLngs = new ArrayList<>();
        if (array != null && array.size() > 0) {
            for (int index = 0; index < array.size(); index++) {
                latLngs.add(convertToNaviLatLng(array.getJSONObject(index)));
            }
        }
        return latLngs;
    }

    /**
     * Same rules as convertToLatLng: missing keys read as 0.0 and a null object gives null. The
     * result is the point type that route calculation takes.
     */
    public static NaviLatLng convertToNaviLatLng(JSONObject object) {
        if (object != null) {
            return new NaviLatLng(
                    object.getDoubleValue("latitude"),
                    object.getDoubleValue("longitude")
            );
        }
        return null;
    }

    /**
     * Applies only the keys present in object onto viewOptions, and creates a fresh options object
     * when none is given, so a caller can pass an existing instance and change a few settings
     * without resetting the rest. A key that is present with a null value still triggers its
     * setter, receiving false or 0 for boolean and numeric keys.
     */
    public static AMapNaviViewOptions convertToAMapNaviViewOptions(AMapNaviViewOptions viewOptions, JSONObject object) {
        if (viewOptions == null) {
            viewOptions = new AMapNaviViewOptions();
        }
        if (object != null) {
            if (object.containsKey("autoLockCar")) {
                viewOptions.setAutoLockCar(object.getBooleanValue("autoLockCar"));
            }
            if (object.containsKey("autoDisplayOverview")) {
                viewOptions.setAutoDisplayOverview(object.getBooleanValue("autoDisplayOverview"));
            }
            if (object.containsKey("lockMapDelayed")) {
                viewOptions.setLockMapDelayed(object.getLongValue("lockMapDelayed"));
            }
            if (object.containsKey("carBitmap")) {
                // Each image key holds a string that is handed to ConvertUtil.convertToBitmap, and
                // the resulting bitmap goes to the matching setter unchanged.
                viewOptions.setCarBitmap(ConvertUtil.convertToBitmap(object.getString("carBitmap")));
            }
            if (object.containsKey("fourCornersBitmap")) {
                viewOptions.setFourCornersBitmap(ConvertUtil.convertToBitmap(object.getString("fourCornersBitmap")));
            }
            if (object.containsKey("startPointBitmap")) {
                viewOptions.setStartPointBitmap(ConvertUtil.convertToBitmap(object.getString("startPointBitmap")));
            }
            if (object.containsKey("endPointBitmap")) {
                viewOptions.setEndPointBitmap(ConvertUtil.convertToBitmap(object.getString("endPointBitmap")));
            }
            if (object.containsKey("wayPointBitmap")) {
                viewOptions.setWayPointBitmap(ConvertUtil.convertToBitmap(object.getString("wayPointBitmap")));
            }
            if (object.containsKey("routeOverlayOptions")) {
                // Builds a brand-new RouteOverlayOptions from the nested object, so overlay
                // settings already on viewOptions are replaced wholesale, not merged key by key.
                viewOptions.setRouteOverlayOptions(convertToRouteOverlayOptions(object.getJSONObject("routeOverlayOptions")));
            }
            if (object.containsKey("naviArrowVisible")) {
                viewOptions.setNaviArrowVisible(object.getBooleanValue("naviArrowVisible"));
            }
            if (object.containsKey("cameraBubbleShow")) {
                viewOptions.setCameraBubbleShow(object.getBooleanValue("cameraBubbleShow"));
            }
            if (object.containsKey("leaderLineEnabled")) {
                // Read with getIntValue, not as a boolean, and passed to the setter as that int.
                viewOptions.setLeaderLineEnabled(object.getIntValue("leaderLineEnabled"));
            }
            if (object.containsKey("settingMenuEnabled")) {
                viewOptions.setSettingMenuEnabled(object.getBooleanValue("settingMenuEnabled"));
            }
            if (object.containsKey("realCrossDisplayShow")) {
                viewOptions.setRealCrossDisplayShow(object.getBooleanValue("realCrossDisplayShow"));
            }
            if (object.containsKey("crossDisplayShow")) {
                viewOptions.setCrossDisplayShow(object.getBooleanValue("crossDisplayShow"));
            }
            // The normal and pressed images are applied together. If only one of the two keys is
            // present, neither image is set.
            if (object.containsKey("defaultTrafficBitmap") && object.containsKey("pressedTrafficBitmap")) {
                viewOptions.setTrafficBitmap(
                        ConvertUtil.convertToBitmap(object.getString("defaultTrafficBitmap")),
                        ConvertUtil.convertToBitmap(object.getString("pressedTrafficBitmap"))
                );
            }
            // Same pairing rule as the traffic images: both defaultOverBitmap and
            // pressedOverBitmap must be present.
            if (object.containsKey("defaultOverBitmap") && object.containsKey("pressedOverBitmap")) {
                viewOptions.setOverBitmap(
                        ConvertUtil.convertToBitmap(object.getString("defaultOverBitmap")),
                        ConvertUtil.convertToBitmap(object.getString("pressedOverBitmap"))
                );
            }
            if (object.containsKey("routeListButtonShow")) {
                viewOptions.setRouteListButtonShow(object.getBooleanValue("routeListButtonShow"));
            }
            if (object.containsKey("layoutVisible")) {
                viewOptions.setLayoutVisible(object.getBooleanValue("layoutVisible"));
            }
            // Both coordinates are required, so {pointToCenterX: 0.5} without pointToCenterY
            // leaves the current center point untouched.
            if (object.containsKey("pointToCenterX") && object.containsKey("pointToCenterY")) {
                viewOptions.setPointToCenter(
                        object.getDoubleValue("pointToCenterX"),
                        object.getDoubleValue("pointToCenterY")
                );
            }
            if (object.containsKey("autoChangeZoom")) {
                viewOptions.setAutoChangeZoom(object.getBooleanValue("autoChangeZoom"));
            }
            if (object.containsKey("naviNight")) {
                viewOptions.setNaviNight(object.getBooleanValue("naviNight"));
            }
            if (object.containsKey("customMapStylePath")) {
                viewOptions.setCustomMapStylePath(object.getString("customMapStylePath"));
            }
            if (object.containsKey("autoNaviViewNightMode")) {
                viewOptions.setAutoNaviViewNightMode(object.getBooleanValue("autoNaviViewNightMode"));
            }
        }
        return viewOptions;
    }

    /**
     * Always starts from a new RouteOverlayOptions, so a null object yields default overlay
     * options rather than null. Only the keys that are present override those defaults.
     */
    public static RouteOverlayOptions convertToRouteOverlayOptions(JSONObject object) {
        RouteOverlayOptions overlayOptions = new RouteOverlayOptions();
        if (object != null) {
            if (object.containsKey("passRoute")) {
                overlayOptions.setPassRoute(ConvertUtil.convertToBitmap(object.getString("passRoute")));
            }
            if (object.containsKey("lineWidth")) {
                overlayOptions.setLineWidth(object.getFloatValue("lineWidth"));
            }
            if (object.containsKey("unknownTraffic")) {
                overlayOptions.setUnknownTraffic(
                        ConvertUtil.convertToBitmap(object.getString("unknownTraffic"))
                );
            }
            if (object.containsKey("jamTraffic")) {
                overlayOptions.setJamTraffic(
                        ConvertUtil.convertToBitmap(object.getString("jamTraffic"))
                );
            }
            if (object.containsKey("veryJamTraffic")) {
                overlayOptions.setVeryJamTraffic(
                        ConvertUtil.convertToBitmap(object.getString("veryJamTraffic"))
                );
            }
            if (object.containsKey("smoothTraffic")) {
                overlayOptions.setSmoothTraffic(
                        ConvertUtil.convertToBitmap(object.getString("smoothTraffic"))
                );
            }
            if (object.containsKey("slowTraffic")) {
                overlayOptions.setSlowTraffic(
                        ConvertUtil.convertToBitmap(object.getString("slowTraffic"))
                );
            }
            if (object.containsKey("arrowColor")) {
                // arrowColor and arrowSideColor are read with getIntValue and passed on as ints.
                overlayOptions.setArrowColor(object.getIntValue("arrowColor"));
            }
            if (object.containsKey("turnArrowIs3D")) {
                overlayOptions.setTurnArrowIs3D(object.getBooleanValue("turnArrowIs3D"));
            }
            if (object.containsKey("arrowSideColor")) {
                overlayOptions.setArrowSideColor(object.getIntValue("arrowSideColor"));
            }
        }
        return overlayOptions;
    }

    /**
     * The provider is read before anything else because the Location constructor needs it. Every
     * other field is set only when its key exists, so absent fields keep the defaults of a new
     * Location.
     */
    public static Location convertToLocation(JSONObject object) {
        if (object != null) {
            Location location = new Location(object.getString("provider"));
            if (object.containsKey("accuracy")) {
                location.setAccuracy(object.getFloatValue("accuracy"));
            }
            if (object.containsKey("altitude")) {
                location.setAltitude(object.getDoubleValue("altitude"));
            }
            if (object.containsKey("bearing")) {
                location.setBearing(object.getFloatValue("bearing"));
            }
            // The three accuracy setters exist only from API level 26 (Android O). On older
            // devices these keys are skipped without calling a method that does not exist there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && object.containsKey("bearingAccuracyDegrees")) {
                location.setBearingAccuracyDegrees(object.getFloatValue("bearingAccuracyDegrees"));
            }
            if (object.containsKey("elapsedRealtimeNanos")) {
                location.setElapsedRealtimeNanos(object.getLongValue("elapsedRealtimeNanos"));
            }
            // Latitude and longitude are optional here as well, so JSON without them yields a
            // Location at 0,0, because a new Location starts with zero coordinates.
            if (object.containsKey("latitude")) {
                location.setLatitude(object.getDoubleValue("latitude"));
            }
            if (object.containsKey("longitude")) {
                location.setLongitude(object.getDoubleValue("longitude"));
            }
            if (object.containsKey("speed")) {
                location.setSpeed(object.getFloatValue("speed"));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && object.containsKey("speedAccuracyMetersPerSecond")) {
                location.setSpeedAccuracyMetersPerSecond(object.getFloatValue("speedAccuracyMetersPerSecond"));
            }
            if (object.containsKey("time")) {
                location.setTime(object.getLongValue("time"));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && object.containsKey("verticalAccuracyMeters")) {
                location.setVerticalAccuracyMeters(object.getFloatValue("verticalAccuracyMeters"));
            }
            return location;
        }
        return null;
    }

    /**
     * Returns an empty array for null or empty input. A null element inside infos still adds an
     * empty object, which keeps the indexes aligned with the source array.
     */
    public static JSONArray convertAMapNaviTrafficFacilityInfos(AMapNaviTrafficFacilityInfo[] infos) {
        JSONArray array = new JSONArray();
        if (infos != null && infos.length > 0) {
            for (AMapNaviTrafficFacilityInfo info : infos) {
                array.add(convertAMapNaviTrafficFacilityInfo(info));
            }
        }
        return array;
    }

    public static JSONObject convertAMapNaviTrafficFacilityInfo(AMapNaviTrafficFacilityInfo info) {
        JSONObject object = new JSONObject();
        if (info != null) {
            // coorX is written as longitude and coorY as latitude, so JavaScript receives named
            // coordinates instead of x and y.
            object.put("longitude", info.getCoorX());
            object.put("latitude", info.getCoorY());
            object.put("type", info.getBroadcastType());
            object.put("distance", info.getDistance());
            object.put("limitSpeed", info.getLimitSpeed());
        }
        return object;
    }

    /**
     * Only distance and time are exported, and a null stat gives an empty object.
     */
    public static JSONObject convertAimLessModeStat(AimLessModeStat stat) {
        JSONObject object = new JSONObject();
        if (stat != null) {
            object.put("aimlessModeDistance", stat.getAimlessModeDistance());
            object.put("aimlessModeTime", stat.getAimlessModeTime());
        }
        return object;
    }

    public static JSONObject convertAimLessModeCongestionInfo(AimLessModeCongestionInfo info) {
        JSONObject object = new JSONObject();
        if (info != null) {
            // The links are nested as the array built by convertAMapCongestionLinks, which is []
            // when the info has no links.
            object.put("amapCongestionLinks", convertAMapCongestionLinks(info.getAmapCongestionLinks()));
            object.put("time", info.getTime());
            object.put("length", info.getLength());
            object.put("roadName", info.getRoadName());
            object.put("congestionStatus", info.getCongestionStatus());
            object.put("eventType", info.getEventType());
            object.put("eventLon", info.getEventLon());
            object.put("eventLat", info.getEventLat());
        }
        return object;
    }

    public static JSONArray convertAMapCongestionLinks(AMapCongestionLink[] links) {
        JSONArray array = new JSONArray();
        if (links != null && links.length > 0) {
            for (AMapCongestionLink link : links) {
                array.add(convertAMapCongestionLink(link));
            }
        }
        return array;
    }

    public static JSONObject convertAMapCongestionLink(AMapCongestionLink link) {
        JSONObject object = new JSONObject();
        if (link != null) {
            // coords is serialized generically with JSON.toJSON, so its shape follows the SDK
            // object's properties rather than a fixed key set like the keys written by hand here.
            object.put("coords", JSON.toJSON(link.getCoords()));
            object.put("congestionStatus", link.getCongestionStatus());
        }
        return object;
    }

    /**
     * Same pattern as the traffic facility array: [] for null or empty input, and one object per
     * element.
     */
    public static JSONArray convertAMapServiceAreaInfos(AMapServiceAreaInfo[] infos) {
        JSONArray array = new JSONArray();
        if (infos != null && infos.length > 0) {
            for (AMapServiceAreaInfo info : infos) {
                array.add(convertAMapServiceAreaInfo(info));
            }
        }
        return array;
    }

    public static JSONObject convertAMapServiceAreaInfo(AMapServiceAreaInfo info) {
        JSONObject object = new JSONObject();
        if (info != null) {
            object.put("remainDist", info.getRemainDist());
            object.put("type", info.getType());
            object.put("name", info.getName());
            // Like the congestion coords, the coordinate is left to JSON.toJSON instead of being
            // split into named keys.
            object.put("coordinate", JSON.toJSON(info.getCoordinate()));
        }
        return object;
    }

    /**
     * Packs the intersection image for JavaScript: width, height and format are copied directly,
     * and the bitmap is stored only after ConvertUtil.convertBitmap has converted it.
     */
    public static JSONObject convertAMapNaviCross(AMapNaviCross cross) {
        JSONObject object = new JSONObject();
        if (cross != null) {
            object.put("width", cross.getWidth());
            object.put("height", cross.getHeight());
            object.put("picFormat", cross.getPicFormat());
            object.put("bitmap", ConvertUtil.convertBitmap(cross.getBitmap()));
        }
        return object;
    }

    public static JSONObject convertAMapModelCross(AMapModelCross cross) {
        JSONObject object = new JSONObject();
        if (cross != null) {
            // picBuf1 is stored as the SDK returns it, with no conversion, so its serialized form
            // is left to fastjson.
            object.put("picBuf1", cross.getPicBuf1());
        }
        return object;
    }
}
