// Stand-in for the AMap navigation SDK's AmapNaviTheme: the colour theme of the built-in navigation UI.
package com.amap.api.navi;

public enum AmapNaviTheme {
    BLUE, WHITE, BLACK
}
