/*
 * Holds one shared saved-state Bundle and at most one save-state listener, both reached through a
 * single lazily created instance. A view registers with setActivityListener, which replaces any
 * earlier listener, and the host forwards onSaveInstanceState through onActivitySaveInstanceState
 * to whichever listener is current.
 */
package com.velrotor.amap;

import android.os.Bundle;

/**
 * 保存 savedInstanceState，并转发 Activity 的 onSaveInstanceState
 */

public class VelrotorAMapManager {

    private Bundle mSavedInstanceState = null;
    private OnActivityListener mActivityListener = null;

    private static VelrotorAMapManager instance = null;

    private VelrotorAMapManager() {
    }

    public static VelrotorAMapManager getInstance() {
        if (instance == null) {
            synchronized (VelrotorAMapManager.class) {
                if (instance == null) {
                    instance = new VelrotorAMapManager();
                }
            }
        }
        return instance;
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    public void setActivityListener(OnActivityListener activityListener) {
        mActivityListener = activityListener;
    }

    /**
     * Drops the listener of a destroyed view, unless a newer view has replaced it.
     */
    public void removeActivityListener(OnActivityListener activityListener) {
        if (mActivityListener == activityListener) {
            mActivityListener = null;
        }
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        // Reads the field once into a local, so the null check and the call use the same listener
        // even if another view swaps it in between.
        OnActivityListener activityListener = mActivityListener;
        if (activityListener != null) {
            activityListener.onActivitySaveInstanceState(outState);
        }
    }

    public interface OnActivityListener {
        void onActivitySaveInstanceState(Bundle outState);
    }
}
