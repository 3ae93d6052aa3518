/*
 * Shared helpers for the VelrotorAMap tests. They start a Host from that plug-in's package.json,
 * wait for GPS fixes, parse and compare JSON regardless of key order, read private fields and bean
 * properties by reflection, run tables of call-and-check rows, and build base64 PNG strings.
 */
package com.velrotor.amap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import host.Host;

import static org.junit.Assert.assertEquals;

/** Helpers of the uni AMap tests. */
public final class Kit {

    public static Host start(Bundle saved) throws Exception {
        return new Host().start("nativeplugins/VelrotorAMap/package.json", saved);
    }

    public static Host start() throws Exception {
        return start(null);
    }

    /** GPS fixes (real time passes for the client's threads) until this one is reported, not an earlier test's. */
    public static JSONObject fix(Host host, Host.Callback callback) throws InterruptedException {
        // Up to 20 × 500 ms, so about 10 s. 39.9087 is within 0.01 of 39.91, which is the check
        // for a fix from this call. On timeout the last payload is returned anyway.
        for (int i = 0; i < 20; i++) {
            JSONObject d = callback.payloads.isEmpty() ? null : callback.last().getJSONObject("data");
            if (d != null && Math.abs(d.getDoubleValue("latitude") - 39.91) < 0.01) {
                break;
            }
            host.gps(39.9087, 116.3975);
            Thread.sleep(500);
            host.idle();
        }
        return callback.last();
    }

    public static Host.Callback cb(String name) {
        return new Host.Callback(name);
    }

    public static JSONObject j(String json) {
        return JSON.parseObject(json);
    }

    public static void same(String expectedJson, Object actual) {
        // MapSortField sorts the keys on both sides, so key order does not affect the comparison.
        assertEquals(JSON.toJSONString(JSON.parse(expectedJson), SerializerFeature.MapSortField),
                JSON.toJSONString(actual, SerializerFeature.MapSortField));
    }

    public static Object fieldValue(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(o);
    }

    public static Object get(Object o, String key) throws Exception {
        String name = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        try {
            // Tries the boolean-style isX accessor first and falls back to getX. Other reflection
            // exceptions are not caught.
            return o.getClass().getMethod("is" + name).invoke(o);
        } catch (NoSuchMethodException e) {
            return o.getClass().getMethod("get" + name).invoke(o);
        }
    }

    /** Calls rows {method, args..., field, value}: each sets the stand-in's field to value. */
    public static void calls(Host host, String module, Object target, Object[][] rows) throws Exception {
        for (Object[] row : rows) {
            // The arguments sit between the method name and the last two cells:
            // {"setUseInnerVoice", true, "mUseInnerVoice", true} passes [true]. The method name
            // serves as the assertion message.
            host.call(module, (String) row[0], Arrays.copyOfRange(row, 1, row.length - 2));
            assertEquals((String) row[0], row[row.length - 1], fieldValue(target, (String) row[row.length - 2]));
        }
    }

    public static String png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB bitmap is encoded as PNG. PNG is lossless, so the quality of 100 has no
        // effect. NO_WRAP keeps the base64 text on one line.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
