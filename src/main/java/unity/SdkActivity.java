/*
 * Serves as the Unity game's main Android activity and the bridge between Unity script calls and
 * the native ad, analytics, attribution, vibration and lucky-draw managers. Methods called from
 * Unity forward to AlMaxMgr, AnalyzeMgr, AppsFlyerProxy or LuckMgr. Listener callbacks from those
 * managers go back to the Unity object "CrossAndroidObject" through UnitySendMessage. The static
 * activity field exposes the live instance to UnityApplication, which waits for it before pushing
 * interstitial settings. isWaitingShow and isReward track one rewarded-video round, so a close
 * without a reward is reported as a failure.
 */
package unity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

import os.sdk.ad.med.ad.AlMaxMgr;
import os.sdk.ad.med.analysis.AnalyzeMgr;
import os.sdk.ad.med.listener.InterstitialAdCallback;
import os.sdk.ad.med.listener.LoadingRewardVideoView;
import os.sdk.ad.med.listener.RewardVideoCallback;
import os.sdk.ad.med.utils.ActivityUtils;
import os.sdk.ad.med.utils.LogUtil;
import os.sdk.keepactive.daemon.KeepAliveLogger;
import os.sdk.lucksdk.listener.LuckListener;
import os.sdk.lucksdk.manager.LuckMgr;
import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;

import view.SplashCircleView;
import view.SplashMgr;

public class SdkActivity extends UnityPlayerActivity implements InterstitialAdCallback, LoadingRewardVideoView, RewardVideoCallback, LuckListener {
    private static final String TAG = "SdkActivity";
    private String unityObjectName = "CrossAndroidObject";
    private boolean isWaitingShow = false;
    private boolean isReward = false;
    /**
     * Set in onCreate and read by UnityApplication; it is null until the first onCreate, and
     * onDestroy does not clear it.
     */
    public static SdkActivity activity = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the managers start, so their callbacks and UnityApplication's polling
        // can already find this instance.
        activity = this;
        ActivityUtils.init(this);
        showSplash();
        AlMaxMgr.getsInstance(this).init(true);
        AlMaxMgr.getsInstance(this).setInterstitialIntervalToVideo(60);
        // Registers this activity as the LuckListener that receives closeLuckDraw,
        // luckDrawGetReward and the icon URL callbacks.
        LuckMgr.getInstance(this).instanceInithWithDelegate(true,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlMaxMgr.getsInstance(this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlMaxMgr.getsInstance(this).onPause(this);
    }

    private void showSplash() {
        SplashMgr.show();
    }

    /**
     * 游戏界面初始化完成
     * @return
     */
    public String getVersionInfo(){
        // Unity calls this once its scene is ready, so besides returning the version string it
        // tells the splash view that Unity has initialised.
        SplashCircleView.onUnityInited();
        return ActivityUtils.getVersionInfo();
    }

    /**
     * 获取af渠道状态
     * @return java.lang.String
     */
    public String getAF() {
        int channelStatus = 0;
        // Returns "1" only for a safe channel. While attribution is not ready it returns "0",
        // because isSafeChannel answers false until isDelayAF is set.
        if (UnityApplication.unityApplication.isSafeChannel()) {
            channelStatus = 1;
        }
        KeepAliveLogger.log(TAG, "getAF === " + channelStatus);
        return "" + channelStatus;
    }

    /**
     * 通知敌官开屏广告结束
     */
    public void splashFinished() {
        //开屏广告完成后 显示插屏广告
        UnityApplication.unityApplication.SetShowInterstitial(true);
        // The SetShowInterstitial(true) call just before applies the organic block directly to
        // this activity, so it is in place before the type-0 interstitial is requested.
        showInterstitialAd(0);
    }


    /**
     * 显示插屏广告
     */
    public void showInterstitialAd(int type) {
        AlMaxMgr.getsInstance(this).showMaxInterstitialAd(type);
    }

    /**
     * 显示激励视频
     */
    public void showRewardedVideo(int type) {
        AlMaxMgr.getsInstance(this).showMaxRewardedAd(type);
    }

//    =================================================================================Max激励视频================================================================================

    @Override
    public void rewardVideoReward() {
        LogUtil.d(TAG, "rewardVideoReward----->");
        UnityPlayer.UnitySendMessage(unityObjectName, "WatchRewardVideoComplete", "");
        // Marking the reward lets the following rewardVideoClose skip the failure message; the
        // loading window is hidden only if one was shown.
        isReward = true;
        if (isWaitingShow) {
            hideLoadingRewardVideoWindow();
        }

    }

    @Override
    public void rewardVideoClose() {
        // A close with no reward since the last close sends WatchRewardVideoFail; after a rewarded
        // close the flag is reset so the next video starts clean.
        if (!isReward) {
            LogUtil.d(TAG, "rewardVideoClose----->");
            UnityPlayer.UnitySendMessage(unityObjectName, "WatchRewardVideoFail", "");
        } else {
            isReward = false;
        }
    }

    @Override
    public void showLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "showLoadingRewardVideoWindow----->");
        // isShowing hands this flag back to the ad manager.
        isWaitingShow = true;

