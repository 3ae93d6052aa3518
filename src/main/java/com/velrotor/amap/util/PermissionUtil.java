package com.velrotor.amap.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the location permissions and answers the listener of the pending request once the
 * module forwards onRequestPermissionsResult.
 */
public class PermissionUtil {
    /**
     * Must match the check in onRequestPermissionsResult; results with other codes are ignored.
     */
    private static final int REQUEST_CODE_LOCATION = 0x3A01;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static PermissionUtil instance = null;

    private OnPermissionListener mPermissionListener = null;

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Answers at once when both permissions are already granted; otherwise asks for them and
     * keeps the listener until the result comes back.
     */
    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        boolean granted = true;
        // Both permissions are checked; either one missing asks for both.
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            // Answered synchronously, before this method returns.
            listener.onCompleted(true, "location permission granted");
        } else {
            // Only one listener is kept; a second request before the result replaces the first,
            // which then gets no answer.
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
        }
    }

    /**
     * Results for other request codes are ignored. Granted only when every permission is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_LOCATION || mPermissionListener == null) {
            return;
        }
        // Cleared before the call, so a repeated result is ignored and the listener may request
        // again.
        OnPermissionListener listener = mPermissionListener;
        mPermissionListener = null;
        // An empty result, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        listener.onCompleted(granted, granted ? "location permission granted" : "location permission denied");
    }

    public interface OnPermissionListener {
        void onCompleted(boolean granted, String msg);
    }
}
