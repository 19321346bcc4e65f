/*
 * Returns one BLEProxyHandler, created in onCreate, as the binder for every client that binds.
 * START_STICKY asks the system to restart the service after it is killed.
 */
package org.zenvero.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import org.zenvero.ble.core.BLEProxyHandler;

public class BLEService extends Service {

    private BLEProxyHandler proxyHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        proxyHandler = new BLEProxyHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return proxyHandler;
    }
}
