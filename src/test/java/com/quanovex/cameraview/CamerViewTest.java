/*
 * These Robolectric tests drive the CameraView plugin through the Host harness. open calls the
 * plugin, expects a permission request with code 1002 and answers it. The capture screen it starts
 * is then used, its result is delivered back, and the callback's last JSON is checked. The tests
 * cover a photo by tap, a video by long press that ends at the maximum duration, a denied
 * permission, a back-press cancel, and the extras sent to the screen, defaults and camera choice
 * included.
 */
package com.quanovex.cameraview;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.Host;
import uni.ctrip.cloudbag.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CamerViewTest {
    /**
     * JUnit makes a new instance for each test, so every test has a fresh host and callback.
     */
    private final Host host = new Host();
    private final Host.Callback cb = new Host.Callback("open");

    private void open(String options, boolean grant) throws Exception {
        host.call("CameraView", "open", JSONObject.parseObject(options), cb);
        // Every open, granted or denied, must first ask for permissions with request code 1002.
        assertEquals(1002, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        host.answerPermissions(grant);
    }

    /**
     * Loads the plugin from its package.json, grants permission and returns the capture activity
     * that was started for a result.
     */
    private Activity screen(String options) throws Exception {
        host.start("nativeplugins/CameraView/package.json", null);
        open(options, true);
        return host.startedForResult();
    }

    @Test
    public void tapReturnsPhoto() throws Exception {
        Activity screen = screen("{prompt:'P',isTimeShow:true,setTip:'T'}");
        // Each listed view must be visible with non-empty text; the capture button passes as a
        // TextView.
        for (int id : new int[]{R.id.camera_prompt, R.id.camera_time, R.id.camera_tip, R.id.camera_capture}) {
            TextView v = screen.findViewById(id);
            assertTrue(v.isShown() && v.getText().length() > 0);
        }
        assertNotNull(screen.findViewById(R.id.camera_capture).getBackground());
        assertTrue(screen.findViewById(R.id.camera_preview).isShown() && screen.findViewById(R.id.camera_progress).isShown());
        screen.findViewById(R.id.camera_capture).performClick();
        // Running the pending work lets the picture callback save the file and set the result.
        host.idle();
        host.deliverResult(screen);
        JSONObject r = cb.last();
        // The trailing space in the expected text stands for an empty mp4 field.
        assertEquals("success image 拍照成功 ", r.getString("result") + " " + r.getString("type") + " "
                + r.getString("message") + " " + r.getString("mp4"));
        assertTrue(r.getString("image").matches("file://.*/CameraVideo/\\d+\\.jpg"));
        assertTrue(new File(r.getString("image").substring(7)).exists());
        assertEquals(0.0, r.getDoubleValue("size"), 0);
    }

    @Test
    public void longPressRecordsVideoUntilMaxDuration() throws Exception {
        Activity screen = screen("{setMaxduration:1}");
        screen.findViewById(R.id.camera_capture).performLongClick();
        // The screen must still be open after 1900 ms and have a result by 2100 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(screen.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String url = shadowOf(screen).getResultIntent().getStringExtra("url");
        // The expected duration is 4 for 4999 ms, so whole seconds are reported and not rounded.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "4999");
        host.deliverResult(screen);
        JSONObject r = cb.last();
        assertEquals("success video 录影成功 4", r.getString("result") + " " + r.getString("type") + " "
                + r.getString("message") + " " + r.getString("duration"));
        assertTrue(r.getString("mp4").matches("file://.*/CameraVideo/\\d+\\.mp4") && r.getString("mp4").endsWith(url));
    }

    @Test
    public void deniedGivesPermissionAndBackGivesCancel() throws Exception {
        host.start("nativeplugins/CameraView/package.json", null);
        open("{}", false);
        // A denied answer must leave a pending permission-request activity, a toast with the
        // permission text, and a callback whose result is permission.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host.activity).peekNextStartedActivityForResult().intent.getAction());
        assertEquals("需要开启权限摄像头/录音权限-才可以正常使用", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"result\":\"permission\",\"message\":\"需要开启权限摄像头/录音权限-才可以正常使用\"}", cb.last().toJSONString());
        open("{}", true);
        // A second open with permission granted starts the screen, and back then reports cancel.
        Activity screen = host.startedForResult();
        screen.onBackPressed();
        host.deliverResult(screen);
        assertEquals("{\"result\":\"cancel\",\"message\":\"用户取消\"}", cb.last().toJSONString());
    }

    @Test
    public void defaultsAndFrontCamera() throws Exception {
        host.start("nativeplugins/CameraView/package.json", null);
        open("{}", true);
        // With empty options the screen gets the full set of extras at their default values,
        // Camera 0 among them.
        assertEquals(JSONObject.parseObject("{setMaxduration:11000,setTip:'轻按拍照,长按录影',setFeatures:3,"
                + "setMediaQuality:1600000,setFolder:'CameraVideo',SpeedColor:'#2088d2',Camera:0,quality:50,"
                + "isTimeShow:false,timeColor:'#ffffff',prompt:'',promptColor:'#ffffff'}"), extras());
        // camera 'first' must send Camera 1, and setMaxduration 10 must still send 11000.
        host.call("CameraView", "open", JSONObject.parseObject("{camera:'first',setMaxduration:10}"), cb);
        JSONObject e = extras();
        assertEquals(1, e.get("Camera"));
        assertEquals(11000, e.get("setMaxduration"));
    }

    private JSONObject extras() {
        // getNextStartedActivityForResult takes the launch off Robolectric's queue, so each call
        // reads the next launch.
        Bundle b = shadowOf(host.activity).getNextStartedActivityForResult().intent.getExtras();
        JSONObject j = new JSONObject();
        for (String k : b.keySet()) {
            j.put(k, b.get(k));
        }
        return j;
    }
}
