package os.sdk.keepactive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import os.sdk.keepactive.daemon.DaemonClient;
import os.sdk.keepactive.daemon.DaemonIntent;

/**
 * The daemon process's service: each start starts the main process's service again.
 */
public class AssistService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(DaemonIntent.create(this, DaemonClient.getInstance().getServiceName()));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
