package luck.sdk.core.event;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Sends the luck SDK's events to the attribution SDK.
 */
public class EventTracker {
    public static Context context;
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(String eventName, Map eventValues) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
    }
}
