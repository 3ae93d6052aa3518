/*
 * At application start this sets up the location, map and navigation plugins. It then watches
 * activity lifecycles so that only the activity whose class is io.dcloud.PandoraEntryActivity
 * passes its saved state to VelrotorAMapManager.
 */
package com.velrotor.amap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velrotor.amap.loc.VelrotorAMapLocPlugin;
import com.velrotor.amap.map.VelrotorAMapViewPlugin;
import com.velrotor.amap.navi.VelrotorAMapNaviPlugin;

import io.dcloud.weex.AppHookProxy;

public class VelrotorAMapAppProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
        // Register and init
        VelrotorAMapLocPlugin.initPlugin(application);
        VelrotorAMapViewPlugin.initPlugin(application);
        VelrotorAMapNaviPlugin.initPlugin(application);

        // Support Activity.onSaveInstanceState for the map components
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The class name must match exactly, so other activities, subclasses included,
                // never reach the manager. On a fresh start the bundle is null, and it is passed
                // on as it is.
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorAMapManager.getInstance().setSavedInstanceState(bundle);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                // The manager gets the outgoing bundle each time this activity saves its state.
                if (activity != null && "io.dcloud.PandoraEntryActivity".equals(activity.getClass().getName())) {
                    VelrotorAMapManager.getInstance().onActivitySaveInstanceState(bundle);
                }
            }

            // The remaining lifecycle callbacks are not used.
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
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
