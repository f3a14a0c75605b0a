/*
 * Caches the first SharedPreferences it opens; later calls return that same instance whatever name
 * or mode they pass.
 */
package os.sdk.keepactive.daemon;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context, String spName, int flag) {
        if(preferences == null){
            preferences = context.getSharedPreferences(spName, flag);
        }
        return preferences;
    }

}
