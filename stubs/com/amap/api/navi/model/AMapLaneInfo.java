// Stand-in for the AMap navigation SDK's AMapLaneInfo: the lanes at the next crossing.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
