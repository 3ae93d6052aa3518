// Stand-in for the AMap navigation SDK's AMapExitDirectionInfo: the exit names and directions of NaviInfo.
package com.amap.api.navi.model;

public class AMapExitDirectionInfo {
}
