/*
 * Tests the AMap-Navi module, the amap_navi_view component and VelrotorAMapNaviConverter. Calls go
 * through Host, and their effect is checked on the AMapNavi and AMapNaviView objects, through
 * callback payloads compared as JSON and field values read by name. The first test also shows that
 * after page destroy, events sent to the manager reach none of the registered callbacks. The last
 * test fixes what each converter returns for null input.
 */
package com.velrotor.amap.navi;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.RouteOverlayOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static com.velrotor.amap.Kit.*;
import static com.velrotor.amap.navi.VelrotorAMapNaviConverter.*;
import static org.junit.Assert.*;

/** AMap-Navi, amap_navi_view and VelrotorAMapNaviConverter. */
@RunWith(RobolectricTestRunner.class)
public class VelrotorAMapNaviTest {
    private static final String N = "AMap-Navi";
    private static final String NV = "amap_navi_view";

    @Test
    @SuppressWarnings("unchecked")
    public void listenersUntilPageDestroy() throws Exception {
        Host host = start();
        Host.Callback navi = cb("navi");
        Host.Callback aimless = cb("aimless");
        Host.Callback road = cb("road");
        // All three listener callbacks are registered before any routing, so every event below is
        // recorded.
        host.call(N, "addAMapNaviListener", navi);
        host.call(N, "addAimlessModeListener", aimless);
        host.call(N, "addParallelRoadListener", road);
        host.call(N, "setCarInfo", j("{carNumber:'A1'}"));
        // The drive route with strategy 1 succeeds as id 12. The walk route has no end and fails
        // with code 6. The ride route becomes 13, and the recalculation with strategy 5 becomes
        // 14.
        host.call(N, "calculateDriveRoute", j("{start:[{latitude:1,longitude:1}],end:[{latitude:2,longitude:2}],strategy:1}"));
        host.call(N, "calculateWalkRoute", j("{start:{latitude:1,longitude:1}}"));
        host.call(N, "calculateRideRoute", j("{start:{latitude:1,longitude:1},end:{latitude:2,longitude:2}}"));
        host.call(N, "reCalculateRoute", 5);
        // Choosing 12 as main path makes the current path the strategy-1 drive route, as the later
        // assertion checks.
        host.call(N, "selectMainPathID", 12);
        // startNavi(1) returns true and is echoed as onStartNavi with data 1.
        assertEquals(true, host.call(N, "startNavi", 1));
        host.call(N, "setIsUseExtraGPSData", true);
        // The extra GPS fix comes back as onLocationChange, with latitude and longitude nested
        // under coord and time kept; the null fix adds no event.
        host.call(N, "setExtraGPSData", 1, j("{provider:'gps',latitude:39.95,longitude:116.4,speed:10,accuracy:3,bearing:90,time:5}"));
        host.call(N, "setExtraGPSData", 1, null);
        same("[{type:'onCalculateRouteSuccess',data:{errorCode:0,routeid:[12]}},{type:'onCalculateRouteFailure',"
                + "data:{errorCode:6,errorDescription:'end point error'}},{type:'onCalculateRouteSuccess',"
                + "data:{errorCode:0,routeid:[13]}},{type:'onCalculateRouteSuccess',data:{errorCode:0,routeid:[14]}},"
                + "{type:'onStartNavi',data:1},{type:'onLocationChange',data:{accuracy:3.0,bearing:90.0,"
                + "coord:{latitude:39.95,longitude:116.4},speed:10.0,time:5}}]", navi.payloads);
        AMapNavi amapNavi = AMapNavi.getInstance(host.app);
        assertEquals("A1 5 1", amapNavi.getCarInfo().getCarNumber() + " " + amapNavi.getNaviPaths().get(14).getStrategy()
                + " " + amapNavi.getNaviPath().getStrategy());
        Host.Callback path = cb("path");
        // Path 13 has 2 coordinates, its start and end; the unknown id 99 still calls back, with a
        // null payload.
        host.call(N, "getNaviPath", 13, path);
        assertEquals(2, path.last().getJSONArray("coordList").size());
        host.call(N, "getNaviPath", 99, path);
        assertNull(path.payloads.get(1));
        host.call(N, "selectRouteId", 13);
        assertSame(amapNavi.getNaviPaths().get(13), amapNavi.getNaviPath());

        // Each row pairs a method and its arguments with a field of AMapNavi and the value it
        // should then hold. Rows run in order, so stopNavi follows resumeNavi and startGPS follows
        // stopGPS.
        calls(host, N, amapNavi, new Object[][]{{"pauseNavi", "mNaviPaused", true}, {"resumeNavi", "mNaviPaused", false},
                {"stopNavi", "mNaviType", -1}, {"startAimlessMode", 3, "mAimlessMode", 3},
                {"stopAimlessMode", "mAimlessMode", 0}, {"switchParallelRoad", 2, "mParallelRoadType", 2},
                {"setMultipleRouteNaviMode", true, "mMultipleRouteNaviMode", true},
                {"setUseInnerVoice", true, true, "mCallBackText", true}, {"startSpeak", "mSpeaking", true},
                {"stopSpeak", "mSpeaking", false}, {"startGPS2", 1000L, 5, "mGpsStarted", true},
                {"stopGPS", "mGpsStarted", false}, {"startGPS", "mGpsStarted", true}});
        // After startGPS the GPS is ready, playTTS returns true, isTtsPlaying is false and the
        // extra-GPS flag set earlier is still true.
        assertEquals("true true false true", host.call(N, "isGpsReady") + " " + host.call(N, "playTTS", "left", false)
                + " " + host.call(N, "isTtsPlaying") + " " + host.call(N, "getIsUseExtraGPSData"));

        AimLessModeStat stat = new AimLessModeStat();
        stat.setAimlessModeDistance(100);
        // The module's listeners are taken from AMapNavi's own lists and fired by hand; a facility
        // array with one null entry converts to a list with one empty object.
        for (AimlessModeListener l : (List<AimlessModeListener>) fieldValue(amapNavi, "mAimlessModeListeners")) {
            l.updateAimlessModeStatistics(stat);
            l.onUpdateTrafficFacility(new AMapNaviTrafficFacilityInfo[]{null});
        }
        for (ParallelRoadListener l : (List<ParallelRoadListener>) fieldValue(amapNavi, "mParallelRoadListeners")) {
            l.notifyParallelRoad(new AMapNaviParallelRoadStatus());
        }
        same("[{type:'updateAimlessModeStatistics',data:{aimlessModeDistance:100,aimlessModeTime:0}},"
                + "{type:'onUpdateTrafficFacility',data:[{}]}]", aimless.payloads);
        same("[{type:'notifyParallelRoad',data:{}}]", road.payloads);

        // Destroy replaces the AMapNavi singleton. Events sent straight to the manager afterwards
        // leave the counts at 6, 2 and 1, the same as before.
        host.lifecycle("destroy");
        assertNotSame(amapNavi, AMapNavi.getInstance(host.app));
        VelrotorAMapNaviManager manager = VelrotorAMapNaviManager.getInstance();
        manager.onStartNavi(1);
        manager.updateAimlessModeStatistics(stat);
        manager.notifyParallelRoad(new AMapNaviParallelRoadStatus());
        assertEquals("6 2 1", navi.payloads.size() + " " + aimless.payloads.size() + " " + road.payloads.size());
    }

