package os.sdk.lucksdk.utils;

import android.content.Context;

import java.util.Locale;

public class AppUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
