/*
 * Exposes JS-callable methods that clear overlays from the AMap stored in VelrotorAMapMapManager;
 * each call does nothing while no map has been stored there.
 */
package com.velrotor.amap.map;

import com.amap.api.maps.AMap;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorAMapMapModule extends UniModule {

    @UniJSMethod
    public void clear() {
        AMap aMap = VelrotorAMapMapManager.getInstance().getAMap();
        if (aMap != null) {
            aMap.clear();
        }
    }

    /**
     * 清理地图上的所有覆盖物
     *
     * @param clearMyLocation 是否清理自己位置的覆盖物
     */
    @UniJSMethod
    public void clear2(boolean clearMyLocation) {
        AMap aMap = VelrotorAMapMapManager.getInstance().getAMap();
        if (aMap != null) {
            // AMap.clear takes whether to keep the my-location overlay, so the flag is inverted:
            // clearMyLocation true passes false and removes that overlay too.
            aMap.clear(!clearMyLocation);
        }
    }
}
