/*
 * Drives the location module through Host the way page script would, and uses AMapGeoFenceManager
 * directly. Each test starts a fresh host. Results are checked through callback payloads, through
 * Robolectric shadows, or through the option object read by reflection from the manager's location
 * client. The geofence test points HTTP and HTTPS proxy settings at a local address while it runs
 * and clears them in a finally block, so later tests see no proxy.
 */
package com.velrotor.amap.loc;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.AMapLocationClientOption;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

import static com.velrotor.amap.Kit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** AMap-Loc and AMapGeoFenceManager. */
@RunWith(RobolectricTestRunner.class)
public class VelrotorAMapLocTest {
    private static final String LOC = "AMap-Loc";

    @Test
    public void permissionSettingAndFix() throws Exception {
        Host host = start();
        Host.Callback permission = cb("permission");
        // The request code comes from the activity's last permission request, so the module can be
        // answered with a code that matches and with one that does not.
        host.call(LOC, "checkLocationPermission", permission);
        int code = shadowOf(host.activity).getLastRequestedPermission().requestCode;
        WXModule module = host.get(LOC);
        // The answer with code + 1 must be ignored and leave the callback empty; the matching code
        // with empty arrays then counts as a denial.
        module.onRequestPermissionsResult(code + 1, new String[0], new int[0]);
        assertTrue(permission.payloads.isEmpty());
        module.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertEquals(j("{result:false,msg:'location permission denied'}"), permission.last());
        // This request is answered through Host.answerPermissions, which grants it through the
        // activity and then forwards the answer to the module.
        host.call(LOC, "checkLocationPermission", permission);
        host.answerPermissions(true);
        assertEquals(j("{result:true,msg:'location permission granted'}"), permission.last());
        // The permission is now granted, so this check answers at once and brings the payload
        // count to 3 without a further answer.
        host.call(LOC, "checkLocationPermission", permission);
        assertEquals(3, permission.payloads.size());

        // Opening settings must start the app-details settings screen with a package: URI for this
        // application.
        host.call(LOC, "openSetting");
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:" + host.app.getPackageName(), intent.getDataString());

        Host.Callback location = cb("location");
        host.call(LOC, "setLocationCallback", location);
        // locationMode 1 is set before startLocation, and the data of the payload returned by fix
        // must lie within 0.01 degree of the expected coordinates.
        host.call(LOC, "setLocationOption", j("{locationMode:1}"));
        host.call(LOC, "startLocation");
        JSONObject data = fix(host, location).getJSONObject("data");
        assertEquals(39.9087, data.getDoubleValue("latitude"), 0.01);
        assertEquals(116.3975, data.getDoubleValue("longitude"), 0.01);
    }

    @Test
    public void setLocationOptionMapsEveryKey() throws Exception {
        Host host = start();
        // The manager singleton's client is read once; each later read walks its fields b and then
        // H to reach the option object current after a call.
        Object client = fieldValue(VelrotorAMapLocManager.getInstance(), "mLocationClient");
        host.call(LOC, "setLocationOption", j("{locationMode:1,interval:5000,needAddress:false,onceLocation:true,"
                + "onceLocationLatest:true,mockEnable:false,httpTimeOut:20000,locationCacheEnable:false,"
                + "lastLocationLifeCycle:60000,locationProtocol:1,geoLanguage:2,sensorEnable:true,wifiScan:false,"
                + "wifiActiveScan:false,gpsFirst:true,gpsFirstTimeout:10000,deviceModeDistanceFilter:10,"
                + "killProcess:true,offset:false}"));
        AMapLocationClientOption o = (AMapLocationClientOption) fieldValue(fieldValue(client, "b"), "H");
        // The expected text shows the key mapping: locationMode 1 gives Device_Sensors,
        // locationProtocol 1 gives HTTPS and geoLanguage 2 gives EN, while locationPurpose, not
        // given, stays null.
        assertEquals("interval:5000#isOnceLocation:true#locationMode:Device_Sensors#locationProtocol:HTTPS#isMockEnable:"
                + "false#isKillProcess:true#isGpsFirst:true#isNeedAddress:false#isWifiActiveScan:false#wifiScan:false#"
                + "httpTimeOut:20000#isLocationCacheEnable:false#isOnceLocationLatest:true#sensorEnable:true#geoLanguage:"
                + "EN#locationPurpose:null#callback:false#time:1500#", o.toString());
        assertEquals("60000 10000 10.0 false", o.getLastLocationLifeCycle() + " " + o.getGpsFirstTimeout() + " "
                + o.getDeviceModeDistanceFilter() + " " + o.isOffset());
        // Each case sets only a few keys. Out-of-range locationMode 9 falls back to
        // Hight_Accuracy, geoLanguage 7 to DEFAULT, and locationPurpose 9 to null.
        String[][] cases = {{"{locationMode:0,geoLanguage:1,locationProtocol:0}", "Battery_Saving ZH HTTP null"},
                {"{locationMode:2,geoLanguage:0}", "Hight_Accuracy DEFAULT HTTP null"},
                {"{locationMode:9,geoLanguage:7}", "Hight_Accuracy DEFAULT HTTP null"},
                {"{locationPurpose:0}", "Hight_Accuracy DEFAULT HTTP SignIn"},
                {"{locationPurpose:1}", "Hight_Accuracy DEFAULT HTTP Transport"},
                {"{locationPurpose:2}", "Hight_Accuracy DEFAULT HTTP Sport"},
                {"{locationPurpose:9}", "Hight_Accuracy DEFAULT HTTP null"}};
        for (String[] c : cases) {
            host.call(LOC, "setLocationOption", j(c[0]));
            o = (AMapLocationClientOption) fieldValue(fieldValue(client, "b"), "H");
            assertEquals(c[0] + " " + c[1], c[0] + " " + o.getLocationMode() + " " + o.getGeoLanguage() + " "
                    + o.getLocationProtocol() + " " + o.getLocationPurpose());
        }
        // The interval after the loop is 2000, not the 5000 set by the first call, so a call with
        // keys does not carry that earlier interval over.
        assertEquals(2000, o.getInterval());
        // An empty object, by contrast, leaves the very same option object in place.
        host.call(LOC, "setLocationOption", j("{}"));
        assertSame(o, fieldValue(fieldValue(client, "b"), "H"));
    }

