/*
 * A Weex module that JS calls to open a camera screen for a photo or video and get the captured
 * file back. open requires an Activity context and stores the options and callback in fields. On
 * 8.0 and above it requests storage, audio and camera permissions at runtime; below 8.0 it probes
 * them through CheckAudioPermission. openCamera turns the options into Intent extras with defaults
 * and starts MainActivity for a result. onRequestPermissionsResult and onActivityResult later read
 * those same fields to continue and to answer JS.
 */
package com.quanovex.cameraview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera.CameraInfo;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.math.BigDecimal;

public class CamerView extends WXModule {
    /**
     * Kept between open and openCamera, because openCamera may run later from the permission
     * callback; openCamera reads it without a null check, so open must run first.
     */
    private JSONObject _options;
    /**
     * Held so the permission-denial and camera-result paths can answer JS after open has returned.
     */
    public JSCallback _jsCallback;

    /**
     * 调用相机，8.0及以上系统动态申请权限。
     *
     * @param options  相机参数
     * @param callback 结果回调
     */
    @JSMethod(uiThread = true)
    public void open(JSONObject options, JSCallback callback) {
        //非Activity上下文时不处理
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            // Returns without invoking the callback, so JS gets no answer in this case.
            return;
        }
        // Stored before any permission branch because the asynchronous permission result reaches
        // openCamera through these fields.
        this._options = options;
        this._jsCallback = callback;

