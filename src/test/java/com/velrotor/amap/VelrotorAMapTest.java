/*
 * Tests the VelrotorAMap plug-in through Host: registration of its modules and components, camera
 * restore and save, permission and location callbacks, how showRoute options become page params,
 * marker bitmap choice, navigation calls on the AMap module, and distance, area and converter null
 * rules. Each test starts its own Host with Kit.start, and most assertions compare recorded {type,
 * data} payloads or AMap engine state.
 */
package com.velrotor.amap;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviMarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.taobao.weex.WXSDKEngine;
import com.velrotor.amap.loc.VelrotorAMapLocManager;
import com.velrotor.amap.loc.VelrotorAMapLocModule;
import com.velrotor.amap.map.VelrotorAMapMapModule;
import com.velrotor.amap.map.VelrotorAMapViewComponent;
import com.velrotor.amap.navi.VelrotorAMapNaviComponent;
import com.velrotor.amap.navi.VelrotorAMapNaviModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import host.Host;

import static com.velrotor.amap.Kit.*;
import static org.junit.Assert.*;

/** The plug-in's start (VelrotorAMapAppProxy) and its module AMap. */
@RunWith(RobolectricTestRunner.class)
public class VelrotorAMapTest {
    private static final String A = "AMap";

    /**
     * The camera keys in the saved Bundle must come back on amap_view, and save must write the
     * camera as it stands after moveCamera. Starting also creates the location client.
     */
    @Test
    public void startRegistersLocatesAndKeepsCamera() throws Exception {
        Bundle saved = new Bundle();
        saved.putDouble("MapView.camera.latitude", 31.2);
        saved.putDouble("MapView.camera.longitude", 121.5);
        saved.putFloat("MapView.camera.zoom", 12);
        saved.putFloat("MapView.camera.tilt", 30);
        saved.putFloat("MapView.camera.bearing", 90);
        Host host = start(saved);
        assertEquals(Arrays.asList(VelrotorAMapModule.class, VelrotorAMapLocModule.class, VelrotorAMapMapModule.class,
                VelrotorAMapNaviModule.class, VelrotorAMapViewComponent.class, VelrotorAMapNaviComponent.class),
                Arrays.asList(WXSDKEngine.getModule("AMap"), WXSDKEngine.getModule("AMap-Loc"),
                        WXSDKEngine.getModule("AMap-Map"), WXSDKEngine.getModule("AMap-Navi"),
                        WXSDKEngine.getComponent("amap_view"), WXSDKEngine.getComponent("amap_navi_view")));
        assertNotNull(fieldValue(VelrotorAMapLocManager.getInstance(), "mLocationClient"));

        VelrotorAMapViewComponent view = host.get("amap_view");
        CameraPosition camera = view.getHostView().getAMap().getCameraPosition();
        assertEquals("31.2 121.5 12.0 30.0 90.0", camera.target.latitude + " " + camera.target.longitude + " "
                + camera.zoom + " " + camera.tilt + " " + camera.bearing);
        host.call("amap_view", "moveCamera", j("{latitude:30,longitude:120,zoom:15}"));
        Bundle out = host.lifecycle("save");
        assertEquals("30.0 120.0 15.0", out.getDouble("MapView.camera.latitude") + " "
                + out.getDouble("MapView.camera.longitude") + " " + out.getFloat("MapView.camera.zoom"));
    }

    @Test
    public void permissionAndLocation() throws Exception {
        Host host = start();
        Host.Callback permission = cb("permission");
        // A denial answers code -1 and a grant answers code 0, each through the same callback.
        host.call(A, "checkLocationPermission", permission);
        host.answerPermissions(false);
        assertEquals(j("{code:-1,msg:'location permission denied'}"), permission.last());
        host.call(A, "checkLocationPermission", permission);
        host.answerPermissions(true);
        assertEquals(j("{code:0,msg:'location permission granted'}"), permission.last());

        Host.Callback location = cb("location");
        host.call(A, "setLocationOption", j("{locationMode:1}"));
        host.call(A, "setLocationCallback", location);
        host.call(A, "startLocation");
        assertEquals(39.9087, fix(host, location).getJSONObject("data").getDoubleValue("latitude"), 0.01);
        // The sleep and idle let pending results drain before the count is taken, so the two later
        // fixes must add nothing.
        host.call(A, "stopLocation");
        Thread.sleep(500);
        host.idle();
        int fixes = location.payloads.size();
        host.gps(39.9, 116.4);
        Thread.sleep(500);
        host.gps(39.9, 116.4);
        assertEquals(fixes, location.payloads.size());
    }