    /** Nothing in the plug-in calls AMapGeoFenceManager: it is used directly, as it stands. */
    @Test
    public void geoFencesAddAndRemove() throws Exception {
        Host host = start();
        AMapGeoFenceManager manager = AMapGeoFenceManager.getInstance();
        // HTTP and HTTPS proxy properties are set for this test only; the finally block removes
        // all four again.
        String[] proxy = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
        for (int i = 0; i < 4; i++) {
            System.setProperty(proxy[i], i % 2 == 0 ? "127.0.0.1" : "9"); // online fences fail at once
        }
        try {
            // There are six entries. Round and polygon are built from the given points, keyword,
            // nearby and district need a network search, and 'bogus' matches no type. The
            // upper-case 'POLYGON' must still yield a polygon.
            manager.addGeoFence(host.app, j("{geoFences:[{type:'round',customId:'r',point:{latitude:30,longitude:120},"
                    + "radius:500},{type:'POLYGON',customId:'p',points:[{latitude:30,longitude:120},{latitude:31,"
                    + "longitude:120},{latitude:31,longitude:121}]},{type:'keyword',customId:'k',keyword:'KFC',radius:9},"
                    + "{type:'nearby',customId:'n',keyword:'KFC',city:'Beijing'},{type:'district',keyword:'Haidian'},"
                    + "{type:'bogus'}]}"));
            GeoFenceClient client = (GeoFenceClient) fieldValue(manager, "mGeoFenceClient");
            // The handler read through fields b and k has its own looper; idling it and then the
            // main looper lets queued fence work and its callbacks finish before the count.
            Handler handler = (Handler) fieldValue(fieldValue(client, "b"), "k");
            shadowOf(handler.getLooper()).idle();
            host.idle();
            List<GeoFence> fences = client.getAllGeoFence();
            // Only the round fence (type 0, radius 500) and the polygon (type 1) remain, in the
            // order given.
            assertEquals(2, fences.size());
            assertEquals("r 0 500.0, p 1", fences.get(0).getCustomId() + " " + fences.get(0).getType() + " "
                    + fences.get(0).getRadius() + ", " + fences.get(1).getCustomId() + " " + fences.get(1).getType());
            manager.removeGeoFence();
            handler.getLooper().getThread().join(2000); // removal ends that thread
            assertTrue(client.getAllGeoFence().isEmpty());
        } finally {
            for (String p : proxy) {
                System.clearProperty(p);
            }
        }
    }

    @Test
    public void geoFenceReceiver() throws Exception {
        Host host = start();
        AMapGeoFenceManager manager = AMapGeoFenceManager.getInstance();
        Intent fence = new Intent(AMapGeoFenceManager.GEOFENCE_BROADCAST_ACTION);
        // One registration must cover both the fence broadcast action and connectivity changes.
        manager.registerReceiver(host.app);
        assertTrue(shadowOf(host.app).hasReceiverForIntent(fence));
        assertTrue(shadowOf(host.app).hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
        // A fence broadcast with event 1 is dispatched on the main looper; nothing is asserted
        // about it beyond running without an exception.
        host.app.sendBroadcast(fence.putExtra("event", 1));
        host.idle();
        // After unregistering, no receiver is left for the fence action.
        manager.unregisterReceiver(host.app);
        assertFalse(shadowOf(host.app).hasReceiverForIntent(fence));
    }
}
