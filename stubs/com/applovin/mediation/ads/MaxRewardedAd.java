// Stand-in for the AppLovin MAX ad service (see README): a rewarded video. A watched
// video rewards the user between displayed and hidden, unless a test sets rewardOnWatch false.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    /** Whether a watched video rewards the user; only a test clears it. */
    public static boolean rewardOnWatch = true;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        showAd(null);
    }

    @Override
    void onWatched() {
        if (rewardOnWatch) {
            ((MaxRewardedAdListener) listener).onUserRewarded(this);
        }
    }

    @Override
    public String getFormat() {
        return "REWARDED";
    }
}