    @Test
    public void showRoutePassesItsParamsAndEvents() throws Exception {
        Host host = start();
        String[] flags = {"needCalculateRouteWhenPresent", "needDestroyDriveManagerInstanceWhenNaviExit",
                "showExitNaviDialog", "useInnerVoice", "showCrossImage", "showRouteStrategyPreferenceView",
                "trafficEnabled", "multipleRouteNaviMode", "secondActionVisible", "scaleAutoChangeEnable",
                "drawBackUpOverlay"};
        JSONObject options = j("{start:{name:'S',poiId:'B1',coordinate:{latitude:1.5,longitude:2.5}},end:{coordinate:"
                + "{latitude:3.5}},wayPoints:[{name:'W'}],naviType:1,pageType:1,theme:2,naviMode:2,routeStrategy:10,"
                + "dayAndNightMode:1,broadcastMode:2,carDirectionMode:3,carInfo:{carNumber:'A1'}}");
        for (String flag : flags) {
            options.put(flag, true);
        }
        Host.Callback events = cb("route");
        // The numeric codes become enum names (naviType 1 → WALK, pageType 1 → NAVI, theme 2 →
        // BLACK). Missing name and poiId become '' and a missing longitude becomes 0.0. All other
        // options, including every flag, pass through unchanged.
        host.call(A, "showRoute", options, events);
        options.putAll(j("{naviType:'WALK',pageType:'NAVI',theme:'BLACK',wayPoints:[{name:'W',poiId:''}],"
                + "end:{name:'',poiId:'',coordinate:{latitude:3.5,longitude:0.0}}}"));
        same(options.toJSONString(), AmapNaviPage.getInstance().getParams());

        // Page callbacks are forwarded as {type, data}; onStopSpeaking carries no data.
        INaviInfoCallback page = AmapNaviPage.getInstance().getCallback();
        page.onArriveDestination(true);
        page.onCalculateRouteSuccess(new int[]{12});
        page.onStopSpeaking();
        same("[{type:'onArriveDestination',data:true},{type:'onCalculateRouteSuccess',data:[12]},{type:'onStopSpeaking'}]",
                events.payloads);
        host.call(A, "exitRoute");
        assertNull(AmapNaviPage.getInstance().getParams());
    }

    @Test
    public void routeParamsDefaults() throws Exception {
        Host host = start();
        // naviType 2, pageType 5 and theme 1 map to RIDE, ROUTE and WHITE. Out-of-range codes and
        // null options fall back to DRIVER, ROUTE and BLUE. An empty wayPoints list stays empty,
        // while a missing one gives null.
        String[][] cases = {{"{naviType:2,pageType:5,theme:1,wayPoints:[]}", "RIDE ROUTE WHITE []"},
                {"{naviType:7,theme:9}", "DRIVER ROUTE BLUE null"}, {null, "DRIVER ROUTE BLUE null"}};
        for (String[] c : cases) {
            host.call(A, "showRoute", c[0] == null ? null : j(c[0]), "callback");
            AmapNaviParams p = AmapNaviPage.getInstance().getParams();
            assertEquals(c[1], p.getNaviType() + " " + p.getPageType() + " " + p.getTheme() + " " + p.getWayPoints());
        }
    }

    @Test
    public void markersTakeHueThenPathThenBitmap() throws Exception {
        Host host = start();
        String bitmap = png(3, 2);
        // A hue takes precedence, so marker a keeps hue 120 with no path and no bitmap. Marker b
        // uses its path, but it is removed later.
        host.call(A, "addMarker", j("{title:'a',position:{latitude:1,longitude:2},zIndex:2,"
                + "bitmapDescriptor:{hue:120,path:'/p.png',bitmap:'" + bitmap + "'}}"));
        host.call(A, "addMarker", j("{title:'b',bitmapDescriptor:{path:'/p.png',bitmap:'" + bitmap + "'}}"));
        // The data-URI prefix is accepted, and the decoded bitmap is 3 pixels wide.
        host.call(A, "addMarker", j("{title:'c',bitmapDescriptor:{bitmap:'data:image/png;base64," + bitmap + "'}}"));
        host.call(A, "addMarker", j("{title:'d',bitmapDescriptor:{}}"));
        // Markers are matched by title: d starts with an empty descriptor and gets hue 30 from the
        // update.
        host.call(A, "updateMarker", j("{title:'d',bitmapDescriptor:{hue:30}}"));
        host.call(A, "removeMarker", j("{title:'b'}"));
        List<AMapNaviMarkerOptions> markers = AmapNaviPage.getInstance().getMarkers();
        StringBuilder all = new StringBuilder();
        for (AMapNaviMarkerOptions m : markers) {
            BitmapDescriptor d = m.getBitmapDescriptor();
            all.append(m.getTitle()).append(' ').append(d.getHue()).append(' ').append(d.getPath()).append(' ')
                    .append(d.getBitmap() == null ? 0 : d.getBitmap().getWidth()).append(", ");
        }
        assertEquals("a 120.0 null 0, c 0.0 null 3, d 30.0 null 0, ", all.toString());
        assertEquals("1.0 2.0 2.0", markers.get(0).getPosition().getLatitude() + " "
                + markers.get(0).getPosition().getLongitude() + " " + markers.get(0).getzIndex());
    }

