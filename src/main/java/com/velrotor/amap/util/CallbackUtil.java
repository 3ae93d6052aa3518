package com.velrotor.amap.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Sends results to JS callbacks; a null callback is ignored.
 */
public class CallbackUtil {

    /**
     * One-off result as {code, msg}.
     */
    public static void onCallback(int code, String msg, UniJSCallback callback) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("msg", msg);
            // invoke is for a single answer; repeated events go through onKeepAliveCallback.
            callback.invoke(result);
        }
    }

    /**
     * Event as {type, data}, keeping the callback alive; no "data" key when data is null.
     */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("type", type);
            // A null data leaves the key out instead of sending a JSON null.
            if (data != null) {
                result.put("data", data);
            }
            // Keeping it alive lets the same JS callback receive later events.
            callback.invokeAndKeepAlive(result);
        }
    }
}
