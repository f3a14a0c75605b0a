package os.sdk.ad.med.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import os.sdk.ad.med.ad.applovin.InterstitialAdMgr;
import os.sdk.ad.med.ad.base.AdEventCallback;
import os.sdk.ad.med.ad.trigger.AdShowPoint;
import os.sdk.ad.med.analysis.AnalyzeMgr;
import os.sdk.ad.med.analysis.EventName;
import os.sdk.ad.med.utils.ActivityUtils;
import os.sdk.ad.med.utils.LogUtil;

/**
 * Process-wide MAX manager: one InterstitialAdMgr per configured interstitial unit and one
 * rewarded video. A rewarded video's asker is the main activity, or for LUCK_PAGE_TYPE the luck
 * page that ActivityUtils keeps; both have the methods of RewardVideoCallback and
 * LoadingRewardVideoView (the page without implementing them), so they are called by name.
 */
public class AlMaxMgr implements AdEventCallback, MaxRewardedAdListener {
    private static final String TAG = "AlMaxMgr";
    private static final int LUCK_PAGE_TYPE = 2048;

    public enum VideoType {
        Intertitial, RewardedVideo
    }

    /**
     * The banner's place as a vertical bias: 0 top, 1 bottom.
     */
    public enum AdBannerPos {
        Top(0f), Bottom(1f);
        private final float posf;

        AdBannerPos(float posf) {
            this.posf = posf;
        }

        public float getPosf() {
            return posf;
        }
    }

    public static VideoType videoType;
    public static boolean causeAdLeavingApplication = false;
    public static boolean sStopStartupInterstitial = false;
    /**
     * When the last full-screen ad played; interstitials wait the interval after it.
     */
    public static Date lastPlayTime;

    private static AlMaxMgr sInstance;
    private final List<InterstitialAdMgr> interstitialAdMgrs = new ArrayList<>();
    private MaxRewardedAd rewardedAd;
    private int rewardType;
    private int intervalSeconds;
    private boolean organicBlockSet;
    private boolean organicBlock;
    private boolean paused;

