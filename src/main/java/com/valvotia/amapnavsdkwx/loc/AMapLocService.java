package com.valvotia.amapnavsdkwx.loc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the repeating alarm of AMapLocManager.startAlarm; each start keeps location going.
 */
public class AMapLocService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init only creates the client when the app start has not done so already.
        AMapLocManager.getInstance().init(getApplicationContext());
        AMapLocManager.getInstance().startLocation();
        // After the system kills the service it restarts it with a null intent, which this method
        // does not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
