/*
 * Loads and shows one AppLovin MAX interstitial unit, retrying failed loads itself and reporting
 * each stage to the AdEventCallback and to AnalyzeMgr. The constructor starts the first load. show
 * sets the shared AlMaxMgr flags before showAd and stores the index that later callbacks pass on.
 * A failed load or display is retried on a 3 second timer or, for error -103, by a NetworkReceiver
 * registered on the activity that reloads once connectivity returns. Closing an ad requests the
 * next one.
 */
package os.sdk.ad.med.ad.applovin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import os.sdk.ad.med.ad.AdManager;
import os.sdk.ad.med.ad.AlMaxMgr;
import os.sdk.ad.med.ad.base.AdEventCallback;
import os.sdk.ad.med.ad.base.BaseAdMgr;
import os.sdk.ad.med.analysis.AnalyzeMgr;
import os.sdk.ad.med.listener.InterstitialAdCallback;
import os.sdk.ad.med.utils.ActivityUtils;
import os.sdk.ad.med.utils.LogUtil;
import os.sdk.ad.med.utils.NetworkUtil;

public class InterstitialAdMgr extends BaseAdMgr implements MaxAdListener {
    /**
     * Last failure code and unit id, kept so the delayed retry and the NetworkReceiver can log
     * them after the callback has returned.
     */
    private int errorCode = 0;
    private String adUnitId = "";
    private final Activity activity;
    private MaxInterstitialAd interstitialAd;
    private NetworkReceiver networkReceiver;
    /**
     * Stays 0 until show is first called, so callbacks before any show report index 0.
     */
    private int showIndex;

    /**
     * Loading starts right away, so the listener must be set before loadAd is called.
     */
    public InterstitialAdMgr(Activity activity, AdEventCallback callback, String unitId,int index) {
        super(activity, callback, unitId, index);
        network = AdManager.Network.APPLOVIN;
        this.activity = activity;
        LogUtil.e("AlMaxInterstitialAdMgr", "IsInstanced :unitId--->" + unitId + " ");
        interstitialAd = new MaxInterstitialAd(unitId, activity);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        LogUtil.e("AlMaxInterstitialAdMgr", " show " + placementId);
        return interstitialAd.isReady();
    }


    @Override
    public void release() {

    }

    @Override
    public void show(int index) {
        LogUtil.i("AlMaxInterstitialAdMgr", "showAds index ---Interstital_Show_ID---> " + placementId);
        // The shared video type and leaving flag are set before showAd, so they are already in
        // place when the ad takes over the screen.
        AlMaxMgr.videoType = AlMaxMgr.VideoType.Intertitial;
        AlMaxMgr.causeAdLeavingApplication = true;
        interstitialAd.showAd(placementId);
        showIndex = index;
        LogUtil.i("AlMaxInterstitialAdMgr", "showAds index -----> " + index);
    }

    /**
     * Sets the same shared flags as show without showing anything.
     */
    @Override
    public void prepareShow() {
        LogUtil.i("AlMaxInterstitialAdMgr", "showAds---Interstital_Show_ID---> " + placementId);
        AlMaxMgr.videoType = AlMaxMgr.VideoType.Intertitial;
        AlMaxMgr.causeAdLeavingApplication = true;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        LogUtil.d("AlMaxInterstitialAdMgr", "AdREADY-->onAdLoaded:getAdUnitId:" + maxAd.getAdUnitId() + "--getNetworkName:" + maxAd.getNetworkName());
        // Passes the index of the last show, not one tied to this load.
        callback.onAdLoaded(maxAd.getNetworkName(), maxAd.getAdUnitId(),showIndex);
        AnalyzeMgr.getSingleton().logEventAdFill("1", "2", maxAd.getNetworkName(), maxAd.getAdUnitId());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        LogUtil.d("AlMaxInterstitialAdMgr", "onAdLoadFailed: adUnitId:" + adUnitId + "--errorCode:" + errorCode);
        this.errorCode = errorCode;
        this.adUnitId = adUnitId;

        AnalyzeMgr.getSingleton().logEventAdFill("0", "2",String.valueOf(this.errorCode), adUnitId);

        // A failure of the unit in the first ad config is not retried while
        // sStopStartupInterstitial is set; every other unit is always retried.
        if (adUnitId.equals(AdManager.getAdConfigs().get(0).getAdUnitId())) {
            if (AlMaxMgr.sStopStartupInterstitial) {
                LogUtil.i("AlMaxInterstitialAdMgr", "sStopStartupInterstitial stopLoad");
                return;
            } else {
                retryLoad(errorCode, adUnitId);
            }
        } else {
            retryLoad(errorCode, adUnitId);
        }

    }

