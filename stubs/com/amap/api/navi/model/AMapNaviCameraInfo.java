// Stand-in for the AMap navigation SDK's AMapNaviCameraInfo: a camera on the route.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
