/*
 * Registers the map module as "AMap-Map" and the map component as "amap_view" with the uni-app
 * engine; a registration failure is only printed, not rethrown, so startup continues.
 */
package com.velrotor.amap.map;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class VelrotorAMapViewPlugin {

    public static void initPlugin(Context context) {

        try {
            UniSDKEngine.registerUniModule("AMap-Map", VelrotorAMapMapModule.class);
            UniSDKEngine.registerUniComponent("amap_view", VelrotorAMapViewComponent.class);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
