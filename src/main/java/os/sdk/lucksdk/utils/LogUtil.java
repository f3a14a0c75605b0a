package os.sdk.lucksdk.utils;

import android.util.Log;

/**
 * The luck SDK's log: d and i only while the debug log is on, e always.
 */
public class LogUtil {
    private static boolean debugLog = false;

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
