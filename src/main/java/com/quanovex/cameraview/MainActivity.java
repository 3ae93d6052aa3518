/*
 * Runs a portrait capture screen: options come from the launching intent, the camera is opened on
 * each resume, and preview starts once both the camera and the surface exist. A tap saves an
 * upright JPEG; a long press records an MP4 until release or maxDuration, then saves its first
 * frame as a JPEG. The camera, recorder, surfaceReady and the handler-driven ticker are shared
 * state. startRecording unlocks the camera to the MediaRecorder, finishRecording locks it back,
 * and onPause ends any recording before releasing the camera. Results leave only through deliver
 * (code 1002) or back (RESULT_CANCELED).
 */
package com.quanovex.cameraview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import uni.ctrip.cloudbag.R;

/**
 * Capture screen started by CamerView.open for request code 1002: a tap takes a photo, a long press
 * records a video until released or setMaxduration is reached. Success is returned as result code 1002
 * with the extras type ("image"/"video"), url (mp4 path, "" for a photo) and image (jpg path).
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "MainActivity";

    /**
     * Milliseconds: compared with elapsedRealtime differences and used as the progress bar
     * maximum.
     */
    private int maxDuration;
    /**
     * 1 blocks long-press recording and 2 blocks tap photos; any other value allows both.
     */
    private int features;
    /**
     * Video bit rate in bits per second, passed to setVideoEncodingBitRate.
     */
    private int mediaQuality;
    /**
     * JPEG compress quality, 0 to 100, used for photos and for the video's first frame.
     */
    private int quality;
    /**
     * Compared with CameraInfo.facing, so it holds a CAMERA_FACING_BACK or CAMERA_FACING_FRONT
     * value.
     */
    private int facing;
    private File folder;

    private SurfaceHolder holder;
    /**
     * Preview needs both a camera and a surface, so whichever of onResume or surfaceCreated comes
     * last is the one that starts it.
     */
    private boolean surfaceReady;
    private Camera camera;
    private int cameraId;
    /**
     * After openCamera this holds the opened camera's info; its orientation drives the display
     * rotation, the photo rotation and the recording hint.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Non-null only while recording; the touch listener and onPause test it before calling
     * finishRecording.
     */
    private MediaRecorder recorder;
    private File videoFile;
    private long recordStart;
    /**
     * Created on the main thread with the activity, so the ticker runs on the main looper
     * alongside the UI.
     */
    private final Handler handler = new Handler();

    private TextView timeView;
    private ProgressBar progressBar;
    private Button captureButton;

    /**
     * Reposts itself every 100 ms while recording. With maxDuration 11000, the first tick at or
     * past 11000 ms stops the recording and delivers it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int elapsed = (int) (SystemClock.elapsedRealtime() - recordStart);
            progressBar.setProgress(elapsed);
            timeView.setText(formatTime(elapsed));
            if (elapsed >= maxDuration) {
                finishRecording(true);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Defaults are those CamerView applies before starting this screen.
        Intent intent = getIntent();
        maxDuration = intent.getIntExtra("setMaxduration", 11000);
        features = intent.getIntExtra("setFeatures", 3);
        mediaQuality = intent.getIntExtra("setMediaQuality", 1600000);
        quality = intent.getIntExtra("quality", 50);
        facing = intent.getIntExtra("Camera", Camera.CameraInfo.CAMERA_FACING_BACK);
        boolean isTimeShow = intent.getBooleanExtra("isTimeShow", false);
        // With no setFolder extra, the folder is CameraVideo under external storage.
        folder = new File(Environment.getExternalStorageDirectory(), stringExtra("setFolder", "CameraVideo"));
        folder.mkdirs();

        SurfaceView preview = findViewById(R.id.camera_preview);
        holder = preview.getHolder();
        holder.addCallback(this);

        TextView tipView = findViewById(R.id.camera_tip);
        tipView.setText(stringExtra("setTip", "轻按拍照,长按录影"));

        TextView promptView = findViewById(R.id.camera_prompt);
        String prompt = stringExtra("prompt", "");
        promptView.setText(prompt);
        // parseColor takes forms such as #rrggbb; any other text makes it throw here.
        promptView.setTextColor(Color.parseColor(stringExtra("promptColor", "#ffffff")));
        // An empty prompt hides the view rather than showing a blank line.
        promptView.setVisibility(prompt.isEmpty() ? View.GONE : View.VISIBLE);

        timeView = findViewById(R.id.camera_time);
        timeView.setText(formatTime(0));
        timeView.setTextColor(Color.parseColor(stringExtra("timeColor", "#ffffff")));
        timeView.setVisibility(isTimeShow ? View.VISIBLE : View.GONE);

        progressBar = findViewById(R.id.camera_progress);
        progressBar.setMax(maxDuration);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(stringExtra("SpeedColor", "#2088d2"))));

        captureButton = findViewById(R.id.camera_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In features mode 2 a tap does nothing.
                if (features != 2) {
                    takePhoto();
                }
            }
        });
        captureButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unhandled, so in features mode 1 a long
                // press starts nothing.
                if (features == 1) {
                    return false;
                }
                startRecording();
                return true;
            }
        });
        // Returns false so that click and long-click detection still get every event; lifting or
        // cancelling the touch while recording ends and delivers the video.
        captureButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (recorder != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    finishRecording(true);
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened here on every resume because onPause releases it.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            // The recorder holds the unlocked camera, so it is stopped without delivery, and its
            // file deleted, before the camera is released.
            finishRecording(false);
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so the ticker cannot run after the screen is gone.
        handler.removeCallbacks(ticker);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared; startPreview checks it before using the holder.
        surfaceReady = false;
    }

    /**
     * A missing extra gives the default, but an empty string is kept as given.
     */
    private String stringExtra(String name, String def) {
        String value = getIntent().getStringExtra(name);
        return value == null ? def : value;
    }

    /**
     * Opens the first camera with the requested facing, else camera 0.
     */
    private void openCamera() {
        // Picks the first camera whose facing matches. For example, with a back camera at 0 and a
        // front camera at 1, facing front gives id 1; with no match the id stays 0.
        int count = Camera.getNumberOfCameras();
        cameraId = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // The loop leaves cameraInfo holding the last camera it queried, so it is re-read for the
        // chosen id.
        if (count > 0) {
            Camera.getCameraInfo(cameraId, cameraInfo);
        }
        // Example: a front sensor with orientation 270 gets display rotation (360 - 270) % 360 =
        // 90; a back sensor with 90 gets 90.
        camera = Camera.open(cameraId);
        // The screen is portrait; the front camera's preview is mirrored.
        camera.setDisplayOrientation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - cameraInfo.orientation) % 360 : cameraInfo.orientation);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        // A failed setPreviewDisplay is only logged; startPreview is still called.
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay", e);
        }
        camera.startPreview();
    }

    private void takePhoto() {
        // Disabled so a second tap cannot call takePicture while one is pending. Success finishes
        // the screen; only the save-failure path enables it again.
        captureButton.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File file = new File(folder, System.currentTimeMillis() + ".jpg");
                // Empty data, or bytes BitmapFactory cannot decode, is written as is, without
                // rotation.
                Bitmap bitmap = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                try {
                    if (bitmap == null) {
                        writeBytes(file, data);
                    } else {
                        // The sensor's picture is turned upright for the portrait screen.
                        Matrix matrix = new Matrix();
                        // With orientation 90, a 4000x3000 picture becomes 3000x4000.
                        matrix.postRotate(cameraInfo.orientation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        writeJpeg(file, bitmap);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "save photo", e);
                    captureButton.setEnabled(true);
                    // takePicture stops the preview, so it is restarted for another try.
                    camera.startPreview();
                    return;
                }
                deliver("image", "", file.getAbsolutePath());
            }
        });
    }

    private void startRecording() {
        // The video uses the current preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        videoFile = new File(folder, System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before setCamera. The setters then follow MediaRecorder's
        // order: sources, then output format, then encoders, size, bit rate and output, all before
        // prepare.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(size.width, size.height);
        recorder.setVideoEncodingBitRate(mediaQuality);
        // Same rotation as photos, stored as a hint so players show the video upright.
        recorder.setOrientationHint(cameraInfo.orientation);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setPreviewDisplay(holder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording", e);
            // Release, relock and null the recorder so the camera serves preview and photos again
            // and no caller treats this as a recording.
            recorder.release();
            recorder = null;
            camera.lock();
            return;
        }
        // Timing starts only after start succeeds; the first tick runs at once and shows 00:00.
        recordStart = SystemClock.elapsedRealtime();
        handler.post(ticker);
    }

    /**
     * Stops the recording; when deliver is set and the video was written, returns it with its first frame.
     */
    private void finishRecording(boolean deliver) {
        // Callers are the ticker, the touch listener and onPause; each of these only calls with a
        // non-null recorder.
        handler.removeCallbacks(ticker);
        boolean written = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet (a very short press).
            written = false;
        }
        recorder.release();
        recorder = null;
        // Lock takes the camera back from the recorder before any other use or release.
        camera.lock();
        // The file is deleted and the progress bar and time are reset; the screen stays open for
        // another try.
        if (!deliver || !written) {
            videoFile.delete();
            progressBar.setProgress(0);
            timeView.setText(formatTime(0));
            return;
        }
        // Stays "" when no frame can be read, so a video is still delivered without a picture.
        String image = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                // The JPEG shares the video's base name: 123.mp4 gives 123.jpg.
                File file = new File(folder, videoFile.getName().replace(".mp4", ".jpg"));
                writeJpeg(file, frame);
                image = file.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.w(TAG, "first frame", e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w(TAG, "release", e);
            }
        }
        deliver("video", videoFile.getAbsolutePath(), image);
    }

    private void deliver(String type, String url, String image) {
        Intent data = new Intent();
        data.putExtra("type", type);
        data.putExtra("url", url);
        data.putExtra("image", image);
        // The result code is 1002, not RESULT_OK; the launching side reads type, url and image
        // from the extras.
        setResult(1002, data);
        finish();
    }

    private void writeJpeg(File file, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private void writeBytes(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Null data leaves an empty file.
            if (data != null) {
                out.write(data);
            }
        }
    }

    /**
     * Example: 65400 ms gives 65 s and "01:05". Locale.US keeps the digits ASCII.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
