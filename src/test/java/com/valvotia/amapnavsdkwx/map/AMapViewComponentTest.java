/*
 * Tests of the amap_view component: settings forwarded to its AMap, routes drawn only from engine
 * events, camera moves and fitting, and cleanup on destroy. Before each test the AMap is taken
 * from the component's host view, and assertions read its overlays, camera bounds, padding and
 * position. Routes that reach the map are calculated through the N module rather than the view,
 * and drawTwoRoutes supplies a known pair of them.
 */
package com.valvotia.amapnavsdkwx.map;

import static com.valvotia.amapnavsdkwx.AMapNavSdkWXModuleTest.j;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.view.RouteOverLay;
import com.valvotia.amapnavsdkwx.AMapNavSdkWXModuleTest;
import com.velrotor.amap.VelrotorAMapManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AMapViewComponentTest {
    static final String V = "amap_view", N = "AMap-Navi";
    static final String A = "{latitude:30,longitude:120}", B = "{latitude:30.01,longitude:120}";
    final Host.Callback cb = new Host.Callback("path");
    Host host;
    AMap map;

    @Before
    public void start() throws Exception {
        host = AMapNavSdkWXModuleTest.start(null);
        // The map all assertions read: the AMap behind the component's host view.
        map = ((AMapViewComponent) host.get(V)).getHostView().getAMap();
    }

    /**
     * Passing an empty style object to setMyLocationStyle still leaves the location style with an
     * interval of 2000.
     */
    @Test
    public void mapSettings() throws Exception {
        host.call(V, "setMapType", 2);
        host.call(V, "setTrafficEnabled", true);
        host.call(V, "setMapLanguage", "en");
        host.call(V, "setMyLocationEnabled", true);
        host.call(V, "showIndoorMap", true);
        host.call(V, "setMyLocationStyle", j("{}"));
        host.call(V, "setZoomControlsEnabled", false);
        host.call(V, "setCompassEnabled", true);
        host.call(V, "setMyLocationButtonEnabled", true);
        host.call(V, "setScaleControlsEnabled", true);
        host.call(V, "setLogoPosition", 2);
        UiSettings ui = map.getUiSettings();
        assertEquals(2, map.getMapType());
        assertTrue(map.isTrafficEnabled() && map.isMyLocationEnabled() && map.isIndoorMapShown());
        assertEquals("en", map.getMapLanguage());
        assertEquals(2000, map.getMyLocationStyle().getInterval());
        assertTrue(!ui.isZoomControlsEnabled() && ui.isCompassEnabled() && ui.isMyLocationButtonEnabled() && ui.isScaleControlsEnabled());
        assertEquals(2, ui.getLogoPosition());
    }

    /**
     * Route calls on the view itself draw nothing, call no callback and add no engine path.
     * Overlays appear only when the N module's calculations reach the view.
     */
    @Test
    public void routesBehindGateDrawnFromEngineAndRemoved() throws Exception {
        host.call(V, "setPathCallback", cb);
        host.call(V, "calculateDriveRoute", j("{start:[" + A + "],end:[" + B + "]}"));
        host.call(V, "calculateWalkRoute", j("{start:" + A + ",end:" + B + "}"));
        host.call(V, "calculateRideRoute", j("{start:" + A + ",end:" + B + "}"));
        assertTrue(map.getOverlays().isEmpty() && cb.payloads.isEmpty());
        assertTrue(AMapNavi.getInstance(host.app).getNaviPaths().isEmpty());
        drawTwoRoutes();
        AMapCalcRouteResult again = new AMapCalcRouteResult();
        again.setRouteid(new int[]{12});
        ((AMapViewComponent) host.get(V)).getHostView().onCalculateRouteSuccess(again);
        assertEquals(2, map.getOverlays().size());
        // Each path callback payload is an array of {routeid, path}.
        JSONObject first = ((JSONArray) cb.payloads.get(0)).getJSONObject(0);
        assertEquals(12, first.getIntValue("routeid"));
        assertEquals(2, first.getJSONObject("path").getJSONArray("coordList").size());
        host.call(V, "removeRoute", 12);
        assertEquals(1, map.getOverlays().size());
        // Once route 12 is removed, only the ride route from B remains.
        assertEquals(30.01, ((RouteOverLay) map.getOverlays().get(0)).getAMapNaviPath().getStartPoint().getLatitude(), 0);
        host.call(V, "removeAllRoutes");
        assertTrue(map.getOverlays().isEmpty());
    }

    /**
     * The walk route A→B and the ride route B→(30, 120.02) together span latitude 30–30.01 and
     * longitude 120–120.02, which are the bounds setFitView is expected to produce.
     */
    void drawTwoRoutes() throws Exception {
        host.call(N, "calculateWalkRoute", j("{start:" + A + ",end:" + B + "}"));
        host.call(N, "calculateRideRoute", j("{start:" + B + ",end:{latitude:30,longitude:120.02}}"));
    }

    /**
     * setFitView with no routes leaves the bounds null. Drawing routes resets the tilt from 30 to
     * 0. An unknown route id is ignored. Destroy clears the overlays but keeps the same AMapNavi
     * instance, later routes draw nothing, and the manager saves no state.
     */
    @Test
    public void fitViewTiltUnknownRouteAndDestroy() throws Exception {
        host.call(V, "setFitView");
        assertNull(map.getCameraBounds());
        host.call(V, "moveCamera", j("{tilt:30}"));
        drawTwoRoutes();
        assertEquals(0, map.getCameraPosition().tilt, 0);
        host.call(V, "removeRoute", 99);
        host.call(V, "setFitView");
        assertEquals("southwest=lat/lng: (30.0,120.0) northeast=lat/lng: (30.01,120.02)", map.getCameraBounds().toString());
        assertEquals(50, map.getCameraPadding());
        AMapNavi navi = AMapNavi.getInstance(host.app);
        host.lifecycle("pause");
        host.lifecycle("resume");
        host.lifecycle("destroy");
        assertTrue(map.getOverlays().isEmpty());
        assertSame(navi, AMapNavi.getInstance(host.app));
        drawTwoRoutes();
        assertTrue(map.getOverlays().isEmpty());
        Bundle saved = new Bundle();
        VelrotorAMapManager.getInstance().onActivitySaveInstanceState(saved);
        assertTrue(saved.isEmpty());
    }

    /**
     * Builds the view class directly with the activity, without going through the host.
     * trafficLineVisible true must show up on the drawn overlay.
     */
    @Test
    public void otherVersionReadsTrafficLineVisible() throws Exception {
        com.valvotia.amapnavsdkwx.AMapView view = new com.valvotia.amapnavsdkwx.AMapView(host.activity);
        view.calculateDriveRoute(j("{start:[" + A + "],end:[" + B + "],trafficLineVisible:true}"));
        assertTrue(((RouteOverLay) view.getAMap().getOverlays().get(0)).isTrafficLine());
    }

    /**
     * With one point and centerPoint (30, 120), the point (31, 121) is mirrored to (29, 119) to
     * form the bounds, with the default padding of 50.
     */
    @Test
    public void moveCameraMirrorsPointsOrSetsPosition() throws Exception {
        host.call(V, "moveCamera", j("{points:[{latitude:31,longitude:121}],centerPoint:{latitude:30,longitude:120}}"));
        assertEquals("southwest=lat/lng: (29.0,119.0) northeast=lat/lng: (31.0,121.0)", map.getCameraBounds().toString());
        assertEquals(50, map.getCameraPadding());
        host.call(V, "moveCamera", j("{points:[" + A + "," + B + "],padding:10}"));
        assertEquals("southwest=lat/lng: (30.0,120.0) northeast=lat/lng: (30.01,120.0)", map.getCameraBounds().toString());
        assertEquals(10, map.getCameraPadding());
        // An empty points list falls back to the explicit zoom, bearing, tilt and position fields.
        host.call(V, "moveCamera", j("{points:[],zoom:15,bearing:90,tilt:30,latitude:31,longitude:121}"));
        assertEquals("target=lat/lng: (31.0,121.0) zoom=15.0 tilt=30.0 bearing=90.0", map.getCameraPosition().toString());
        // Fields that are left out keep their current values, so only zoom changes. A null
        // argument changes nothing.
        host.call(V, "moveCamera", j("{zoom:5,latitude:31}"));
        assertEquals("target=lat/lng: (31.0,121.0) zoom=5.0 tilt=30.0 bearing=90.0", map.getCameraPosition().toString());
        host.call(V, "moveCamera", (Object) null);
        assertEquals(5, map.getCameraPosition().zoom, 0);
    }
}
