/*
 * Holds one process-wide AMap reference in a lazily created singleton, so code without a map view,
 * such as VelrotorAMapMapModule, can reach whichever map was last stored through setAMap.
 */
package com.velrotor.amap.map;

import com.amap.api.maps.AMap;

public class VelrotorAMapMapManager {

    private static VelrotorAMapMapManager instance;

    private AMap mAMap = null;

    private VelrotorAMapMapManager() {
    }

    public static VelrotorAMapMapManager getInstance() {
        if (instance == null) {
            synchronized (VelrotorAMapMapManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new VelrotorAMapMapManager();
                }
            }
        }
        return instance;
    }

    public void setAMap(AMap aMap) {
        mAMap = aMap;
    }

    public AMap getAMap() {
        return mAMap;
    }
}
