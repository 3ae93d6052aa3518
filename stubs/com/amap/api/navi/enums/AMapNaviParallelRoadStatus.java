// Stand-in for the AMap navigation SDK's main/side road status handed to ParallelRoadListener.
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
}
