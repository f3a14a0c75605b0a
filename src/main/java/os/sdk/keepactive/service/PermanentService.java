package os.sdk.keepactive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import os.sdk.keepactive.daemon.DaemonClient;

/**
 * The main process's service: reports each start to DaemonClient.
 */
public class PermanentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DaemonClient.getInstance().onServiceStartCommand(this, intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
