package os.sdk.keepactive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Named in the keep-alive configuration's white list; it does no work of its own.
 */
public class ForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
