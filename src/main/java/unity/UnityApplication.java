/*
 * Sets up the process-wide services for the Unity game: a two-process keep-alive daemon in
 * attachBaseContext, analytics, and AppsFlyer attribution with a listener that caches the organic
 * and safe-channel results. SdkActivity reads these through the static unityApplication reference
 * and isSafeChannel. SetShowInterstitial turns the attribution result into the ad manager's
 * organic interstitial block. It applies the block at once for an existing SdkActivity, or polls
 * every two seconds until one exists and passes the result to a Handler.
 */
package unity;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import os.sdk.ad.med.ad.AlMaxMgr;
import os.sdk.ad.med.analysis.AnalyzeMgr;
import os.sdk.keepactive.daemon.DaemonClient;
import os.sdk.keepactive.daemon.DaemonConfiguration;
import os.sdk.keepactive.daemon.KeepAliveLogger;
import os.sdk.keepactive.receiver.AssistReceiver;
import os.sdk.keepactive.receiver.PermanentReceiver;
import os.sdk.keepactive.service.AssistService;
import os.sdk.keepactive.service.ForegroundService;
import os.sdk.keepactive.service.NotificationPriorityService;
import os.sdk.keepactive.service.PermanentService;
import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener;
import os.sdk.usersource.usersourcesdk.params.AppsFlayerQueryParam;

public class UnityApplication extends Application {

    /**
     * Passed to AppsFlyerProxy.preInit as the game name.
     */
    public static final String GameName = "huntingbirds";

    /**
     * Readiness flag set by the listener; while it is false, isSafeChannel answers false whatever
     * afIsSafeChannel holds.
     */
    public boolean isDelayAF = false;
    private boolean afIsOrganic = false;
    private boolean afIsSafeChannel = false;
    String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static UnityApplication unityApplication;
    private static final String TAG = "AFApplication";

    private AppsFlyerReturnListener appsFlyerReturnListener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the daemon is configured before any other SDK
        // starts.
        DaemonClient.getInstance().onAttachBaseContext(base, createDaemonConfigurations());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        unityApplication = this;