        UnityPlayer.UnitySendMessage(unityObjectName, "ShowLoadingRewardVideoWindow", "");
    }

    @Override
    public void hideLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "hideLoadingRewardVideoWindow----->");
        isWaitingShow = false;
        UnityPlayer.UnitySendMessage(unityObjectName, "HideLoadingRewardVideoWindow", "");
    }

    @Override
    public boolean isShowing() {
        LogUtil.d(TAG, "isShowing----->");
        // Reports whether the loading window is up, not whether an ad is currently on screen.
        return isWaitingShow;
    }
//    =================================================================================Max插屏视频================================================================================


    @Override
    public void onInterstitialAdClosed() {
    }


    @Override
    public void onInterstitialAdStarted() {
    }


    /**
     * AF返回结果，通知unity侧是否组织渠道
     *
     * @param val 1 非自然 0 自然
     */
    public void onAppsFlyerReturnStatus(int val) {

        KeepAliveLogger.log(TAG, "SetAF Function Start And Value == " + (val == 1 ? "NoOrganic" : "Organic"));
        // The status goes to Unity as text, e.g. 1 becomes "1".
        UnityPlayer.UnitySendMessage(unityObjectName, "OnAppsFlyerReturnStatus", val + "");
    }


    /**
     * 打点
     *
     * @param eventName  事件名，代表一个用户行为
     * @param eventValue 事件值，自定义
     */
    public void LogEvent(String eventName, String eventValue) {
        AnalyzeMgr.getSingleton().LogEvent(eventName, eventValue);
    }


    /**
     * @param AF_balance 当前AF余额
     * @param BY_Balance 当前抽奖次数
     */
    public void LogEvetnForTrackLuckBalance(int AF_balance, float BY_Balance) {

        // The numbers go to AppsFlyerProxy as received; building the event name is left to the
        // proxy.
        AppsFlyerProxy.getsInstance().trackLuckBalance(AF_balance, BY_Balance);
        KeepAliveLogger.log(TAG, "trackLuckBalance ==   " + AF_balance + "   " + BY_Balance);
    }

//======================================================================================================================震动功能========================================================================================================================

    private void checkVibrator() {
        // The vibrator service is looked up once, on first use; both start and stop call this, so
        // either may come first.
        if (!initedVibrator) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            initedVibrator = true;
        }
    }

    private Vibrator vibrator;
    private Boolean initedVibrator = false;

    /**
     * @param repeat  -1 不重复，否则为 pattern 中开始重复的下标
     */
    public void startVibrator(long[] pattern, int repeat) {
        checkVibrator();
        // The pattern alternates wait and vibrate times in milliseconds, starting with a wait;
        // e.g. {0, 200, 100, 200} with repeat -1 buzzes twice and stops.
        vibrator.vibrate(pattern, repeat);

    }

    public void stopVibrator() {
        checkVibrator();
        vibrator.cancel();
    }

//======================================================================================================================抽奖功能========================================================================================================================


    /**
     * 通知整个角色的金额，弹出抽奖界面
     */
    public void GetUnityPostInt(int AFbalance) {
        // Opens the draw for the given balance; any prize is reported later through
        // luckDrawGetReward, then closeLuckDraw.
        LuckMgr.getInstance(this).showLuckDraw(AFbalance);

    }

    /**
     * 获取抽奖入口icon和地址
     */
    public void GetUrlForIcon() {
        // The result arrives asynchronously in getResourceUrlSuccess or getResourceUrlFailure.
        LuckMgr.getInstance(this).getEventEntryRes();
    }

    /**
     * 抽奖页关闭回调
     */
    @Override
    public void closeLuckDraw() {
        Log.d(TAG, "closeLuckDraw ==== " + closeCallReward);
        // The stored reward is sent only if one was won since the last close, then cleared, so a
        // later close without a win sends nothing.
        if (closeCallReward != "") {
            UnityPlayer.UnitySendMessage(unityObjectName, "OnLuckCallBack", closeCallReward);
            closeCallReward = "";
        }
    }


    /**
     * Holds "name_num", e.g. reward "coin" with amount 50 gives "coin_50"; the empty string means
     * no reward is pending.
     */
    private String closeCallReward = "";

    /**
     * @param rewardName 奖励类型
     * @param rewardNum  奖励数量
     * @description: 抽奖页获得奖励回调
     */
    @Override
    public void luckDrawGetReward(String rewardName, int rewardNum) {
        // Only the latest win is kept; a second reward before the page closes overwrites the
        // first.
        closeCallReward = rewardName + "_" + rewardNum;
        Log.d(TAG, "luckDrawGetReward ==== " + rewardName + "  Num ==== " + rewardNum);
    }

    /**
     * @description: 抽奖icon和跳转地址
     */
    @Override
    public void getResourceUrlSuccess(String url) {
        UnityPlayer.UnitySendMessage(unityObjectName, "GetUrlForIconCallBack", url);
        LogUtil.d(TAG, "getResourceUrlSuccess ===  " + url);
    }

    /**
     * @description: 获取抽奖icon和跳转地址失败
     */
    @Override
    public void getResourceUrlFailure(String errMsg) {
        // Failure is only logged; Unity gets no callback and keeps waiting.
        LogUtil.d(TAG, "getResourceUrlFailure: " + errMsg);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets LuckMgr release what it holds for this activity.
        LuckMgr.getInstance(this).onDestory();
    }
}
