/*
 * Turns app lifecycle events, timers and ad-network callbacks into named analytics events and
 * forwards them to AppsFlyer. init stores the context, starts the ad manager, logs the start and
 * Facebook-install events and starts two TimeTask timers. Every logging method builds a key/value
 * map and ends in LogEvent(String, Map). That method logs locally and reports to AppsFlyer only
 * outside debug builds. Event names come from EventName's buffer getters, so EventName.setGameName
 * must run before init or any other logging call.
 */
package os.sdk.ad.med.analysis;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import os.sdk.ad.med.ad.AdManager;
import os.sdk.ad.med.utils.LogUtil;
import os.sdk.ad.med.utils.TimeTask;
import os.sdk.ad.med.utils.Utils;

public class AnalyzeMgr {
    private final static String TAG="AnalyzeMgr";
    private static volatile AnalyzeMgr singleton;
    private TimeTask task;
    private final int delayTime = 5 * 60 * 1000;
    /**
     * Read by the app-alive timer and set to 1 after each read, so its first report is "0" and any
     * later report is "1".
     */
    private static int index;
    private static int appLiveDelayTime = 30 * 60 * 1000;
    private static TimeTask appLiveTask;
    private static Context mContext;
    private AnalyzeMgr(){}

    public static AnalyzeMgr getSingleton() {

        if (singleton == null) {
            synchronized (AnalyzeMgr.class) {
                if (singleton == null) {
                    singleton = new AnalyzeMgr();
                }
            }
        }
        return singleton;
    }

