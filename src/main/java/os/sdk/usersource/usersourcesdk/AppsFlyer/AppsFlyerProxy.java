package os.sdk.usersource.usersourcesdk.AppsFlyer;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener;
import os.sdk.usersource.usersourcesdk.params.AppsFlayerQueryParam;
import os.sdk.usersource.usersourcesdk.params.EventName;
import os.sdk.usersource.usersourcesdk.utils.LogUtil;
import os.sdk.usersource.usersourcesdk.utils.SharedPrefsCache;

/**
 * Starts the attribution SDK and tells the listener whether the install is organic. A non-organic
 * install is a safe channel. The first answer is cached; later starts answer from the cache.
 */
public class AppsFlyerProxy implements AppsFlyerConversionListener {
    private static final String TAG = "AppsFlyerProxy";
    private static AppsFlyerProxy sInstance;
    private Application application;
    private AppsFlyerReturnListener listener;
    private SharedPrefsCache cache;

    public static synchronized AppsFlyerProxy getsInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerProxy();
        }
        return sInstance;
    }

    /**
     * @param debug the SDK's debug-log switch
     */
    public void preInit(Application application, String devKey, String gameName, boolean debug, AppsFlyerReturnListener listener) {
        this.application = application;
        this.listener = listener;
        LogUtil.setDebugLog(debug);
        EventName.setGameName(gameName);
        cache = SharedPrefsCache.getInstance(application);
        boolean cached = cache.isAfStatusOk();
        if (cached) {
            answer(cache.getBuyChannelMap());
        }
        AppsFlyerLib.getInstance().init(devKey, cached ? null : this, application);
        AppsFlyerLib.getInstance().startTracking(application);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        LogUtil.d(TAG, "onConversionDataSuccess " + conversionData);
        cache.saveBuyChannelMap(conversionData);
        track(EventName.getAfSucc(), null);
        answer(conversionData);
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        LogUtil.d(TAG, "onConversionDataFail " + errorMessage);
        Map<String, Object> map = new HashMap<>();
        map.put("error", errorMessage);
        track(EventName.getAfFail(), map);
        listener.onAppsFlyerReturnFailure(errorMessage);
    }

    private void answer(Map<String, Object> conversionData) {
        boolean organic = isOrganic(conversionData);
        listener.onAppsFlyerReturnSuccess(conversionData);
        if (!organic) {
            track(EventName.getAfSafeChannel(), null);
        }
        listener.onAppsFlyerReturnChannel(!organic, !organic);
        Object mediaSource = conversionData.get("media_source");
        listener.onAppsFlyerReturnIsBuyFb(mediaSource != null && mediaSource.toString().toLowerCase().contains("facebook"));
        Object adSet = conversionData.get("adset");
        listener.onAppsFlyerReturnAdSet(adSet == null ? null : adSet.toString());
    }

    private static boolean isOrganic(Map<String, Object> conversionData) {
        return "Organic".equalsIgnoreCase(String.valueOf(conversionData.get("af_status")));
    }

    /**
     * Answers from the cache, at once to the listener and in the result. Until the attribution is
     * known, the install counts as organic and not a safe channel.
     */
    public AppsFlayerQueryParam appsFlayerIsOrganicIsSafeChannel() {
        boolean known = cache != null && cache.isAfStatusOk();
        boolean organic = !known || isOrganic(cache.getBuyChannelMap());
        listener.onAppsFlayerIsOrganicIsSafeChannel(known, organic, !organic);
        return new AppsFlayerQueryParam(organic, !organic);
    }

    public void trackLuckBalance(int afBalance, float byBalance) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_balance", String.valueOf(afBalance));
        map.put("by_balance", String.valueOf(byBalance));
        track(EventName.getLuckBalance(), map);
        track(EventName.getLuckBalance_balance(String.valueOf(afBalance), String.valueOf(byBalance)), map);
    }

    private void track(String eventName, Map<String, Object> values) {
        AppsFlyerLib.getInstance().trackEvent(application, eventName, values);
    }
}
