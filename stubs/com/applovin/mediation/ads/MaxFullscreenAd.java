// Stand-in for the AppLovin MAX ad service (see README). No network is asked: a load fills at once
// (or fails with loadErrorCode), and a show runs displayed -> hidden, each call posted to the main
// looper in the order the SDK makes them.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public abstract class MaxFullscreenAd implements MaxAd {
    /** The error code that loads fail with; 0 fills them. Only a test sets it. */
    public static int loadErrorCode = 0;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private final String adUnitId;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (loadErrorCode != 0) {
                listener.onAdLoadFailed(adUnitId, loadErrorCode);
            } else {
                ready = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        mainHandler.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(this, -23);
                return;
            }
            ready = false;
            listener.onAdDisplayed(this);
            onWatched();
            listener.onAdHidden(this);
        });
    }

    void onWatched() {
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }
}