    private static AMapNaviView view(Host host) throws Exception {
        return host.<VelrotorAMapNaviComponent>get(NV).getHostView().getMapNaviView();
    }

    @Test
    public void viewEventsModesAndOverlays() throws Exception {
        Host host = start();
        Host.Callback events = cb("view");
        // The first event recorded is onNaviViewLoaded.
        host.call(NV, "setAMapNaviViewListener", events);
        // displayOverview reports show mode 2 with the map unlocked, recoverLockMode reports mode
        // 1 and locked, and setShowMode(3) reports mode 3 and unlocked.
        host.call(NV, "displayOverview");
        host.call(NV, "recoverLockMode");
        host.call(NV, "setShowMode", 3);
        same("[{type:'onNaviViewLoaded'},{type:'onNaviViewShowMode',data:2},{type:'onLockMap',data:false},"
                + "{type:'onNaviViewShowMode',data:1},{type:'onLockMap',data:true},{type:'onNaviViewShowMode',data:3},"
                + "{type:'onLockMap',data:false}]", events.payloads);
        // The back click is reported as handled.
        assertTrue(host.<VelrotorAMapNaviComponent>get(NV).getHostView().onNaviBackClick());
        // setRouteMarkerVisible takes three flags; only the end-marker field is checked here.
        calls(host, NV, view(host), new Object[][]{{"setNaviMode", 1, "mNaviMode", 1},
                {"setRouteOverlayVisible", false, "mRouteOverlayVisible", false},
                {"setCarOverlayVisible", false, "mCarOverlayVisible", false},
                {"setTrafficLightsVisible", false, "mTrafficLightsVisible", false},
                {"setRouteMarkerVisible", true, false, true, "mEndMarkerVisible", false}});
    }

