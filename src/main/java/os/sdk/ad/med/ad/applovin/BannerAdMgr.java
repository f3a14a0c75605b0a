/*
 * Manages one AppLovin MAX banner placed inside the activity's content view and switched between
 * visible and gone. init inflates the banner layout, positions its container by vertical bias,
 * attaches a hidden MaxAdView and starts a load. show, hide, refresh and resumeAutoRefresh then
 * change visibility and the autoRefresh flag. onAdLoaded reads that flag and stops the view's auto
 * refresh when it is false, so starting auto refresh while the flag is false yields just one more
 * load. Display and click callbacks are forwarded to AnalyzeMgr as analytics events.
 */
package os.sdk.ad.med.ad.applovin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;

import java.util.HashMap;

import os.sdk.ad.med.R;
import os.sdk.ad.med.ad.AlMaxMgr;
import os.sdk.ad.med.analysis.AnalyzeMgr;
import os.sdk.ad.med.analysis.EventName;
import os.sdk.ad.med.utils.LogUtil;

public class BannerAdMgr implements MaxAdViewAdListener {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object to another thread.
     */
    private static volatile BannerAdMgr instance = null;
    private MaxAdView adView;

    /**
     * Read in onAdLoaded after every load: false means auto refresh is stopped again once the new
     * ad arrives.
     */
    private boolean autoRefresh = false;
    /**
     * Guards show, hide, refresh and resumeAutoRefresh; only show sets it to true and only hide
     * sets it back to false.
     */
    private boolean shown = false;
    /**
     * Static, so it holds the container from the most recent setupContainer call; each init
     * replaces it with the newly inflated one.
     */
    private static FrameLayout container = null;

    private BannerAdMgr() {
    }

    /**
     * The context argument is not used; the first call creates the instance and later calls return
     * the same one.
     */
    public static BannerAdMgr getInstance(Context context) {
        if (instance == null) {
            synchronized (BannerAdMgr.class) {
                if (instance == null) {
                    instance = new BannerAdMgr();
                }
            }
        }
        return instance;
    }

    private void setupContainer(Activity activity, AlMaxMgr.AdBannerPos position) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a non-null root attaches the layout to the content view and returns that
        // root, so the finds below search the whole content view.
        View rootview = inflater.inflate(R.layout.banner_layout, contentView);

        container = rootview.findViewById(R.id.adContainer);

        ConstraintSet newSet = new ConstraintSet();
        // Constraints are cloned from the layout resource rather than the live layout, so every
        // call starts from the XML values before the bias is changed.
        newSet.clone(activity.getApplicationContext(), R.layout.banner_layout);
        ConstraintLayout constraintLayout = rootview.findViewById(R.id.constraintLayout);
        // The bias comes from the chosen position; 0 keeps the container at the top of its
        // constraints and 1 at the bottom.
        newSet.setVerticalBias(R.id.adContainer, position.getPosf());

