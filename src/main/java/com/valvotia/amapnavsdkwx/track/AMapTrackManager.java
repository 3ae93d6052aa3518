package com.valvotia.amapnavsdkwx.track;

import android.content.Context;

/**
 * Holds the application context for the track module.
 */
public class AMapTrackManager {
    private static AMapTrackManager instance = null;

    private Context mContext = null;

    private AMapTrackManager() {
    }

    public static AMapTrackManager getInstance() {
        if (instance == null) {
            synchronized (AMapTrackManager.class) {
                if (instance == null) {
                    instance = new AMapTrackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called once at app start with the application.
     */
    public void init(Context context) {
        // The reference lives as long as the singleton, so pass the application, not an activity.
        mContext = context;
    }
}
