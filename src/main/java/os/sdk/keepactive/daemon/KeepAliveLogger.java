package os.sdk.keepactive.daemon;

import android.util.Log;

public class KeepAliveLogger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
