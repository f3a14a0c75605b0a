package os.sdk.keepactive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import os.sdk.keepactive.daemon.DaemonIntent;
import os.sdk.keepactive.service.PermanentService;

/**
 * Starts the main process's service.
 */
public class PermanentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(DaemonIntent.create(context, PermanentService.class.getName()));
    }
}