    @Test
    public void setViewOptionsAndBadColour() throws Exception {
        Host host = start();
        // png(4, 3) must decode to a bitmap 4 wide; that width marks each bitmap below as decoded
        // from this data.
        String bitmap = "data:image/png;base64," + png(4, 3);
        String[] flags = {"afterRouteAutoGray", "autoLockCar", "autoDisplayOverview", "naviArrowVisible",
                "cameraBubbleShow", "settingMenuEnabled", "realCrossDisplayShow", "crossDisplayShow",
                "routeListButtonShow", "layoutVisible", "autoChangeZoom", "naviNight", "autoNaviViewNightMode"};
        String[] bitmaps = {"carBitmap", "fourCornersBitmap", "startPointBitmap", "endPointBitmap", "wayPointBitmap",
                "defaultTrafficBitmap", "pressedTrafficBitmap", "defaultOverBitmap", "pressedOverBitmap"};
        String[] routeBitmaps = {"passRoute", "unknownTraffic", "jamTraffic", "veryJamTraffic", "smoothTraffic",
                "slowTraffic"};
        JSONObject options = j("{lockMapDelayed:5000,leaderLineEnabled:7,pointToCenterX:0.5,"
                + "pointToCenterY:0.7,customMapStylePath:'/style.data',routeOverlayOptions:{lineWidth:12,"
                + "arrowColor:'#FF0000',turnArrowIs3D:true,arrowSideColor:'#80FFFFFF'}}");
        for (String k : flags) {
            options.put(k, true);
        }
        for (String k : bitmaps) {
            options.put(k, bitmap);
        }
        for (String k : routeBitmaps) {
            // substring(22) drops the 22-character data:image/png;base64, prefix, so route bitmaps
            // are given as bare base64 and must still decode.
            options.getJSONObject("routeOverlayOptions").put(k, bitmap.substring(22));
        }
        host.call(NV, "setViewOptions", options);
        AMapNaviViewOptions o = view(host).getViewOptions();
        for (String k : flags) {
            assertEquals(k, true, get(o, k));
        }
        for (String k : bitmaps) {
            assertEquals(k, 4, ((Bitmap) get(o, k)).getWidth());
        }
        RouteOverlayOptions route = o.getRouteOverlayOptions();
        for (String k : routeBitmaps) {
            assertEquals(k, 4, ((Bitmap) get(route, k)).getWidth());
        }
        // Colours come back as ARGB ints. '#FF0000' reads ffff0000, and cutting two hex digits
        // gives ff0000; '#80FFFFFF' keeps its 80 alpha.
        assertEquals("5000 7 0.5 0.7 /style.data 12.0 true ff0000 80ffffff", o.getLockMapDelayed() + " "
                + o.getLeaderLineEnabled() + " " + o.getPointToCenterX() + " " + o.getPointToCenterY() + " "
                + o.getCustomMapStylePath() + " " + route.getLineWidth() + " " + route.isTurnArrowIs3D() + " "
                + Integer.toHexString(route.getArrowColor()).substring(2) + " " + Integer.toHexString(route.getArrowSideColor()));

        // With 'x' as bitmap data, the expected values show the options object read earlier still
        // holding bitmaps 4 wide and pointToCenterX at 0.5.
        host.call(NV, "setViewOptions", j("{defaultTrafficBitmap:'x',pressedOverBitmap:'x',pointToCenterX:0.1}"));
        assertEquals("4 4 0.5", o.getPressedTrafficBitmap().getWidth() + " " + o.getDefaultOverBitmap().getWidth() + " "
                + o.getPointToCenterX());
        // A bad colour reaches the caller as IllegalArgumentException wrapped by reflection in
        // InvocationTargetException.
        try {
            host.call(NV, "setViewOptions", j("{lockMapDelayed:9,routeOverlayOptions:{arrowColor:'red1'},naviArrowVisible:false}"));
            throw new AssertionError("a bad colour is thrown to the caller");
        } catch (InvocationTargetException e) {
            assertEquals(IllegalArgumentException.class, e.getCause().getClass());
        }
        // lockMapDelayed 9 was already applied when the colour failed, while naviArrowVisible
        // keeps true; the view's route options still equal the earlier ones.
        assertEquals("9 true", o.getLockMapDelayed() + " " + o.isNaviArrowVisible());
        assertEquals(route, view(host).getViewOptions().getRouteOverlayOptions());
    }

    @Test
    public void converterNullRules() throws Exception {
        // Null single values convert to null, null lists to empty lists and null objects to empty
        // objects; a list holding null keeps a null entry.
        same("[null,null,[],[null],{},{},{},{},{},{},{},[],[],[]]", Arrays.asList(convertToNaviLatLng(null),
                convertToLocation(null), convertToNaviLatLngs(null), convertToNaviLatLngs(JSON.parseArray("[null]")),
                convertNaviInfo(null), convertAimLessModeStat(null),
                convertAimLessModeCongestionInfo(null), convertAMapNaviCross(null), convertAMapModelCross(null),
                convertAMapNaviTrafficFacilityInfo(null), convertAMapServiceAreaInfo(null),
                convertAMapNaviTrafficFacilityInfos(null), convertAMapServiceAreaInfos(null),
                convertAMapCongestionLinks(null)));
        AMapNaviTrafficFacilityInfo info = new AMapNaviTrafficFacilityInfo();
        // coorX becomes longitude and coorY latitude; the unset numbers read 0.
        info.setCoorX(116.4);
        info.setCoorY(39.9);
        same("{longitude:116.4,latitude:39.9,type:0,distance:0,limitSpeed:0}", convertAMapNaviTrafficFacilityInfo(info));

        // A location built from an empty object reports no accuracy.
        assertFalse(convertToLocation(j("{}")).hasAccuracy());
    }
}