    @Test
    public void navigation() throws Exception {
        Host host = start();
        Host.Callback events = cb("navi");
        host.call(A, "addAMapNaviListener", events);
        host.call(A, "setCarInfo", j("{carNumber:'A1'}"));
        // The drive route gets id 12 with strategy 3 and three points. The walk route with no
        // start fails with code 3 and takes no id, so the ride route gets 13.
        host.call(A, "calculateDriveRoute", j("{start:[{latitude:1,longitude:1}],end:[{latitude:2,longitude:2}],"
                + "wayPoints:[{latitude:1,longitude:2}],strategy:3}"));
        host.call(A, "calculateWalkRoute", j("{end:{latitude:2,longitude:2}}"));
        host.call(A, "calculateRideRoute", j("{start:{latitude:1,longitude:1},end:{latitude:2,longitude:2}}"));
        host.call(A, "startNavi", 1);
        same("[{type:'onCalculateRouteSuccess',data:{errorCode:0,routeid:[12]}},{type:'onCalculateRouteFailure',"
                + "data:{errorCode:3,errorDescription:'start point error'}},{type:'onCalculateRouteSuccess',"
                + "data:{errorCode:0,routeid:[13]}},{type:'onStartNavi',data:1}]", events.payloads);
        Host.Callback path = cb("path");
        host.call(A, "getNaviPath", 12, path);
        assertEquals("3 3", path.last().getIntValue("strategy") + " " + path.last().getJSONArray("coordList").size());
        AMapNavi navi = AMapNavi.getInstance(host.app);
        assertEquals("A1", navi.getCarInfo().getCarNumber());
        calls(host, A, navi, new Object[][]{{"pauseNavi", "mNaviPaused", true}, {"resumeNavi", "mNaviPaused", false},
                {"stopNavi", "mNaviType", -1}, {"startSpeak", "mSpeaking", true}, {"stopSpeak", "mSpeaking", false},
                {"setUseInnerVoice", true, "mUseInnerVoice", true}, {"startGPSNavi", "mGpsStarted", true}});
        // After the listener is removed, startNavi adds nothing, so the count stays at 4.
        host.call(A, "removeAMapNaviListener");
        host.call(A, "startNavi", 2);
        assertEquals(4, events.payloads.size());
    }

    @Test
    public void distanceAndArea() throws Exception {
        Host host = start();
        JSONObject a = j("{latitude:60,longitude:0}");
        // At latitude 60, 1° of longitude is about 111.2 km × cos 60° ≈ 55.6 km.
        assertEquals(55597, (float) host.call(A, "calculateLineDistance", a, j("{latitude:60,longitude:1}")), 50);
        assertEquals(6.088e9, (float) host.call(A, "calculateArea", a, j("{latitude:61,longitude:1}")), 0.01e9);
    }

    @Test
    public void converterNullRules() {
        // null and an empty object give null and latitude 0.0 respectively. A null list gives an
        // empty list.
        List<NaviLatLng> list = VelrotorAMapConverter.convertToNaviLatLngs(JSON.parseArray("[null,{}]"));
        assertEquals("null null 0 null 0.0", VelrotorAMapConverter.convertToLatLng(null) + " "
                + VelrotorAMapConverter.convertToNaviLatLng(null) + " "
                + VelrotorAMapConverter.convertToNaviLatLngs(null).size() + " " + list.get(0) + " " + list.get(1).getLatitude());
    }
}
