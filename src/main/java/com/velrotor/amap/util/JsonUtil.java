package com.velrotor.amap.util;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads a key from a JSONObject, giving the default when the object is null or lacks the key.
 */
public class JsonUtil {

    public static int getIntValue(JSONObject jsonObject, String key, int defaultValue) {
        // A key present with a null value counts as present, so the default is not used for it.
        if (jsonObject != null && jsonObject.containsKey(key)) {
            return jsonObject.getIntValue(key);
        }
        return defaultValue;
    }

    public static float getFloatValue(JSONObject jsonObject, String key, float defaultValue) {
        if (jsonObject != null && jsonObject.containsKey(key)) {
            return jsonObject.getFloatValue(key);
        }
        return defaultValue;
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject != null && jsonObject.containsKey(key)) {
            return jsonObject.getString(key);
        }
        return defaultValue;
    }
}
