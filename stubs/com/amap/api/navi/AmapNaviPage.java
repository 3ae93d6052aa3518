// Stand-in for the AMap navigation SDK's AmapNaviPage: the built-in route/navigation page; keeps what it is opened with and its markers.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

import com.amap.api.navi.model.AMapNaviMarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AmapNaviPage {
    private static final String TAG = "AmapNaviPage";

    private static AmapNaviPage sInstance;

    private AmapNaviParams mParams;
    private INaviInfoCallback mCallback;
    private final List<AMapNaviMarkerOptions> mMarkers = new ArrayList<>();

    private AmapNaviPage() {
    }

    public static synchronized AmapNaviPage getInstance() {
        if (sInstance == null) {
            sInstance = new AmapNaviPage();
        }
        return sInstance;
    }

    /**
     * Only keeps the params and callback and logs them. No page or activity opens, unlike the real
     * SDK, and the callback is never called.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        mParams = params;
        mCallback = callback;
        Log.i(TAG, "route page opened: " + params.getPageType() + " " + params.getNaviType() + " " + params.getTheme());
    }

    public void exitRouteActivity() {
        mParams = null;
        mCallback = null;
        Log.i(TAG, "route page closed");
    }

    public AmapNaviParams getParams() {
        return mParams;
    }

    public INaviInfoCallback getCallback() {
        return mCallback;
    }

    public void addMarker(AMapNaviMarkerOptions options) {
        mMarkers.add(options);
        Log.i(TAG, "marker added: " + options.getTitle());
    }

    /**
     * Replaces the kept markers that have the same title.
     */
    public void updateMarker(AMapNaviMarkerOptions options) {
        for (int i = 0; i < mMarkers.size(); i++) {
            if (sameTitle(mMarkers.get(i), options)) {
                mMarkers.set(i, options);
            }
        }
        Log.i(TAG, "marker updated: " + options.getTitle());
    }

    /**
     * Removes the kept markers that have the same title.
     */
    public void removeMarker(AMapNaviMarkerOptions options) {
        Iterator<AMapNaviMarkerOptions> iterator = mMarkers.iterator();
        while (iterator.hasNext()) {
            if (sameTitle(iterator.next(), options)) {
                iterator.remove();
            }
        }
        Log.i(TAG, "marker removed: " + options.getTitle());
    }

    public List<AMapNaviMarkerOptions> getMarkers() {
        return mMarkers;
    }

    private static boolean sameTitle(AMapNaviMarkerOptions a, AMapNaviMarkerOptions b) {
        return a.getTitle() == null ? b.getTitle() == null : a.getTitle().equals(b.getTitle());
    }
}
