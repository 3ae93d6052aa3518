// Stand-in for the Weex runtime's engine (the host program): one registry of the modules and
// components that plug-ins register by name; the host looks them up to create them.
package com.taobao.weex;

import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<?>> modules = new HashMap<>();
    private static final Map<String, Class<?>> components = new HashMap<>();

    /**
     * Returns nothing here, unlike Weex, whose registerModule returns a boolean.
     */
    public static void registerModule(String name, Class<?> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("registerModule: name and class are required");
        }
        modules.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<?> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("registerComponent: type and class are required");
        }
        components.put(type, componentClass);
    }

    public static Class<?> getModule(String name) {
        return modules.get(name);
    }

    public static Class<?> getComponent(String type) {
        return components.get(type);
    }
}
