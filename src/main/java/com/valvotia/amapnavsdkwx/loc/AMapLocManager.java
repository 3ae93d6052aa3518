/*
 * Runs one shared AMap location client and delivers its fixes to a JavaScript callback. init
 * creates the client once, in high-accuracy mode with a 1000 ms interval, and attaches the
 * listener. setLocationOption can then replace the options, and startLocation and stopLocation
 * switch updates on and off. Each fix is turned into a JSON object and passed to the callback
 * stored by setLocationCallback. startAlarm and stopAlarm separately schedule and cancel a
 * repeating start of AMapLocService.
 */
package com.valvotia.amapnavsdkwx.loc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.weex.bridge.JSCallback;
import com.valvotia.http.HttpClient;
import com.valvotia.http.HttpRequest;
import com.valvotia.http.HttpResponseListener;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class AMapLocManager {
    /**
     * Created lazily by getInstance, so every caller in the process shares one client and one
     * callback.
     */
    private static AMapLocManager instance = null;

    /**
     * Stays null until init runs; startLocation and stopLocation check for null and do nothing
     * before then.
     */
    private AMapLocationClient mLocationClient = null;

    /**
     * Each call to setLocationCallback replaces the previous callback. While it is null, incoming
     * fixes are dropped.
     */
    private JSCallback mLocationCallback = null;

    /**
     * An error code of 0 means a valid fix, and the object gets a "data" map of position and
     * address fields. Any other code gets only "msg" with the library's error text, so JS must
     * check "code" before reading "data".
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null && mLocationCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", aMapLocation.getErrorCode());
                if (aMapLocation.getErrorCode() == 0) {
                    JSONObject data = new JSONObject();
                    data.put("locationType", aMapLocation.getLocationType());
                    data.put("latitude", aMapLocation.getLatitude());
                    data.put("longitude", aMapLocation.getLongitude());
                    data.put("altitude", aMapLocation.getAltitude());
                    data.put("accuracy", aMapLocation.getAccuracy());
                    data.put("speed", aMapLocation.getSpeed());
                    data.put("bearing", aMapLocation.getBearing());
                    data.put("buildingId", aMapLocation.getBuildingId());
                    data.put("floor", aMapLocation.getFloor());
                    data.put("address", aMapLocation.getAddress());
                    data.put("country", aMapLocation.getCountry());
                    data.put("province", aMapLocation.getProvince());
                    data.put("city", aMapLocation.getCity());
                    data.put("district", aMapLocation.getDistrict());
                    data.put("street", aMapLocation.getStreet());
                    data.put("streetNum", aMapLocation.getStreetNum());
                    data.put("cityCode", aMapLocation.getCityCode());
                    data.put("adCode", aMapLocation.getAdCode());
                    data.put("aoiName", aMapLocation.getAoiName());
                    data.put("poiName", aMapLocation.getPoiName());
                    data.put("gpsAccuracyStatus", aMapLocation.getGpsAccuracyStatus());
                    jsonObject.put("data", data);
                } else {
                    jsonObject.put("msg", aMapLocation.getErrorInfo());
                }
                // Keeps the Weex callback alive, so the same JS function receives every later fix
                // and not just the first one.
                mLocationCallback.invokeAndKeepAlive(jsonObject);
            }
        }
    };

    private AMapLocManager() {
    }

    public static AMapLocManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (AMapLocManager.class) {
                if (instance == null) {
                    instance = new AMapLocManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Repeated calls do nothing, so the client stays bound to the first context passed in.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
            mLocationClient.setLocationListener(mLocationListener);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(1000);
            mLocationClient.setLocationOption(option);
        }
    }

    /**
     * Call this after init, because the client is used here without a null check. A fresh option
     * object is built, so any setting not named in the map falls back to the library default, not
     * to init's values. For example, the 1000 ms interval is lost unless "interval" is sent again.
     * A null or empty map leaves the current option untouched.
     */
    public void setLocationOption(JSONObject options) {
        if (options != null && options.size() > 0) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            if(options.containsKey("interval")) {
                // The value is passed straight through as milliseconds.
                option.setInterval(options.getIntValue("interval"));
            }
            if (options.containsKey("needAddress")) {
                option.setNeedAddress(options.getBooleanValue("needAddress"));
            }
            if (options.containsKey("locationCacheEnable")) {
                option.setLocationCacheEnable(options.getBooleanValue("locationCacheEnable"));
            }
            mLocationClient.setLocationOption(option);
        }
    }

    public void setLocationCallback(JSCallback callback) {
        mLocationCallback = callback;
    }

    public void startLocation() {
        if (mLocationClient != null) mLocationClient.startLocation();
    }

    public void stopLocation() {
        if (mLocationClient != null) mLocationClient.stopLocation();
    }

    /**
     * The first trigger is now, then every 60 * 1000 = 60000 ms. RTC_WAKEUP wakes the device for
     * each one. The request code 0 and the service intent must match what stopAlarm builds, or the
     * cancel would not find this alarm.
     */
    public void startAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, AMapLocService.class), 0);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pendingIntent);
        }
    }

    /**
     * The running service is stopped first. A PendingIntent equal to the one in startAlarm (same
     * service component, request code 0) is then rebuilt so the alarm manager can match and cancel
     * it.
     */
    public void stopAlarm(Context context) {
        Intent intent = new Intent(context, AMapLocService.class);
        context.stopService(intent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(PendingIntent.getService(context, 0, intent, 0));
        }
    }

    /**
     * Sends data as a "data" body field to url. Both result callbacks ignore the outcome.
     */
    public void upload(String url, String data) {
        HttpRequest request = HttpRequest.requestPostBody(url);
        request.putBody("data", data);
        HttpClient.getInstance().send(request, new HttpResponseListener<Object>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

            }

            @Override
            public void onResponse(Object data, Headers headers) {

            }
        });
    }
}