        // This listener goes to AppsFlyerProxy.preInit; its callbacks fill the cached flags and
        // forward the channel result to SdkActivity.
        appsFlyerReturnListener = new AppsFlyerReturnListener() {
            @Override
            public void onAppsFlyerReturnSuccess(Map<String, Object> map) {

                for (String attrName : map.keySet()) {
                    KeepAliveLogger.log(TAG, "onAppsFlyerReturnSuccess " + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onAppsFlyerReturnFailure(String s) {
                KeepAliveLogger.log(TAG, " onAppsFlyerReturnFailure error getting conversion data: " + s);
            }

            @Override
            public void onAppsFlyerReturnChannel(boolean isNoOrganic, boolean isSafeChannel) {
                // If no activity exists yet, the Unity notice is skipped, but
                // SetShowInterstitial(false) still polls until one appears.
                if (SdkActivity.activity != null) {
                    KeepAliveLogger.log(TAG, "onAppsFlyerReturnChannel    " + isNoOrganic + "    " + isSafeChannel);
                    SdkActivity.activity.onAppsFlyerReturnStatus(isSafeChannel ? 1 : 0);
                }
                // false selects the polling path, because this callback may arrive before
                // SdkActivity has been created.
                SetShowInterstitial(false);
            }

            @Override
            public void onAppsFlyerReturnIsBuyFb(boolean isBuyFb) {
                KeepAliveLogger.d(TAG, " isBuyFb ");
            }

            @Override
            public void onAppsFlyerReturnAdSet(String adSet) {
            }

            @Override
            public void onAppsFlayerIsOrganicIsSafeChannel(boolean isDelay, boolean isOrganic, boolean isSafeChannel) {
                // isDelay becomes the readiness flag that isSafeChannel checks.
                isDelayAF = isDelay;
                afIsOrganic = isOrganic;
                afIsSafeChannel = isSafeChannel;
            }
        };


        AnalyzeMgr.getSingleton().init(this);
        /**
         * 参数介绍：
         * Application context
         * 从AF拿到的devKey
         * 游戏名称
         * AppsFlyer网络请求回调
         */
        AppsFlyerProxy.getsInstance().preInit((Application) getApplicationContext(), AF_DEV_KEY,
                GameName, true,
                appsFlyerReturnListener);

    }

    /**
     * 是否是安全渠道
     */
    public boolean isSafeChannel() {

        // The returned query is not used here; the answer comes from the fields the listener
        // callback stored.
        AppsFlyerProxy.getsInstance().appsFlayerIsOrganicIsSafeChannel();
        if (isDelayAF) {
            KeepAliveLogger.log(TAG, "AF is OK, isSafeChannel is == " + afIsSafeChannel);
            return afIsSafeChannel;
        } else {
            KeepAliveLogger.log(TAG, "AF is Not OK");
            return false;
        }

    }


    /**
     * The Handler binds to the Looper of the thread that builds the Application, so the timer's
     * result is applied there rather than on the timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 means block interstitials, 0 means allow them.
            boolean notShowInterstitial = msg.what != 0;

            if (SdkActivity.activity == null) return;
            AlMaxMgr.getsInstance(SdkActivity.activity).setOrganicBlockInterstitial(true, notShowInterstitial);
            Log.w(TAG, "notShowInterstitial ==== " + notShowInterstitial + " " + this + "   isNotSDKActivity");
        }
    };


    public void SetShowInterstitial(Boolean isSdkActivity) {
        // Does nothing if the proxy singleton is not available.
        if (AppsFlyerProxy.getsInstance() == null) return;
        AppsFlayerQueryParam afQueryInfo = AppsFlyerProxy.getsInstance().appsFlayerIsOrganicIsSafeChannel();
        // Blocks only organic installs outside a safe channel: organic and not safe blocks,
        // organic and safe allows, and any non-organic install allows.
        boolean notShowInterstitial = afQueryInfo.isOrganic() && !afQueryInfo.isSafeChannel();
        if (isSdkActivity) {
            if (SdkActivity.activity == null) return;
            AlMaxMgr.getsInstance(SdkActivity.activity).setOrganicBlockInterstitial(true, notShowInterstitial);
            Log.w(TAG, "notShowInterstitial ==== " + notShowInterstitial + " " + this + "   isSDKActivity");

        } else {

            // 轮询等待 SdkActivity 创建后再通知
            Timer timer = new Timer();
            // First check after 1000 ms, then every 2000 ms. The timer keeps polling until an
            // activity appears, then sends one message and cancels itself.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (SdkActivity.activity == null) {
                        Log.w(TAG, "NotFound ==== " + this);
                    } else {
                        Message msg = new Message();
                        if (notShowInterstitial) {
                            msg.what = 1;
                        } else {
                            msg.what = 0;
                        }

                        mHandler.sendMessage(msg);
                        timer.cancel();
                    }
                }
            }, 1000, 2000);
        }

    }

    /**
     * @return 守护进程配置
     */
    private DaemonConfiguration createDaemonConfigurations() {
        // The main process runs PermanentService and PermanentReceiver; a second ":process2"
        // process runs AssistService and AssistReceiver.
        DaemonConfiguration.ProcessInfo mainProcessInfo = new DaemonConfiguration.ProcessInfo(getPackageName(), PermanentService.class.getCanonicalName(), PermanentReceiver.class.getCanonicalName());
        DaemonConfiguration.ProcessInfo daemonProcessInfo = new DaemonConfiguration.ProcessInfo(getPackageName() + ":process2", AssistService.class.getCanonicalName(), AssistReceiver.class.getCanonicalName());
        DaemonConfiguration daemonConfiguration = new DaemonConfiguration(mainProcessInfo, daemonProcessInfo);
        daemonConfiguration.addWhiteList(ForegroundService.class.getCanonicalName());
        daemonConfiguration.addWhiteList(NotificationPriorityService.class.getCanonicalName());
        daemonConfiguration.setEnabled(true);
        daemonConfiguration.setInterval(5);
        return daemonConfiguration;
    }


}