        // The transition animates the move when the new constraints are applied on the next line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(constraintLayout);
        }
        newSet.applyTo(constraintLayout);
    }

    /**
     * Initializes the banner ad in the given activity.
     */
    @SuppressLint("ResourceAsColor")
    public void init(Activity activity, AlMaxMgr.AdBannerPos position, String bannerid) {

        // Must run first, because the ad view is added to the container this call creates.
        setupContainer(activity, position);

        adView = new MaxAdView(bannerid, activity);
        adView.setListener(this);
        Context context = activity.getApplicationContext();

        float density = context.getResources().getDisplayMetrics().density;
        LogUtil.e("AlManxBannerAdMgr", "density : " + density);
        LogUtil.e("AlManxBannerAdMgr", " width=" +
                (float) context.getResources().getDisplayMetrics().widthPixels +
                "   height=" + (float) context.getResources().getDisplayMetrics().heightPixels);

        Resources rs = context.getResources();
        LogUtil.e("AlManxBannerAdMgr", "banner_height dp: " + 50);
        // Falls back to 50 px only if no Resources object is available; otherwise the
        // banner_height dimension replaces it.
        int height = 50;
        if (null != rs) {
            height = rs.getDimensionPixelSize(R.dimen.banner_height);
            LogUtil.i("AlManxBannerAdMgr", "获取到dimension px " + height);

        }
        // Exact float comparison: only a density of exactly 3.375 overrides the resource value
        // with a fixed 150 px.
        if (density == 3.375) {
            height = 150;
        }
        LogUtil.e("AlManxBannerAdMgr", "banner_height px " + height);


        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        height);

        adView.setLayoutParams(params);
        // Stays gone until show is called, even though it loads in the background.
        adView.setVisibility(View.GONE);
        container.addView(adView);

        // Load the ad
        adView.loadAd();
        // autoRefresh is false at this point, so onAdLoaded stops auto refresh after the first ad
        // arrives.
        adView.startAutoRefresh();
        LogUtil.i("AlManxBannerAdMgr", "inited banner");
    }

    /**
     * A second call while shown is ignored, including its autoRefresh value; before init adView is
     * null and nothing changes.
     */
    public void show(boolean autoRefresh) {
        if (shown) {
            LogUtil.i("AlManxBannerAdMgr", " show failed");
            return;
        }
        LogUtil.i("AlManxBannerAdMgr", " adview" + adView);
        if (adView != null) {
            this.autoRefresh = autoRefresh;
            shown = true;
            adView.setVisibility(View.VISIBLE);
            adView.startAutoRefresh();
        }
    }

    /**
     * Setting the flag to false and then starting auto refresh gives one reload: onAdLoaded stops
     * auto refresh again after it.
     */
    public void refresh() {
        if (!shown) {
            LogUtil.i("AlManxBannerAdMgr", "没有展示，刷新无效");
            return;
        }
        LogUtil.e("AlManxBannerAdMgr", "停止自动刷新，开始手动刷新一次");
        if (adView != null) {
            autoRefresh = false;
            LogUtil.i("AlManxBannerAdMgr", "开始刷新一次");
            adView.startAutoRefresh();
        }
    }

    /**
     * Unlike refresh, the flag stays true, so onAdLoaded leaves auto refresh running.
     */
    public void resumeAutoRefresh() {
        if (!shown) {
            LogUtil.i("AlManxBannerAdMgr", "没有展示，刷新无效");
            return;
        }
        if (adView != null) {
            LogUtil.i("AlManxBannerAdMgr", "开始自动刷新");
            autoRefresh = true;
            adView.startAutoRefresh();
        }
    }

    /**
     * Auto refresh is not stopped here; with the flag now false, the next completed load stops it
     * in onAdLoaded.
     */
    public void hide() {
        Log.d("AlManxBannerAdMgr", "hideBannerAd: ");
        if (!shown) {
            return;
        }
        if (null != adView) {
            shown = false;
            adView.setVisibility(View.GONE);
            autoRefresh = false;
        }
    }


    private String describeAd(final MaxAd ad) {
        return " AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName() + ", Format " + ad.getFormat();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        LogUtil.i("AlManxBannerAdMgr", "onAdExpanded : " + describeAd(ad));
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        LogUtil.i("AlManxBannerAdMgr", "onAdCollapsed : " + describeAd(ad));
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LogUtil.i("AlManxBannerAdMgr", "onAdLoaded : " + describeAd(ad));
        // This is where the autoRefresh flag takes effect; adView is set before any load starts,
        // so it is not null here.
        if (!autoRefresh) {
            adView.stopAutoRefresh();
        }
        AnalyzeMgr.getSingleton().LogBannerLoad("1", "3", ad.getNetworkName(), ad.getAdUnitId());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        LogUtil.i("AlManxBannerAdMgr", "onAdLoadFailed : " + errorCode);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogUtil.i("AlManxBannerAdMgr", "onAdDisplayed :" + describeAd(ad));
        // Display and click events share the same keys, with "3" as the type value for banners.
        HashMap<String, Object> params = new HashMap<>();
        params.put("_Ad_TYPE", "3");
        params.put("ad_source", ad.getNetworkName());
        params.put("ad_id", ad.getAdUnitId());
        AnalyzeMgr.getSingleton().LogEvent(EventName.get_ad_banner_show(), params);
        AnalyzeMgr.getSingleton().LogEvent(EventName.getBannerShowName(ad.getNetworkName()), params);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogUtil.i("AlManxBannerAdMgr", "onAdHidden : ");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LogUtil.i("AlManxBannerAdMgr", "onAdClicked : " + describeAd(ad));
        HashMap<String, Object> params = new HashMap<>();
        params.put("_Ad_TYPE", "3");
        params.put("ad_source", ad.getNetworkName());
        params.put("ad_id", ad.getAdUnitId());

        AnalyzeMgr.getSingleton().LogEvent(EventName.get_ad_banner_click(), params);
        AnalyzeMgr.getSingleton().LogEvent(EventName.getBannerClickName(ad.getNetworkName()), params);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        LogUtil.i("AlManxBannerAdMgr", "onAdDisplayFailed : " + describeAd(ad));
    }
}
