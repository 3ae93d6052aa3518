// Stand-in for the AMap navigation SDK's AMapNaviRouteNotifyData: a notice that the route changed.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
