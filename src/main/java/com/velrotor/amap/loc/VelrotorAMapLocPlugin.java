/*
 * Registers the location module under the JS name "AMap-Loc" and initialises the shared manager;
 * initialisation still runs if registration throws.
 */
package com.velrotor.amap.loc;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class VelrotorAMapLocPlugin {

    public static void initPlugin(Context context) {
        try {
            // 注册定位模块
            UniSDKEngine.registerUniModule("AMap-Loc", VelrotorAMapLocModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VelrotorAMapLocManager.getInstance().init(context);
    }
}