    public static synchronized AlMaxMgr getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlMaxMgr();
        }
        return sInstance;
    }

    /**
     * @param debug the SDK's debug-log switch
     */
    public void init(boolean debug) {
        LogUtil.setDebugLog(debug);
        Activity activity = ActivityUtils.getMainActivity();
        List<AdConfig> configs = AdManager.getAdConfigs();
        for (int i = 0; i < configs.size(); i++) {
            interstitialAdMgrs.add(new InterstitialAdMgr(activity, this, configs.get(i).getAdUnitId(), i));
        }
        rewardedAd = MaxRewardedAd.getInstance(AdManager.getRewardedAdUnitId(), activity);
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
    }

    public void setInterstitialIntervalToVideo(int seconds) {
        intervalSeconds = seconds;
    }

    public void setOrganicBlockInterstitial(boolean set, boolean block) {
        organicBlockSet = set;
        organicBlock = block;
    }

    public void onResume() {
        AnalyzeMgr.onAppResume();
        if (paused) {
            paused = false;
            if (causeAdLeavingApplication) {
                causeAdLeavingApplication = false;
            } else {
                showMaxInterstitialAd(AdShowPoint.Resume.getValue());
            }
        }
    }

    public void onPause(Activity activity) {
        paused = true;
        AnalyzeMgr.onAppPause();
    }

    /**
     * @param type an AdShowPoint value
     */
    public void showMaxInterstitialAd(int type) {
        // The start-up unit serves the splash-end point only, shown or not.
        int firstUnit = sStopStartupInterstitial ? 1 : 0;
        if (type == AdShowPoint.SplashEnd.getValue()) {
            sStopStartupInterstitial = true;
        }
        if (organicBlockSet && organicBlock) {
            LogUtil.i(TAG, "showMaxInterstitialAd " + type + ": blocked for an organic install");
            return;
        }
        if (lastPlayTime != null && System.currentTimeMillis() - lastPlayTime.getTime() < intervalSeconds * 1000L) {
            LogUtil.i(TAG, "showMaxInterstitialAd " + type + ": within " + intervalSeconds + " s of the last ad");
            return;
        }
        if (type == AdShowPoint.SplashEnd.getValue()) {
            AnalyzeMgr.getSingleton().LogEvent(EventName.get_Interstitial_Place_Start());
        } else {
            EventName.setInterstitial_Place_Index(type);
            AnalyzeMgr.getSingleton().LogEvent(EventName.get_Interstitial_Place_Gameend());
        }
        AnalyzeMgr.getSingleton().LogEvent(EventName.get_Interstitia_Trigger_Show());
        for (int i = firstUnit; i < interstitialAdMgrs.size(); i++) {
            if (interstitialAdMgrs.get(i).isReady()) {
                interstitialAdMgrs.get(i).show(type);
                break;
            }
        }
    }

    /**
     * Shows the rewarded video; while it still loads, the asker's loading window shows until it
     * is ready.
     */
    public void showMaxRewardedAd(int type) {
        rewardType = type;
        AnalyzeMgr.getSingleton().LogEvent(EventName.get_Video_Trigger_Show());
        if (rewardedAd.isReady()) {
            showRewardedAd();
        } else {
            callAsker("showLoadingRewardVideoWindow");
        }
    }

    private void showRewardedAd() {
        videoType = VideoType.RewardedVideo;
        causeAdLeavingApplication = true;
        rewardedAd.showAd();
    }

    private Object callAsker(String method) {
        Activity asker = rewardType == LUCK_PAGE_TYPE ? ActivityUtils.getWebViewActivity() : ActivityUtils.getMainActivity();
        if (asker == null) {
            return null;
        }
        try {
            return asker.getClass().getMethod(method).invoke(asker);
        } catch (ReflectiveOperationException e) {
            LogUtil.e(TAG, method + " failed: " + e);
            return null;
        }
    }

    private Map<String, String> adParams(String network, String adUnitId, int index) {
        Map<String, String> map = new HashMap<>();
        map.put(EventName.EventAdKey._Ad_TYPE, videoType == VideoType.RewardedVideo ? "1" : "2");
        map.put(EventName.EventAdKey._Ad_Source, network);
        map.put(EventName.EventAdKey._Ad_Id, adUnitId);
        map.put(EventName.EventAdKey._Ad_Entry, String.valueOf(index));
        return map;
    }

    // ============================== AdEventCallback ==============================

    @Override
    public void onAdLoaded(String network, String adUnitId, int index) {
        LogUtil.d(TAG, "onAdLoaded " + network + " " + adUnitId);
    }

    @Override
    public void onAdShown(String network, String adUnitId, int index) {
        Map<String, String> map = adParams(network, adUnitId, index);
        AnalyzeMgr.getSingleton().LogEvent(videoType == VideoType.RewardedVideo ? EventName.get_Video_Show() : EventName.get_Interstitial_Show(), map);
        AnalyzeMgr.getSingleton().LogEvent(EventName.get_Ad_Show(), map);
        AnalyzeMgr.getSingleton().logEventAdSource(network, map);
    }

    @Override
    public void onAdClicked(String network, String adUnitId, int index) {
        AnalyzeMgr.getSingleton().LogEvent(EventName.get_Ad_Click(), adParams(network, adUnitId, index));
    }

    // ============================== MAX rewarded video ==============================

    @Override
    public void onAdLoaded(MaxAd ad) {
        AnalyzeMgr.getSingleton().logEventAdFill("1", "1", ad.getNetworkName(), ad.getAdUnitId());
        if (Boolean.TRUE.equals(callAsker("isShowing"))) {
            callAsker("hideLoadingRewardVideoWindow");
            showRewardedAd();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        AnalyzeMgr.getSingleton().logEventAdFill("0", "1", String.valueOf(errorCode), adUnitId);
        new Handler(Looper.getMainLooper()).postDelayed(() -> rewardedAd.loadAd(), 3000);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        onAdShown(ad.getNetworkName(), ad.getAdUnitId(), rewardType);
    }

    @Override
    public void onUserRewarded(MaxAd ad) {
        AnalyzeMgr.getSingleton().LogEvent(EventName.get_Video_Reward());
        callAsker("rewardVideoReward");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        lastPlayTime = new Date();
        callAsker("rewardVideoClose");
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        onAdClicked(ad.getNetworkName(), ad.getAdUnitId(), rewardType);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        callAsker("rewardVideoClose");
        rewardedAd.loadAd();
    }
}
