/*
 * Exercises the amap_view component and the AMap-Map module through Host, reading results back
 * from the AMap objects behind the views. The camera helper joins position, bounds and padding
 * into one string, so a single assertion checks a whole camera move. saved asks the manager what
 * it would store; two tests end by checking that nothing is left once destroy has run.
 */
package com.velrotor.amap.map;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.view.RouteOverLay;
import com.velrotor.amap.VelrotorAMapManager;
import com.velrotor.amap.navi.VelrotorAMapNaviComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

import static com.velrotor.amap.Kit.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VelrotorAMapMapTest {
    private static final String V = "amap_view";

    /**
     * Host.get creates the component on first use and returns the cached one afterwards, so every
     * read sees the same map.
     */
    private static AMap map(Host host) throws Exception {
        return host.<VelrotorAMapViewComponent>get(V).getHostView().getAMap();
    }

    private static String camera(AMap map) {
        CameraPosition c = map.getCameraPosition();
        LatLngBounds b = map.getCameraBounds();
        // Bounds and padding are appended only when the map reports camera bounds, so a plain
        // position move gives five fields and a fit to points adds three more.
        return c.target.latitude + " " + c.target.longitude + " " + c.zoom + " " + c.tilt + " " + c.bearing
                + (b == null ? "" : " " + b.southwest + " " + b.northeast + " " + map.getCameraPadding());
    }

    /** What the manager saves once the views are destroyed. */
    private static Bundle saved() {
        Bundle saved = new Bundle();
        VelrotorAMapManager.getInstance().onActivitySaveInstanceState(saved);
        return saved;
    }

    @Test
    public void mapModuleClearsNaviViewMap() throws Exception {
        Host host = start();
        // Clearing before any navi view exists must not fail.
        host.call("AMap-Map", "clear");
        // The walk route gives amap_view's map one overlay; the navi view is created by the next
        // line, and a plain string is added to its map's overlay list.
        host.call(V, "calculateWalkRoute", j("{start:{latitude:1,longitude:1},end:{latitude:2,longitude:2}}"));
        AMap navi = host.<VelrotorAMapNaviComponent>get("amap_navi_view").getHostView().getMapNaviView().getMap();
        navi.getOverlays().add("marker");
        // clear empties the navi view's map only: the route overlay on amap_view stays.
        host.call("AMap-Map", "clear");
        assertTrue(navi.getOverlays().isEmpty());
        assertEquals(1, map(host).getOverlays().size());
        navi.getOverlays().add("marker");
        navi.setMyLocationEnabled(true);
        // clear2(false) removes overlays but leaves my-location on; clear2(true) also turns it
        // off.
        host.call("AMap-Map", "clear2", false);
        assertTrue(navi.getOverlays().isEmpty() && navi.isMyLocationEnabled());
        host.call("AMap-Map", "clear2", true);
        assertFalse(navi.isMyLocationEnabled());
        // After destroy the manager has nothing to save.
        host.lifecycle("destroy");
        assertTrue(saved().isEmpty());
    }

    @Test
    public void mapSettings() throws Exception {
        Host host = start();
        // Each row is a method name and its single argument, sent in order.
        Object[][] calls = {{"setMapType", 3}, {"setTrafficEnabled", true}, {"setMapLanguage", "en"},
                {"showIndoorMap", true}, {"setMyLocationEnabled", true}, {"setMyLocationStyle", j("{}")},
                {"setZoomControlsEnabled", false}, {"setCompassEnabled", true}, {"setMyLocationButtonEnabled", true},
                {"setScaleControlsEnabled", true}, {"setLogoPosition", 2}};
        for (Object[] c : calls) {
            host.call(V, (String) c[0], c[1]);
        }
        AMap map = map(host);
        UiSettings ui = map.getUiSettings();
        // An empty style object leaves the style interval at 2000, and logo position 2 reads back
        // unchanged.
        assertEquals("3 true en true true 2000 false true true true 2", map.getMapType() + " " + map.isTrafficEnabled()
                + " " + map.getMapLanguage() + " " + map.isIndoorMapShown() + " " + map.isMyLocationEnabled() + " "
                + map.getMyLocationStyle().getInterval() + " " + ui.isZoomControlsEnabled() + " " + ui.isCompassEnabled()
                + " " + ui.isMyLocationButtonEnabled() + " " + ui.isScaleControlsEnabled() + " " + ui.getLogoPosition());
    }

    @Test
    public void routesPathCallbackFitViewAndDestroy() throws Exception {
        Host host = start();
        Host.Callback paths = cb("paths");
        // Route results reach this callback as arrays of path objects.
        host.call(V, "setPathCallback", paths);
        AMap map = map(host);
        host.call(V, "moveCamera", j("{latitude:30,longitude:120,zoom:5,tilt:45}"));
        // With no routes yet, setFitView leaves the camera as moveCamera set it, and no bounds are
        // reported.
        host.call(V, "setFitView");
        assertEquals("30.0 120.0 5.0 45.0 0.0", camera(map));

        // The drive route gets id 12 and three coordinates: start, way point and end. The walk
        // route gets 13. A ride route with no end adds no payload, so only two arrive.
        host.call(V, "calculateDriveRoute", j("{start:[{latitude:1,longitude:1}],end:[{latitude:3,longitude:3}],"
                + "wayPoints:[{latitude:2,longitude:2}],strategy:2,carInfo:{carNumber:'A1'},trafficLineVisible:true}"));
        host.call(V, "calculateWalkRoute", j("{start:{latitude:0,longitude:0},end:{latitude:1,longitude:1},"
                + "trafficLineVisible:false}"));
        host.call(V, "calculateRideRoute", j("{start:{latitude:0,longitude:0}}"));
        JSONObject drive = ((JSONArray) paths.payloads.get(0)).getJSONObject(0);
        assertEquals("2 12 3 13 A1", paths.payloads.size() + " " + drive.get("routeid") + " "
                + drive.getJSONObject("path").getJSONArray("coordList").size() + " "
                + ((JSONArray) paths.payloads.get(1)).getJSONObject(0).get("routeid") + " "
                + AMapNavi.getInstance(host.app).getCarInfo().getCarNumber());
        List<Object> overlays = map.getOverlays();
        // The drive overlay draws the traffic line and the walk overlay does not, as each call
        // asked; tilt reads 0 after routes are drawn, although moveCamera set 45.
        assertEquals("2 true false 0.0", overlays.size() + " " + ((RouteOverLay) overlays.get(0)).isTrafficLine()
                + " " + ((RouteOverLay) overlays.get(1)).isTrafficLine() + " " + map.getCameraPosition().tilt);

        host.call(V, "setFitView");
        // With routes drawn, the fit spans (0,0) to (3,3), is centred at 1.5,1.5 and uses padding
        // 50.
        assertEquals("1.5 1.5 5.0 0.0 0.0 lat/lng: (0.0,0.0) lat/lng: (3.0,3.0) 50", camera(map));
        // Unknown id 99 is ignored; removing 12 leaves the walk overlay, whose path has 2
        // coordinates.
        host.call(V, "removeRoute", 99);
        host.call(V, "removeRoute", 12);
        assertEquals(2, ((RouteOverLay) overlays.get(0)).getAMapNaviPath().getCoordList().size());
        host.call(V, "removeAllRoutes");
        assertTrue(overlays.isEmpty());

        // The same success result with ids 99 and 12 is sent twice. The last payload lists one
        // path and the map holds one overlay, so 99 is dropped and the repeat of 12 adds no second
        // overlay.
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setRouteid(new int[]{99, 12});
        host.<VelrotorAMapViewComponent>get(V).getHostView().onCalculateRouteSuccess(result);
        host.<VelrotorAMapViewComponent>get(V).getHostView().onCalculateRouteSuccess(result);
        assertEquals("1 1", ((JSONArray) paths.payloads.get(3)).size() + " " + overlays.size());

        // The AMapNavi instance is kept so that destroy can be seen replacing it.
        AMapNavi navi = AMapNavi.getInstance(host.app);
        host.lifecycle("destroy");
        assertTrue(overlays.isEmpty() && saved().isEmpty());
        assertNotSame(navi, AMapNavi.getInstance(host.app));
    }

    @Test
    public void moveCameraRules() throws Exception {
        Host host = start();
        AMap map = map(host);
        // Centre 30,120 with points up to one degree away: the expected bounds mirror the points
        // about the centre, (29,119) to (31,121). The centre is kept, padding defaults to 50, and
        // zoom reads 10 rather than the 9 requested.
        host.call(V, "moveCamera", j("{centerPoint:{latitude:30,longitude:120},points:[{latitude:31,longitude:121},"
                + "{latitude:30.5,longitude:119.5}],zoom:9}"));
        assertEquals("30.0 120.0 10.0 0.0 0.0 lat/lng: (29.0,119.0) lat/lng: (31.0,121.0) 50", camera(map));
        // Without a centre, the bounds are the points' own box, centred at 30.5,121.5, with the
        // given padding of 10.
        host.call(V, "moveCamera", j("{points:[{latitude:31,longitude:121},{latitude:30,longitude:122}],padding:10}"));
        assertEquals("30.5 121.5 10.0 0.0 0.0 lat/lng: (30.0,121.0) lat/lng: (31.0,122.0) 10", camera(map));
        // An empty points list falls through to a plain position move, and the null argument that
        // follows changes nothing.
        host.call(V, "moveCamera", j("{points:[],latitude:20,longitude:110,zoom:15,tilt:30,bearing:90}"));
        host.call(V, "moveCamera", (Object) null);
        assertTrue(camera(map).startsWith("20.0 110.0 15.0 30.0 90.0 "));
        // Zoom alone keeps target, tilt and bearing.
        host.call(V, "moveCamera", j("{zoom:12}"));
        assertTrue(camera(map).startsWith("20.0 110.0 12.0 30.0 90.0 "));
    }
}
