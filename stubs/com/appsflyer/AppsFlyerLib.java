// Stand-in for the AppsFlyer attribution service (see README). No server is asked: a second after
// startTracking the conversion listener hears an organic install, unless a test's own call handed
// it other conversion data or a failure. trackEvent logs each event under the tag "AppsFlyerLib".
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    private AppsFlyerConversionListener conversionListener;
    private Map<String, Object> conversionData = new HashMap<>();
    private String conversionError;

    private AppsFlyerLib() {
        conversionData.put("af_status", "Organic");
        conversionData.put("is_first_launch", true);
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /** Test use only: the conversion data that the next start answers with. */
    public void setConversionData(Map<String, Object> data) {
        conversionData = data;
    }

    /** Test use only: the next start fails with this message. */
    public void setConversionError(String message) {
        conversionError = message;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        if (conversionListener == null) {
            return;
        }
        AppsFlyerConversionListener listener = conversionListener;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (conversionError != null) {
                listener.onConversionDataFail(conversionError);
            } else {
                listener.onConversionDataSuccess(conversionData);
            }
        }, 1000);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyerLib", eventName + " " + eventValues);
    }
}
