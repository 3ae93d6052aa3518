// Stand-in for the uni-app runtime's engine: registers into the one registry of WXSDKEngine.
package io.dcloud.feature.uniapp;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class UniSDKEngine {
    public static void registerUniModule(String name, Class<?> moduleClass) throws WXException {
        WXSDKEngine.registerModule(name, moduleClass);
    }

    public static void registerUniComponent(String type, Class<?> componentClass) throws WXException {
        WXSDKEngine.registerComponent(type, componentClass);
    }
}
