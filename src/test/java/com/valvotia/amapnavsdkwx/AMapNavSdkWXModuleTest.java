/*
 * Robolectric tests that drive the AMapNavSdkWX plug-in through Host, which starts it from its
 * package.json, dispatches calls to modules and components by registered name, and records what
 * each Host.Callback receives. A fresh Host is built before every test. Tests call plug-in methods
 * by name, then feed GPS fixes or navigation data, and assert on the recorded payloads or on the
 * AMapNavi and AmapNaviPage singletons. Where a loop sends one method name to M, N and V, each of
 * those registrations must produce the same effect on the shared engine. Location tests depend on
 * real time passing, so the fix helper polls with sleeps and runs queued main-thread work between
 * polls.
 */
package com.valvotia.amapnavsdkwx;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.PowerManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.valvotia.amapnavsdkwx.loc.AMapLocManager;
import com.valvotia.amapnavsdkwx.loc.AMapLocService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.lang.reflect.Field;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AMapNavSdkWXModuleTest {
    /**
     * The three names the host registers: the plug-in module, the navigation module and the
     * navigation view component.
     */
    static final String M = "AMapNavSdkWX", N = "AMap-Navi", V = "amap_navi_view";
    /**
     * A and B differ by 0.01 degree of latitude: 0.01 × about 111.2 km per degree is about 1112 m,
     * which is the walk path length routesPathsAndCarInfo expects.
     */
    static final String A = "{latitude:30,longitude:120}", B = "{latitude:30.01,longitude:120}";
    /**
     * Records every payload delivered to it, in order. JUnit builds a new test instance for each
     * test, so the list starts empty every time.
     */
    final Host.Callback cb = new Host.Callback("cb");
    Host host;

    /**
     * fastjson accepts unquoted keys and single-quoted strings, so tests can write compact
     * literals such as A. The method is public static so the other test classes can reuse it.
     */
    public static JSONObject j(String s) {
        return JSON.parseObject(s);
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * saved is handed to the plug-in as its saved instance state; null means a fresh start.
     * VelrotorAMapTest passes a Bundle to check that the camera is restored.
     */
    public static Host start(Bundle saved) throws Exception {
        return new Host().start("nativeplugins/AMapNavSdkWX/package.json", saved);
    }

    @Before
    public void start() throws Exception {
        host = start(null);
    }

    /**
     * Waits up to 50 × 100 ms (about 5 s) and pushes a GPS fix every fifth round, so roughly every
     * 500 ms. It returns early only when a payload newer than the count on entry has arrived and
     * the latest payload has code 0. On timeout it returns silently and leaves the check to the
     * caller's assertions.
     */
    void fix(double lat) throws Exception {
        int n = cb.payloads.size();
        for (int i = 0; i < 50 && (cb.payloads.size() == n || cb.last().getIntValue("code") != 0); i++) {
            if (i % 5 == 0) {
                host.gps(lat, 120);
            }
            Thread.sleep(100);
            // Runs queued main-thread tasks so the location result is actually delivered to cb.
            host.idle();
        }
    }

    /**
     * Both location permissions must be granted before startLocation. After stopLocation, a second
     * fix run gets no new payload, so it waits the full 5 s, and the payload count must not
     * change.
     */
    @Test
    public void locationReportsFixesUntilStopped() throws Exception {
        shadowOf(host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        host.call(M, "setLocationOption", j("{interval:2000,needAddress:false}"));
        host.call(M, "setLocationCallback", cb);
        host.call(M, "startLocation");
        fix(30);
        assertEquals(0, cb.last().getIntValue("code"));
        assertEquals(30, cb.last().getJSONObject("data").getDoubleValue("latitude"), 0.01);
        assertEquals(120, cb.last().getJSONObject("data").getDoubleValue("longitude"), 0.01);
        host.call(M, "stopLocation");
        int n = cb.payloads.size();
        fix(30.1);
        assertEquals(n, cb.payloads.size());
    }

    /**
     * Returns raw booleans, not JSON objects. The first call runs before the shadow flag is set
     * and reports false; the second reports true.
     */
    @Test
    public void batteryOptimizations() throws Exception {
        host.call(M, "isIgnoringBatteryOptimizations", cb);
        shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(host.app.getPackageName(), true);
        host.call(M, "isIgnoringBatteryOptimizations", cb);
        assertEquals(java.util.Arrays.asList(false, true), cb.payloads);
    }

    /**
     * startAlarm must schedule a repeating alarm with a 60000 ms interval whose PendingIntent
     * starts AMapLocService. The test then starts the service itself with startCommand and checks
     * that a fix reaches the callback. stopAlarm must cancel the alarm and stop that service.
     */
    @Test
    public void alarmStartsLocationServiceEveryMinute() throws Exception {
        shadowOf(host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        host.call(M, "setLocationCallback", cb);
        host.call(M, "startAlarm");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isServiceIntent());
        assertEquals(AMapLocService.class.getName(), operation.getSavedIntent().getComponent().getClassName());
        Robolectric.buildService(AMapLocService.class).create().startCommand(0, 1);
        fix(30);
        assertEquals(0, cb.last().getIntValue("code"));
        host.call(M, "stopAlarm");
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(AMapLocService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        host.call(M, "stopLocation");
    }

    /**
     * With only this setup, the page params stay null after showRoute, and startNavi and
     * startGPSNavi under any of the three names send no events and leave GPS not ready.
     */
    @Test
    public void routePageAndNavigationStayBehindLicenceGate() throws Exception {
        host.call(M, "setAMapNaviViewListener", cb);
        host.call(M, "calculateWalkRoute", j("{start:" + A + ",end:" + B + "}"));
        host.call(M, "showRoute", j("{end:{name:'E',coordinate:" + B + "}}"), new Host.Callback("page"));
        assertNull(AmapNaviPage.getInstance().getParams());
        int n = cb.payloads.size();
        for (String t : new String[]{M, N, V}) {
            host.call(t, "startNavi", 1);
            host.call(t, "startGPSNavi");
        }
        assertEquals(n, cb.payloads.size());
        assertFalse(AMapNavi.getInstance(host.app).isGpsReady());
        // Opens the route page directly with empty params so that exitRoute has something to
        // close, which it does by clearing the params.
        AmapNaviPage.getInstance().showRouteActivity(host.activity, new AmapNaviParams(null, null, null, null, null), null);
        host.call(M, "exitRoute");
        assertNull(AmapNaviPage.getInstance().getParams());
    }

    /**
     * Events arrive as {type, data}. Serialised, the route success carries data as the id list
     * [12], while reading data back as an object still exposes a routeid array.
     */
    @Test
    public void naviEventsReachListenerAsTypeAndData() throws Exception {
        host.call(M, "setAMapNaviViewListener", cb);
        host.call(M, "calculateWalkRoute", j("{start:" + A + ",end:" + B + "}"));
        assertEquals(j("{type:'onCalculateRouteSuccess',data:[12]}"), j(JSON.toJSONString(cb.payloads.get(0))));
        assertEquals(12, cb.last().getJSONObject("data").getJSONArray("routeid").get(0));
        AMapNavi navi = AMapNavi.getInstance(host.app);
        // Extra GPS data must be enabled before setExtraGPSData, which then reaches the listener
        // as onLocationChange with the point under coord.
        navi.setIsUseExtraGPSData(true);
        Location l = new Location("gps");
        l.setLatitude(31);
        l.setLongitude(121);
        navi.setExtraGPSData(1, l);
        assertEquals("onLocationChange", cb.last().getString("type"));
        assertEquals(31, cb.last().getJSONObject("data").getJSONObject("coord").getDoubleValue("latitude"), 0);
    }

    /**
     * A walk route with no start fails exactly once, with errorCode 3. Setting a listener through
     * N replaces cb, so the ride route's two events go only to second.
     */
    @Test
    public void failureSentOnceAndNewestListenerWins() throws Exception {
        host.call(M, "setAMapNaviViewListener", cb);
        host.call(M, "calculateWalkRoute", j("{end:" + B + "}"));
        assertEquals(1, cb.payloads.size());
        assertEquals("onCalculateRouteFailure", cb.last().getString("type"));
        assertEquals(3, cb.last().getJSONObject("data").getIntValue("errorCode"));
        Host.Callback second = new Host.Callback("second");
        host.call(N, "setAMapNaviViewListener", second);
        host.call(N, "calculateRideRoute", j("{start:" + A + ",end:" + B + "}"));
        assertEquals(1, cb.payloads.size());
        assertEquals(2, second.payloads.size());
    }

    /**
     * Each calculation takes the next route id from 12 up. Under M the drive, walk and ride routes
     * get ids 12, 13 and 14; under N they get 15, 16 and 17, hence id += 3.
     */
    @Test
    public void routesPathsAndCarInfo() throws Exception {
        int id = 12;
        for (String t : new String[]{M, N}) {
            // The drive route has one start, one way point and one end, which gives 3 points in
            // coordList. strategy 10 is passed through to the path unchanged.
            host.call(t, "calculateDriveRoute", j("{start:[" + A + "],wayPoints:[{latitude:30,longitude:120.01}],end:[" + B + "],strategy:10}"));
            host.call(t, "calculateWalkRoute", j("{start:" + A + ",end:" + B + "}"));
            host.call(t, "calculateRideRoute", j("{start:" + B + ",end:" + A + "}"));
            host.call(t, "getNaviPath", id, cb);
            assertEquals(3, cb.last().getJSONArray("coordList").size());
            assertEquals(10, cb.last().getIntValue("strategy"));
            host.call(t, "getNaviPath", id + 1, cb);
            assertEquals(1112, cb.last().getIntValue("allLength"), 2);
            host.call(t, "getNaviPath", id + 2, cb);
            // The ride route runs from B to A, so its start latitude is B's 30.01.
            assertEquals(30.01, cb.last().getJSONObject("startPoint").getDoubleValue("latitude"), 0);
            host.call(t, "setCarInfo", j("{carNumber:'" + t + "',carType:'0'}"));
            assertEquals(t, AMapNavi.getInstance(host.app).getCarInfo().getCarNumber());
            id += 3;
        }
    }

    /**
     * A drive route without a strategy gives strategy 0 and two coordinates. It is readable
     * through N although M calculated it, because both read the same engine.
     */
    @Test
    public void routeInputRules() throws Exception {
        host.call(M, "calculateDriveRoute", j("{start:[" + A + "],end:[" + B + "]}"));
        host.call(N, "getNaviPath", 12, cb);
        assertEquals(2, cb.last().getJSONArray("coordList").size());
        assertEquals(0, cb.last().getIntValue("strategy"));
        // An empty start list and a missing walk start both add no path. So getNaviPath(13)
        // delivers null as the second payload, and only one path exists.
        host.call(N, "calculateDriveRoute", j("{start:[],end:[" + B + "]}"));
        host.call(M, "calculateWalkRoute", j("{end:" + B + "}"));
        host.call(M, "getNaviPath", 13, cb);
        assertNull(cb.payloads.get(1));
        assertEquals(1, AMapNavi.getInstance(host.app).getNaviPaths().size());
    }

    /**
     * stopNavi also clears the paused flag, even though pauseNavi ran just before it.
     */
    @Test
    public void naviControlsSpeechAndVoice() throws Exception {
        AMapNavi navi = AMapNavi.getInstance(host.app);
        for (String t : new String[]{M, N, V}) {
            host.call(t, "pauseNavi");
            assertTrue(navi.isNaviPaused());
            host.call(t, "resumeNavi");
            assertFalse(navi.isNaviPaused());
            host.call(t, "pauseNavi");
            host.call(t, "stopNavi");
            assertFalse(navi.isNaviPaused());
            host.call(t, "refreshNaviInfo");
            host.call(t, "startSpeak");
            assertTrue(navi.isSpeaking());
            host.call(t, "stopSpeak");
            assertFalse(navi.isSpeaking());
            host.call(t, "setUseInnerVoice", true);
            assertTrue(navi.getIsUseInnerVoice());
            host.call(t, "setUseInnerVoice", false);
            assertFalse(navi.getIsUseInnerVoice());
        }
    }

    /**
     * These calls return their result directly as a Float instead of through a callback. The two
     * points are about 1068 km apart (±2 km).
     */
    @Test
    public void distanceAndAreaReturnAtOnce() throws Exception {
        for (String t : new String[]{M, N}) {
            assertEquals(1068e3, (Float) host.call(t, "calculateLineDistance",
                    j("{latitude:39.9087,longitude:116.3975}"), j("{latitude:31.2304,longitude:121.4737}")), 2e3);
            // An empty object is read as latitude 0, longitude 0. A 1° × 1° box at the equator is
            // about 111.2 km × 111.2 km ≈ 1.2364e10 m².
            assertEquals(1.2364e10, (Float) host.call(t, "calculateArea", j("{}"), j("{latitude:1,longitude:1}")), 1e7);
            // A null first point yields a distance of 0.
            assertEquals(0f, (Float) host.call(t, "calculateLineDistance", null, j(A)), 0);
        }
    }
}
