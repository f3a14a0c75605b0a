/*
 * Writes debug lines to the Android log only after setDebugLog(true), and the static flag applies
 * to the whole process.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.util.Log;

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
}
