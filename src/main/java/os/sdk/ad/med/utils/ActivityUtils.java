package os.sdk.ad.med.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Keeps the game's main activity and the luck page, and finds resources by name.
 */
public class ActivityUtils {
    private static Activity mainActivity;
    private static Activity webViewActivity;

    public static void init(Activity activity) {
        mainActivity = activity;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Called by reflection from the luck SDK's WebViewActivity, the asker of its rewarded videos.
     */
    public static void initWebViewActivity(Activity activity) {
        webViewActivity = activity;
    }

    public static Activity getWebViewActivity() {
        return webViewActivity;
    }

    /**
     * @return the manifest's version name and code, as "1.0.0(1)"
     */
    public static String getVersionInfo() {
        try {
            PackageInfo info = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            return info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getId(String name) {
        return getResourceId(name, "id");
    }

    public static int getAnimatorId(String name) {
        return getResourceId(name, "animator");
    }

    private static int getResourceId(String name, String type) {
        return mainActivity.getResources().getIdentifier(name, type, mainActivity.getPackageName());
    }
}