    private void retryLoad(int errorCode, final String adUnitId) {

        LogUtil.i("AlMaxInterstitialAdMgr", adUnitId + ":try again loadAd");
        // -103: no network, wait for connectivity instead of retrying on a timer
        if (errorCode == -103) {
            registerNetworkReceiver();
        } else {
            // new Handler() posts to the looper of the thread running this callback; the reload
            // runs 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();

                    // Logs the errorCode field, which a later failure may have overwritten during
                    // the delay.
                    AnalyzeMgr.getSingleton().logEventAdRequest("1", String.valueOf(InterstitialAdMgr.this.errorCode), adUnitId);
                }
            }, 3000);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
        LogUtil.d("AlMaxInterstitialAdMgr", "onAdDisplayFailed: errorCode:" + errorCode + "--getAdUnitId:" + maxAd.getAdUnitId() + "--getNetworkName:" + maxAd.getNetworkName());

        AnalyzeMgr.getSingleton().logEventAdFill("0", "2", String.valueOf(errorCode), maxAd.getAdUnitId());

        // For -103 the code and unit id are stored for the receiver's log; any other code reloads
        // at once with no delay.
        if (errorCode == -103) {
            this.errorCode = errorCode;
            adUnitId = maxAd.getAdUnitId();
            registerNetworkReceiver();
        } else {
            interstitialAd.loadAd();

            AnalyzeMgr.getSingleton().logEventAdRequest("1", maxAd.getNetworkName(), maxAd.getAdUnitId());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        LogUtil.d("AlMaxInterstitialAdMgr", "onAdDisplayed: getAdUnitId:" + maxAd.getAdUnitId() + "--getNetworkName:" + maxAd.getNetworkName());
        ((InterstitialAdCallback) ActivityUtils.getMainActivity()).onInterstitialAdStarted();
        // The main activity is cast to InterstitialAdCallback on the line above, so it must
        // implement that interface or this callback throws.
        callback.onAdShown(maxAd.getNetworkName(), maxAd.getAdUnitId(),showIndex);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LogUtil.d("AlMaxInterstitialAdMgr", "onAdClicked: getAdUnitId:" + maxAd.getAdUnitId() + "--getNetworkName:" + maxAd.getNetworkName());
        callback.onAdClicked(maxAd.getNetworkName(), maxAd.getAdUnitId(),showIndex);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        LogUtil.d("AlMaxInterstitialAdMgr", "onAdHidden: getAdUnitId:" + maxAd.getAdUnitId() + "--getNetworkName:" + maxAd.getNetworkName());
        ((InterstitialAdCallback) ActivityUtils.getMainActivity()).onInterstitialAdClosed();
        // Reloads right after close so a new ad is requested for the next show.
        interstitialAd.loadAd();

        AnalyzeMgr.getSingleton().logEventAdRequest("1", AdManager.Network.APPLOVIN.getName(), maxAd.getAdUnitId());

    }

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the network is still down, the receiver stays registered and waits for the next
            // connectivity broadcast.
            if (NetworkUtil.isNetworkAvailable(context)) {
                // Unregistered before the load, so a new -103 failure registers a new receiver.
                activity.unregisterReceiver(this);
                networkReceiver = null;

                interstitialAd.loadAd();

                AnalyzeMgr.getSingleton().logEventAdRequest("1", AdManager.Network.APPLOVIN.getName(), adUnitId);

                LogUtil.i("NetWorkBroadcastReceiver", "Network is Connected");
            } else {
                LogUtil.i("NetWorkBroadcastReceiver", "Network is not Connected");
            }
        }
    }

    /**
     * Called from the -103 branches; a second call while a receiver is pending does nothing.
     */
    public void registerNetworkReceiver() {
        // At most one receiver per instance; it loads once when the network is back, then goes.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(networkReceiver, filter);
        }
    }
}
