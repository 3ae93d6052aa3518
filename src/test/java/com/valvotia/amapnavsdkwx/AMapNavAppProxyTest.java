/*
 * These Robolectric tests start the app through the Host harness via AMapNavSdkWXModuleTest.start.
 * They check that the AMap-Track and AMap-Navi modules and the amap_view and amap_navi_view
 * components are registered, and that the location and track managers are set up. A camera bundle
 * given at start must show on both maps and come back out on save. A second test shows that state
 * from plain activities has no effect.
 */
package com.valvotia.amapnavsdkwx;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.weex.WXSDKEngine;
import com.valvotia.amapnavsdkwx.loc.AMapLocManager;
import com.valvotia.amapnavsdkwx.map.AMapView;
import com.valvotia.amapnavsdkwx.map.AMapViewComponent;
import com.valvotia.amapnavsdkwx.nav.AMapNavViewComponent;
import com.valvotia.amapnavsdkwx.nav.AMapNavWXModule;
import com.valvotia.amapnavsdkwx.track.AMapTrackManager;
import com.valvotia.amapnavsdkwx.track.AMapTrackWXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AMapNavAppProxyTest {
    /**
     * The CameraPosition text expected for camera(12).
     */
    static final String CAMERA = "target=lat/lng: (31.2,121.5) zoom=12.0 tilt=20.0 bearing=45.0";

    /**
     * Builds the saved-state keys for target 31.2, 121.5 with tilt 20, bearing 45 and the given
     * zoom.
     */
    static Bundle camera(float zoom) {
        Bundle b = new Bundle();
        b.putDouble("MapView.camera.latitude", 31.2);
        b.putDouble("MapView.camera.longitude", 121.5);
        b.putFloat("MapView.camera.zoom", zoom);
        b.putFloat("MapView.camera.tilt", 20);
        b.putFloat("MapView.camera.bearing", 45);
        return b;
    }

    @Test
    public void startRegistersStartsManagersAndCarriesSavedState() throws Exception {
        Bundle saved = camera(12);
        Host host = AMapNavSdkWXModuleTest.start(saved);
        assertEquals(AMapTrackWXModule.class, WXSDKEngine.getModule("AMap-Track"));
        assertEquals(AMapNavWXModule.class, WXSDKEngine.getModule("AMap-Navi"));
        assertEquals(AMapViewComponent.class, WXSDKEngine.getComponent("amap_view"));
        assertEquals(AMapNavViewComponent.class, WXSDKEngine.getComponent("amap_navi_view"));
        // Private fields are read by reflection through the field helper.
        assertNotNull(AMapNavSdkWXModuleTest.field(AMapLocManager.class, "mLocationClient").get(AMapLocManager.getInstance()));
        assertSame(host.app, AMapNavSdkWXModuleTest.field(AMapTrackManager.class, "mContext").get(AMapTrackManager.getInstance()));
        assertEquals(CAMERA, ((AMapNavViewComponent) host.get("amap_navi_view")).getHostView().getMapNaviView()
                .getMap().getCameraPosition().toString());
        assertEquals(CAMERA, ((AMapViewComponent) host.get("amap_view")).getHostView().getAMap().getCameraPosition().toString());
        // Every key of the bundle given at start must come back with the same value on save.
        Bundle out = host.lifecycle("save");
        for (String key : saved.keySet()) {
            assertEquals(saved.get(key), out.get(key));
        }
    }

    @Test
    public void otherActivitiesStateIgnored() throws Exception {
        Host host = AMapNavSdkWXModuleTest.start(camera(12));
        // A plain activity created with zoom 3 must not move the camera; a new map view still
        // shows zoom 12.
        Robolectric.buildActivity(Activity.class).setup(camera(3));
        assertEquals(CAMERA, new AMapView(host.activity).getAMap().getCameraPosition().toString());
        Bundle out = new Bundle();
        Robolectric.buildActivity(Activity.class).setup().saveInstanceState(out);
        // Saving a plain activity's state must not add the map keys.
        assertFalse(out.containsKey("MapView.camera.zoom"));
    }
}
