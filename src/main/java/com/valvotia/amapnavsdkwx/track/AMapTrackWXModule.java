package com.valvotia.amapnavsdkwx.track;

import com.taobao.weex.common.WXModule;

/**
 * The "AMap-Track" module; it exposes no methods.
 */
public class AMapTrackWXModule extends WXModule {
}