        //8.0及以上动态申请存储、录音、相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("onRequestPermissions", "--isTimeShow==1111");
            if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The array order (write, record, camera) must match indexes 0, 1 and 2 read in
                // onRequestPermissionsResult. Code 1002 is checked there, and open returns at
                // once; the camera opens only from that callback.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1002);
            } else {
                Log.i("onRequestPermissions", "--isTimeShow==00000");

                openCamera();
            }
        } else {
            // Below 8.0 no permission request is made; the two probes decide alone whether the
            // camera opens.
            boolean voicePermission = CheckAudioPermission.isVoicePermission();
            boolean cameraCanUse = CheckAudioPermission.isCameraCanUse();
            if (voicePermission && cameraCanUse) {
                openCamera();
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", "permission");
                    json.put("message", "请到设置-应用权限管理中开启应用:摄像头/录音权限，才可正常使用");
                } catch (Exception e) {
                }
                // Same "permission" result shape as the denial path in onRequestPermissionsResult.
                callback.invoke(json);
            }
        }

    }

    private void openCamera() {
        // The Integer and String getters yield null for absent keys, which the null and empty
        // checks below replace with defaults.
        Integer setMaxduration = _options.getInteger("setMaxduration");
        String setTip = _options.getString("setTip");
        Integer setFeatures = _options.getInteger("setFeatures");
        Integer setMediaQuality = _options.getInteger("setMediaQuality");
        String setFolder = _options.getString("setFolder");
        String SpeedColor = _options.getString("SpeedColor");
        // getIntValue gives 0 for an absent key, so both absent and an explicit 0 become 50.
        Integer quality = _options.getIntValue("quality");
        quality = (quality == 0) ? 50 : quality;
        String camera = _options.getString("camera");

        // Seconds become milliseconds plus one extra second: 10 gives 11000, the same as the
        // default when the key is absent.
        setMaxduration = setMaxduration == null ? 11000 : setMaxduration * 1000 + 1000;
        setTip = TextUtils.isEmpty(setTip) ? "轻按拍照,长按录影" : setTip;
        setFeatures = setFeatures == null ? 3 : setFeatures;
        setMediaQuality = setMediaQuality == null ? 1600000 : setMediaQuality;
        setFolder = TextUtils.isEmpty(setFolder) ? "CameraVideo" : setFolder;
        SpeedColor = TextUtils.isEmpty(SpeedColor) ? "#2088d2" : SpeedColor;
        camera = TextUtils.isEmpty(camera) ? "back" : camera;
        Log.i("recordStart:", "--isTimeShow==-");

        // getBoolean can return null for a missing key, which is mapped to false.
        boolean isTimeShow = _options.getBoolean("isTimeShow") == null ? false : _options.getBoolean("isTimeShow");
        String prompt = _options.getString("prompt");
        prompt = TextUtils.isEmpty(prompt) ? "" : prompt;

        String timeColor = _options.getString("timeColor");
        String promptColor = _options.getString("promptColor");
        timeColor = TextUtils.isEmpty(timeColor) ? "#ffffff" : timeColor;
        promptColor = TextUtils.isEmpty(promptColor) ? "#ffffff" : promptColor;

        Intent intent = new Intent();

        intent.putExtra("setMaxduration", setMaxduration);
        intent.putExtra("setTip", setTip);
        intent.putExtra("setFeatures", setFeatures);
        intent.putExtra("setMediaQuality", setMediaQuality);
        intent.putExtra("setFolder", setFolder);
        intent.putExtra("SpeedColor", SpeedColor);
        // Only the exact string "first" selects the front camera; any other value, including the
        // default "back", selects the back camera.
        intent.putExtra("Camera", camera.equals("first") ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK);
        intent.putExtra("isTimeShow", isTimeShow);
        intent.putExtra("timeColor", timeColor);
        intent.putExtra("prompt", prompt);
        intent.putExtra("promptColor", promptColor);
        intent.putExtra("quality", quality);


        // The Activity cast holds because open returned early for other contexts. The result comes
        // back to onActivityResult under code 1002.
        intent.setClass(mWXSDKInstance.getContext(), MainActivity.class);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 1002);
    }

    /**
     * 授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.i("onRequestPermissions", "requestCode===" + requestCode);
        // The same code 1002 is also the activity request code, but this callback only receives
        // permission results.
        if (requestCode == 1002) {
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                boolean writeGranted = (writeResult == PackageManager.PERMISSION_GRANTED);//存储写入权限
                // Indexes 1 and 2 are read as audio and camera, per the order passed to
                // requestPermissions.
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = (recordPermissionResult == PackageManager.PERMISSION_GRANTED);//录音权限

                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = (cameraPermissionResult == PackageManager.PERMISSION_GRANTED);//相机权限

                int deniedCount = 0;

                if (!writeGranted) {
                    deniedCount++;
                }

                if (!recordPermissionGranted) {
                    deniedCount++;
                }

                if (!cameraPermissionGranted) {
                    deniedCount++;
                }
                // The camera opens only when all three permissions are granted; otherwise a toast
                // is shown and JS is told, as below 8.0, with result "permission".
                if (deniedCount == 0) {
                    // Uses the _options stored by the open call that triggered this request.
                    openCamera();
                    Log.i("onRequestPermissions", "requestCode===通过权限检测");
                } else {
                    Toast.makeText(mWXSDKInstance.getContext(), "需要开启权限摄像头/录音权限-才可以正常使用", Toast.LENGTH_SHORT).show();
                    JSONObject json = new JSONObject();
                    json.put("result", "permission");
                    json.put("message", "需要开启权限摄像头/录音权限-才可以正常使用");
                    _jsCallback.invoke(json);
                }
            }

        }

    }

    /**
     * 相机回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results of other requests, or with no call pending, are not this module's.
        if (requestCode != 1002 || _jsCallback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        // Any other result code, including a normal back-press, is reported to JS as "cancel".
        if (requestCode == 1002 && resultCode == 1002) {
            json.put("result", "success");
            json.put("message", "video".equals(intent.getStringExtra("type")) ? "录影成功" : "拍照成功");
            // An empty "url" marks a photo, so the size is taken from the image file and "mp4" is
            // sent empty.
            if (intent.getStringExtra("url").equals("")) {
                File file = new File(intent.getStringExtra("image"));

                json.put("mp4", "");
                // 1048576 bytes per MB, rounded to 2 places: 3145728 bytes gives 3.0.
                json.put("size", div(file.length(), 1048576, 2));//单位MB

            } else {


                File file = new File(intent.getStringExtra("url"));
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The metadata duration is in milliseconds; integer division truncates, so
                    // 5999 ms gives 5.
                    long seconds = Long.valueOf(duration) / 1000;    //measurement:seconds

                    // If reading the metadata fails, the exception is swallowed and "duration" is
                    // left out of the result.
                    json.put("duration", (int) seconds);
                } catch (Exception e) {
                } finally {
                    try {
                        // Runs in finally so the retriever is released on failure as well.
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
                json.put("mp4", "file://" + intent.getStringExtra("url"));
                json.put("size", div(file.length(), 1048576, 2));//单位MB
            }
            // "image" and "type" are set for both photos and videos.
            json.put("image", "file://" + intent.getStringExtra("image"));
            json.put("type", intent.getStringExtra("type"));
        } else {

            // Every non-success result code, such as leaving the screen without capturing, is
            // reported as a cancel.
            json.put("result", "cancel");
            json.put("message", "用户取消");
        }
        Log.i("JCameraView", json.toJSONString());
        _jsCallback.invoke(json);

    }


    /**
     * double 相除，并保留位数
     */
    public static double div(double v1, double v2, int scale) {
        // A scale of zero is allowed and rounds to a whole number.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Building from Double.toString uses the decimal text of the double rather than its exact
        // binary expansion, so 0.1 stays 0.1.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // HALF_UP rounds ties away from zero: div(5, 4, 1) gives 1.25, which becomes 1.3. A zero
        // divisor makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


}