    /**
     * The context is stored first because LogEvent reads it for the debug check and the AppsFlyer
     * call, including calls made later from the timers. It is a static field, so the last context
     * passed here is the one every instance uses.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
        AdManager.getInstance(mContext).init();
        getSingleton().startTimer();
        getSingleton().LogEvent(EventName.get_App_Start());
        startAppLiveTimer();
        Map<String, Object> map = new HashMap<>();

        if (Utils.isFacebookExist(mContext)) {
            map.put("install", "1");
        } else {
            map.put("install", "0");
        }

        getSingleton().LogEvent(EventName.get_Fb_Installed(), map);
    }

    /**
     * Parses JSON object text into a map with Gson; untyped numbers become doubles, e.g.
     * "{\"level\":3}" gives level mapped to 3.0. A null string is logged and the event still goes
     * out with no values.
     */
    public void LogEvent(String eventName, String jsonString) {
        Map<String, Object> map = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            map = gson.fromJson(jsonString, new TypeToken<Map<String, Object>>() {
            }.getType());
        } else {
            LogUtil.e(TAG, "eventName" + eventName);
        }
        LogEvent(eventName, map);
    }

    /**
     * Every other logging method ends here. Keys and values are read through toString, so neither
     * may be null. AppsFlyer receives the map as passed, and nothing is sent when Utils reports a
     * debug build.
     */
    public void LogEvent(String eventName, Map eventValue) {
        LogUtil.d(TAG, "eventName--->" + eventName);
        Bundle params=new Bundle();
        if (eventValue != null) {
            StringBuilder stringBuilder = new StringBuilder(eventName + "   ");
            Set set = eventValue.entrySet();
            for (Object o : set) {
                Map.Entry entry = (Map.Entry) o;
                stringBuilder.append(entry.getKey() + ":" + entry.getValue() + "   ");
                params.putString(entry.getKey().toString(),entry.getValue().toString());
            }
            LogUtil.e(TAG, stringBuilder.toString());
        } else {
            LogUtil.e(TAG, "eventName  " + eventName);
        }

        if(!Utils.isApkInDebug(mContext)){
            AppsFlyerLib.getInstance().trackEvent(mContext,eventName,eventValue);
        }
    }

    public void LogEvent(String eventName) {
        LogEvent(eventName, (Map) null);
    }

    /**
     * Time of the latest resume; it starts at class load, so a pause before any resume is measured
     * from then.
     */
    private static long enterTime = Utils.getCurrentTimes();

    public static void onAppResume(){
        enterTime = Utils.getCurrentTimes();
        getSingleton().LogEvent(EventName.get_App_Resume());
    }

    /**
     * Logs the time since the last onAppResume as a string, e.g. readings of 1000 at resume and
     * 61000 at pause from Utils.getCurrentTimes report "time":"60000".
     */
    public static void onAppPause(){
        long leaveTime = Utils.getCurrentTimes()-enterTime;
        Map<String, Object> map = new HashMap<>();
        map.put("time",""+leaveTime);
        getSingleton().LogEvent(EventName.get_App_Leave(),map);
    }
    public static void onAppQuit(){
    }


    /**
     * Payload of the periodic user event; while it is null the event carries no values.
     */
    static Map<String, Object> userData;

    /**
     * The task reads userData when it runs, not when it is scheduled, so assignments made after
     * init are still reported.
     */
    private void startTimer() {
        task = new TimeTask(delayTime, new TimerTask() {
            @Override
            public void run() {
                getSingleton().LogEvent(EventName.get_User(), userData);
            }
        });
        task.start();
    }

    private static void startAppLiveTimer() {
        appLiveTask = new TimeTask(appLiveDelayTime, new TimerTask() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("live", "" + index);
                index = 1;
                getSingleton().LogEvent(EventName.get_App_Alive(), map);
            }
        });
        appLiveTask.start();
    }



    public void logEventAdFill(String cause,String ad_type,String ad_source,String ad_id){
        Map<String, Object> map = new HashMap<>();
        map.put(EventName.EventAdKey._Ad_Cause, cause);
        map.put(EventName.EventAdKey._Ad_TYPE, ad_type);
        map.put(EventName.EventAdKey._Ad_Source, ad_source);
        map.put(EventName.EventAdKey._Ad_Id, ad_id);
        getSingleton().LogEvent(EventName.get_Ad_Fill(), map);
    }

    /**
     * Logs the same map twice: once under the generic banner-load name and once under the
     * per-network name from EventName.getBannerLoadName.
     */
    public void LogBannerLoad(String cause,String ad_type,String ad_source,String ad_id){
        Map<String, Object> map = new HashMap<>();
        map.put(EventName.EventAdKey._Ad_Cause, cause);
        map.put(EventName.EventAdKey._Ad_TYPE, ad_type);
        map.put(EventName.EventAdKey._Ad_Source, ad_source);
        map.put(EventName.EventAdKey._Ad_Id, ad_id);
        getSingleton().LogEvent(EventName.get_ad_banner_load(), map);
        getSingleton().LogEvent(EventName.getBannerLoadName(ad_source), map);
    }

    /**
     * "Unity Ads", "IronSource", "AppLovin", "Google AdMob", "Chartboost" and "Vungle" must match
     * exactly, while Facebook, Mintegral and AdColony match as lower-cased substrings. The checks
     * run in order and the first match wins. A source matching none logs nothing, and a null
     * source throws at the first toLowerCase.
     */
    public void logEventAdSource(String adsource,Map<String,String> map){
        if ("Unity Ads".equals(adsource)) {
            getSingleton().LogEvent(EventName.get_Ad_Show_Un(), map);
        } else if (adsource.toLowerCase().indexOf("facebook") != -1) {
            getSingleton().LogEvent(EventName.get_Ad_Show_Fb(), map);
        } else if ("IronSource".equals(adsource)) {
            getSingleton().LogEvent(EventName.get_Ad_Show_Is(), map);
        } else if ("AppLovin".equals(adsource)) {
            getSingleton().LogEvent(EventName.get_Ad_Show_Al(), map);
        } else if ("Google AdMob".equals(adsource)) {
            getSingleton().LogEvent(EventName.get_Ad_Show_Am(), map);
        }else if("Chartboost".equals(adsource)){
            getSingleton().LogEvent(EventName.get_Ad_Show_Cb(),map);
        }else if (adsource.toLowerCase().indexOf("mintegral") != -1) {
            getSingleton().LogEvent(EventName.get_Ad_Show_Mb(), map);
        }else if("Vungle".equals(adsource)){
            getSingleton().LogEvent(EventName.get_Ad_Show_Vg(), map);
        }else if (adsource.toLowerCase().indexOf("adcolony") != -1) {
            getSingleton().LogEvent(EventName.get_Ad_Show_Ac(), map);
        }
    }
    /**
     * Unlike fill and banner-load events, request events carry no cause key.
     */
    public void logEventAdRequest(String ad_type,String ad_source,String ad_id ){
        Map<String, Object> map = new HashMap<>();
        map.put(EventName.EventAdKey._Ad_TYPE,ad_type);
        map.put(EventName.EventAdKey._Ad_Source,ad_source);
        map.put(EventName.EventAdKey._Ad_Id,ad_id);
        getSingleton().LogEvent(EventName.get_Ad_Request(),map);
    }
}
