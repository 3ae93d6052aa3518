/*
 * Wraps a single AMap location client and turns its updates into JSON for a uni-app JS callback.
 * init creates the client with a high-accuracy option and the listener below. setLocationOption
 * replaces that option from a JSON map, startLocation and stopLocation drive the client, and
 * setLocationCallback chooses where results go. init must run before setLocationOption, which uses
 * the client without a null check, whereas startLocation and stopLocation do nothing until then.
 * The client, listener and callback all live on the one instance from getInstance, so a later
 * setLocationCallback redirects every further update.
 */
package com.velrotor.amap.loc;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class VelrotorAMapLocManager {
    private static VelrotorAMapLocManager instance; // 单例
    private AMapLocationClient mLocationClient = null;
    /**
     * Holds only the most recent callback; updates that arrive while it is null are dropped.
     */
    private UniJSCallback mLocationCallback = null;

    /**
     * Runs for each fix the client delivers and hands a JSON result to the current callback.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation == null || mLocationCallback == null) return;
            JSONObject result = new JSONObject();
            // The SDK error code doubles as the result code: 0 adds a data object with the fix,
            // while any other value adds msg with the SDK's error text and no data.
            result.put("code", amapLocation.getErrorCode());
            if (amapLocation.getErrorCode() == 0) {
                JSONObject data = new JSONObject();
                data.put("locationType", amapLocation.getLocationType());
                data.put("latitude", amapLocation.getLatitude());
                data.put("longitude", amapLocation.getLongitude());
                data.put("altitude", amapLocation.getAltitude()); // 海拔，单位米
                data.put("accuracy", amapLocation.getAccuracy()); // 精度
                data.put("speed", amapLocation.getSpeed());
                data.put("bearing", amapLocation.getBearing());
                data.put("buildingId", amapLocation.getBuildingId());
                data.put("floor", amapLocation.getFloor());
                data.put("address", amapLocation.getAddress());
                data.put("country", amapLocation.getCountry());
                data.put("province", amapLocation.getProvince());
                data.put("city", amapLocation.getCity());
                data.put("district", amapLocation.getDistrict());
                data.put("street", amapLocation.getStreet());
                data.put("streetNum", amapLocation.getStreetNum());
                data.put("cityCode", amapLocation.getCityCode());
                data.put("adCode", amapLocation.getAdCode());
                data.put("aoiName", amapLocation.getAoiName());
                data.put("poiName", amapLocation.getPoiName());
                data.put("gpsAccuracyStatus", amapLocation.getGpsAccuracyStatus()); // GPS状态
                result.put("data", data);
            } else {
                result.put("msg", amapLocation.getErrorInfo());
            }
            // invokeAndKeepAlive leaves the callback usable, so the same JS function receives
            // every later update, not only the first.
            mLocationCallback.invokeAndKeepAlive(result);
        }
    };

    /**
     * 私有实例化
     */
    private VelrotorAMapLocManager() {
    }

    /**
     * 线程安全的单例模式获取实例
     *
     * @return 返回当前实例
     */
    public static VelrotorAMapLocManager getInstance() {
        // Double-checked so concurrent first calls still end up with a single instance.
        if (instance == null) {
            synchronized (VelrotorAMapLocManager.class) {
                if (instance == null) {
                    instance = new VelrotorAMapLocManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Guarded so repeated init calls keep the first client and its Context.
        if (mLocationClient == null) {
            //初始化定位
            mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // This high-accuracy option stays in effect until setLocationOption installs a new
            // one.
            mLocationClient.setLocationOption(locationOption);
        }
    }

    /**
     * 设置定位参数
     */
    public void setLocationOption(JSONObject locationOption) {
        // A null or empty map leaves the current option untouched.
        if (locationOption == null || locationOption.size() <= 0) return;
        // A fresh option is built on every call, so keys left out fall back to the option's own
        // defaults rather than to earlier calls, and that includes the high-accuracy mode chosen
        // in init.
        AMapLocationClientOption option = new AMapLocationClientOption();
        if (locationOption.containsKey("locationMode")) {
            // 设置定位模式
            int locationMode = locationOption.getIntValue("locationMode");
            // 0 selects Battery_Saving, 1 Device_Sensors and 2 Hight_Accuracy; any other number
            // leaves the mode unset on the new option.
            if (locationMode == 0) {
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            } else if (locationMode == 1) {
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            } else if (locationMode == 2) {
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            }
        }
        if (locationOption.containsKey("interval")) {
            // 设置定位间隔
            int interval = locationOption.getIntValue("interval");
            // The value goes straight to the SDK, with no unit conversion or range check here.
            option.setInterval(interval);
        }
        if (locationOption.containsKey("needAddress")) {
            // 设置是否返回地址信息
            boolean needAddress = locationOption.getBooleanValue("needAddress");
            option.setNeedAddress(needAddress);
        }
        if (locationOption.containsKey("onceLocation")) {
            // 设置是否只定位一次
            boolean onceLocation = locationOption.getBooleanValue("onceLocation");
            option.setOnceLocation(onceLocation);
        }
        if (locationOption.containsKey("onceLocationLatest")) {
            // 设置是否等待wifi刷新
            boolean onceLocationLatest = locationOption.getBooleanValue("onceLocationLatest");
            option.setOnceLocationLatest(onceLocationLatest);
        }
        if (locationOption.containsKey("mockEnable")) {
            // 设置是否允许模拟位置
            boolean mockEnable = locationOption.getBooleanValue("mockEnable");
            option.setMockEnable(mockEnable);
        }
        if (locationOption.containsKey("httpTimeOut")) {
            // 设置联网超时时间
            int httpTimeOut = locationOption.getIntValue("httpTimeOut");
            option.setHttpTimeOut(httpTimeOut);
        }
        if (locationOption.containsKey("locationCacheEnable")) {
            // 设置是否使用缓存定位
            boolean locationCacheEnable = locationOption.getBooleanValue("locationCacheEnable");
            option.setLocationCacheEnable(locationCacheEnable);
        }
        if (locationOption.containsKey("lastLocationLifeCycle")) {
            // 设置最后一次定位的有效期
            long lastLocationLifeCycle = locationOption.getLongValue("lastLocationLifeCycle");
            option.setLastLocationLifeCycle(lastLocationLifeCycle);
        }
        if (locationOption.containsKey("locationProtocol")) {
            // 设置定位协议
            int locationProtocol = locationOption.getIntValue("locationProtocol");
            // The protocol is set through a static method, so it applies to the SDK as a whole
            // rather than to this option and stays set across later calls that omit the key;
            // values other than 0 and 1 change nothing.
            if (locationProtocol == 0) {
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            } else if (locationProtocol == 1) {
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            }
        }
        if (locationOption.containsKey("geoLanguage")) {
            // 设置定位语言
            int geoLanguage = locationOption.getIntValue("geoLanguage");
            // Unlike the other integer switches, any value besides 1 and 2, including 0, selects
            // DEFAULT.
            if (geoLanguage == 1) {
                option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH); // 将会以中文字符返回
            } else if (geoLanguage == 2) {
                option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN); // 将会以英文字符返回
            } else {
                option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT); // 根据地理位置来自动显示中英文
            }
        }
        if (locationOption.containsKey("sensorEnable")) {
            // 根据设备方向获取精确定位
            boolean sensorEnable = locationOption.getBooleanValue("sensorEnable");
            option.setSensorEnable(sensorEnable);
        }
        if (locationOption.containsKey("wifiScan")) {
            // 是否允许调用 WiFi 刷新
            boolean wifiScan = locationOption.getBooleanValue("wifiScan");
            option.setWifiScan(wifiScan);
        }
        if (locationOption.containsKey("wifiActiveScan")) {
            // 是否主动刷新 WiFi
            boolean wifiActiveScan = locationOption.getBooleanValue("wifiActiveScan");
            option.setWifiActiveScan(wifiActiveScan);
        }
        if (locationOption.containsKey("gpsFirst")) {
            boolean gpsFirst = locationOption.getBooleanValue("gpsFirst");
            option.setGpsFirst(gpsFirst); // 首次定位时设置GPS优先返回
        }
        if (locationOption.containsKey("gpsFirstTimeout")) {
            long gpsFirstTimeout = locationOption.getLongValue("gpsFirstTimeout");
            option.setGpsFirstTimeout(gpsFirstTimeout); // 设置GPS首次定位超时时间
        }
        if (locationOption.containsKey("deviceModeDistanceFilter")) {
            float deviceModeDistanceFilter = locationOption.getFloatValue("deviceModeDistanceFilter");
            option.setDeviceModeDistanceFilter(deviceModeDistanceFilter); // 设置设备模式距离过滤
        }
        if (locationOption.containsKey("killProcess")) {
            boolean killProcess = locationOption.getBooleanValue("killProcess");
            option.setKillProcess(killProcess); // 设置是否强制杀死定位进程
        }
        if (locationOption.containsKey("offset")) {
            boolean offset = locationOption.getBooleanValue("offset");
            option.setOffset(offset); // 设置获取的经纬度是否是偏移后的坐标
        }
        // 设置定位场景
        if (locationOption.containsKey("locationPurpose")) {
            int locationPurpose = locationOption.getIntValue("locationPurpose");
            // 0, 1 and 2 map to SignIn, Transport and Sport; other values leave the purpose unset.
            if (locationPurpose == 0) {
                option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            } else if (locationPurpose == 1) {
                option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
            } else if (locationPurpose == 2) {
                option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            }
        }
        // Replaces the option from init or from any earlier call as a whole.
        mLocationClient.setLocationOption(option);
    }

    public void setLocationCallback(UniJSCallback locationCallback) {
        // Replaces any earlier callback; passing null stops delivery without stopping the client.
        mLocationCallback = locationCallback;
    }

    public void startLocation() {
        // Does nothing before init.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        // The client is kept rather than destroyed, so a later startLocation reuses it.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }
}
