package os.sdk.keepactive.daemon;

import android.content.Context;
import android.content.Intent;

/**
 * The intents that the keep-alive SDK starts its services with, marked as coming from it.
 */
public class DaemonIntent {
    private static final String EXTRA_FROM_DAEMON = "os.sdk.keepactive.FROM_DAEMON";

    public static Intent create(Context context, String serviceName) {
        return new Intent().setClassName(context, serviceName).putExtra(EXTRA_FROM_DAEMON, true);
    }

    public static boolean isFromDaemon(Intent intent) {
        return intent.getBooleanExtra(EXTRA_FROM_DAEMON, false);
    }
}
