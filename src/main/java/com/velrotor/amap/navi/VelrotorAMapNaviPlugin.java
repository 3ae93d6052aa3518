/*
 * Registers the navigation module as AMap-Navi and the navigation view component as amap_navi_view
 * with the uni-app engine.
 */
package com.velrotor.amap.navi;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class VelrotorAMapNaviPlugin {

    // 初始化导航插件
    public static void initPlugin(Context context) {

        try {

            UniSDKEngine.registerUniModule("AMap-Navi", VelrotorAMapNaviModule.class);
            UniSDKEngine.registerUniComponent("amap_navi_view", VelrotorAMapNaviComponent.class);

        } catch (Exception e) {

            // Errors are only printed; if module registration throws, the component is not
            // registered.
            e.printStackTrace();

        }

    }

}
