/*
 * Hooks into app start-up and registers the track and navigation modules and the two map view
 * components with the Weex engine under the names scripts use. It then initialises the location
 * and track managers with the application. Activity lifecycle callbacks hand the entry activity's
 * creation bundle to the map manager and forward its later save calls there. Map views created
 * afterwards read that bundle and register to be told of saves.
 */
package com.valvotia.amapnavsdkwx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.valvotia.amapnavsdkwx.loc.AMapLocManager;
import com.valvotia.amapnavsdkwx.map.AMapViewComponent;
import com.valvotia.amapnavsdkwx.nav.AMapNavViewComponent;
import com.valvotia.amapnavsdkwx.nav.AMapNavWXModule;
import com.valvotia.amapnavsdkwx.track.AMapTrackManager;
import com.valvotia.amapnavsdkwx.track.AMapTrackWXModule;
import com.velrotor.amap.VelrotorAMapManager;

import io.dcloud.weex.AppHookProxy;

public class AMapNavAppProxy implements AppHookProxy {

	@Override
	public void onCreate(Application application) {
        // Register
        try {
            WXSDKEngine.registerModule("AMap-Track", AMapTrackWXModule.class);
            WXSDKEngine.registerModule("AMap-Navi", AMapNavWXModule.class);
            WXSDKEngine.registerComponent("amap_view", AMapViewComponent.class);
            WXSDKEngine.registerComponent("amap_navi_view", AMapNavViewComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // Init
        AMapLocManager.getInstance().init(application);
        AMapTrackManager.getInstance().init(application);

        // Support Activity.onSaveInstanceState for AMapViewComponent and AMapNavViewComponent
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Only the host entry activity, matched by exact class name, is tracked. Its
                // bundle is null on a fresh start and non-null when the activity is recreated, and
                // it is kept for map views that are created later.
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorAMapManager.getInstance().setSavedInstanceState(bundle);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorAMapManager.getInstance().onActivitySaveInstanceState(bundle);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

}
