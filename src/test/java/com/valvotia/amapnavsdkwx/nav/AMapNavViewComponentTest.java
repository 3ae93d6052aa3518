/*
 * Tests of the amap_navi_view component. The listener set before each test first receives
 * onNaviViewLoaded, followed by every view event as {type, data}, and the tests compare the whole
 * recorded list.
 */
package com.valvotia.amapnavsdkwx.nav;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valvotia.amapnavsdkwx.AMapNavSdkWXModuleTest;
import com.velrotor.amap.VelrotorAMapManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AMapNavViewComponentTest {
    static final String V = "amap_navi_view";
    final Host.Callback cb = new Host.Callback("view");
    Host host;

    @Before
    public void start() throws Exception {
        host = AMapNavSdkWXModuleTest.start(null);
        host.call(V, "setAMapNaviViewListener", cb);
    }

    /**
     * displayOverview sends show mode 2 and unlocks the map; recoverLockMode sends show mode 1 and
     * locks it. Saving stores a camera zoom of 10, and after destroy the manager saves nothing.
     */
    @Test
    public void viewEventsOverviewLockModeAndSavedState() throws Exception {
        host.call(V, "displayOverview");
        host.call(V, "recoverLockMode");
        assertEquals(JSON.parseArray("[{type:'onNaviViewLoaded'},{type:'onNaviViewShowMode',data:2},{type:'onLockMap',data:false},"
                + "{type:'onNaviViewShowMode',data:1},{type:'onLockMap',data:true}]"), JSON.toJSON(cb.payloads));
        assertEquals(10f, host.lifecycle("save").getFloat("MapView.camera.zoom"), 0);
        host.lifecycle("destroy");
        Bundle saved = new Bundle();
        VelrotorAMapManager.getInstance().onActivitySaveInstanceState(saved);
        assertTrue(saved.isEmpty());
    }

    @Test
    public void backClickHandledAndMapModeSent() throws Exception {
        AMapNavView view = ((AMapNavViewComponent) host.get(V)).getHostView();
        // Returns true, meaning the back click is handled, and it is also reported to the
        // listener.
        assertTrue(view.onNaviBackClick());
        view.onNaviMapMode(1);
        assertEquals(JSON.parseArray("[{type:'onNaviViewLoaded'},{type:'onNaviBackClick'},{type:'onNaviMapMode',data:1}]"),
                JSON.toJSON(cb.payloads));
    }
}
