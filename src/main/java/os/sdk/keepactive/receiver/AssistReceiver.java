package os.sdk.keepactive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import os.sdk.keepactive.daemon.DaemonIntent;
import os.sdk.keepactive.service.AssistService;

/**
 * Starts the daemon process's service.
 */
public class AssistReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(DaemonIntent.create(context, AssistService.class.getName()));
    }
}
