// Stand-in for the AppLovin MAX ad service (see README): a banner view. A load fills at once; the
// ad is displayed while the view is visible; auto-refresh loads again every REFRESH_MILLIS.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout implements MaxAd {
    static final long REFRESH_MILLIS = 30000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean loaded;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            mainHandler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * A load always fills, with no network request and no onAdLoadFailed path, unlike the real MAX
     * banner, whose loads can fail.
     */
    public void loadAd() {
        mainHandler.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
            if (getVisibility() == VISIBLE) {
                listener.onAdDisplayed(this);
            }
        });
    }

    public void startAutoRefresh() {
        mainHandler.removeCallbacks(refresh);
        mainHandler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        mainHandler.removeCallbacks(refresh);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && loaded && listener != null) {
            mainHandler.post(() -> listener.onAdDisplayed(this));
        }
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getFormat() {
        return "BANNER";
    }
}
