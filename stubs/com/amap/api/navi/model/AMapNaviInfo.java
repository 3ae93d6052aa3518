// Stand-in for the AMap navigation SDK's AMapNaviInfo: the navigation information of onNaviInfoUpdated.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
