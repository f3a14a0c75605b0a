/*
 * Drives the ad layer through the game's activity and checks the results in captured log lines:
 * event names sent to the attribution library, UnitySendMessage calls, and the ad manager's own
 * log. Each test starts the game, in some tests after answering attribution as non-organic, and
 * then advances the main looper with idle so that timers and queued work run. Tests set static
 * knobs on the fullscreen and rewarded ad classes, the load error code and whether watching grants
 * a reward, to force failed loads or withheld rewards. The base class resets these knobs after
 * each test.
 */
package os.sdk.ad.med;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.applovin.mediation.ads.MaxFullscreenAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import os.sdk.ad.med.ad.AlMaxMgr;
import os.sdk.ad.med.ad.applovin.BannerAdMgr;
import unity.GameTestBase;
import unity.SdkActivity;

public class AdsTest extends GameTestBase {
    /**
     * Logged once for each interstitial actually shown, so counting it measures how many
     * interstitials appeared.
     */
    private static final String SHOWN = "huntingbirds_Interstitial_show";

    /**
     * The answer must be set before the activity starts, and the 1500 ms idle lets attribution
     * arrive so the install is non-organic before any ad is asked for.
     */
    private static SdkActivity startNonOrganicGame() {
        answerNonOrganic();
        SdkActivity activity = startGame();
        idle(1500);
        return activity;
    }

    /**
     * Counts exact matches only, so a name with a suffix such as _al is not counted.
     */
    private static int count(String event) {
        return Collections.frequency(events(), event);
    }

    @Test
    public void gameEventReachesTheAttributionServiceWithItsJsonValues() {
        SdkActivity activity = startGame();
        // The JSON payload is parsed into a map before logging, so the integer 3 is logged as 3.0,
        // and a null payload is logged as null.
        activity.LogEvent("huntingbirds_level_end", "{\"level\":3,\"mode\":\"hard\"}");
        activity.LogEvent("huntingbirds_level_start", null);
        assertTrue(logs("AppsFlyerLib").containsAll(Arrays.asList(
                "huntingbirds_level_end {level=3.0, mode=hard}", "huntingbirds_level_start null")));
    }

    @Test
    public void splashEndShowsTheStartupInterstitialToANonOrganicInstall() {
        SdkActivity activity = startNonOrganicGame();
        activity.splashFinished();
        idle(100);
        assertEquals(1, count(SHOWN));
        assertTrue(events().containsAll(Arrays.asList("huntingbirds_interstitial_place_start",
                "huntingbirds_Interstitial_trigger_show", "huntingbirds_ad_show", "huntingbirds_ad_show_al")));
        // The shown event's parameters carry the ad unit id, which here is the startup unit.
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(e -> e.startsWith(SHOWN) && e.contains("huntingbirds_inter_startup")));
    }

    @Test
    public void splashEndShowsNoInterstitialToAnOrganicInstall() {
        // No conversion data is set, so attribution comes back organic.
        SdkActivity activity = startGame();
        idle(1500);
        activity.splashFinished();
        idle(100);
        assertEquals(0, count(SHOWN));
        assertFalse(events().contains("huntingbirds_interstitial_place_start"));
    }

    @Test
    public void interstitialsWaitTheIntervalAfterAGameEndAd() {
        SdkActivity activity = startNonOrganicGame();
        activity.splashFinished();
        idle(100);
        // Placement 2 logs the game-end placement, and right after the startup ad it still shows,
        // bringing the count to 2.
        activity.showInterstitialAd(2);
        idle(100);
        assertEquals(2, count(SHOWN));
        assertEquals(1, count("huntingbirds_interstitial_place_gameend"));

        // A second game-end request inside the interval shows nothing, so the count stays at 2.
        activity.showInterstitialAd(2);
        idle(100);
        assertEquals(2, count(SHOWN));

        // Moving the last play time 61 seconds back puts the previous show outside the interval,
        // so the next request shows a third ad from the main unit.
        AlMaxMgr.lastPlayTime = new Date(System.currentTimeMillis() - 61_000);
        activity.showInterstitialAd(2);
        idle(100);
        assertEquals(3, count(SHOWN));
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(e -> e.startsWith(SHOWN) && e.contains("huntingbirds_inter_main")));
    }

    @Test
    public void resumeShowsAnInterstitialUnlessAnAdCausedTheLeave() {
        SdkActivity activity = startNonOrganicGame();
        activity.splashFinished();
        idle(100);
        AlMaxMgr mgr = AlMaxMgr.getsInstance(activity);
        // The first leave after the startup ad counts as caused by that ad, so resuming logs no
        // resume placement.
        mgr.onPause(activity);
        mgr.onResume();
        idle(100);
        assertEquals(0, count("huntingbirds_interstitial_place_resume"));

        // A second leave is an ordinary one, so the resume placement fires and a second
        // interstitial shows.
        mgr.onPause(activity);
        mgr.onResume();
        idle(100);
        assertEquals(1, count("huntingbirds_interstitial_place_resume"));
        assertEquals(2, count(SHOWN));
        assertTrue(events().containsAll(Arrays.asList("huntingbirds_app_leave", "huntingbirds_app_resume")));
    }

    @Test
    public void rewardedVideoAskedBeforeItLoadedShowsTheLoadingWindowThenPlays() {
        // Load error -1 makes the rewarded load fail, so a request shows the loading window
        // instead of an ad.
        MaxFullscreenAd.loadErrorCode = -1;
        SdkActivity activity = startGame();
        idle(1500);
        activity.showRewardedVideo(1);
        idle(100);
        // The first message is the organic attribution status that the game receives at start.
        assertEquals(Arrays.asList("OnAppsFlyerReturnStatus(0)", "ShowLoadingRewardVideoWindow()"), unityMessages());

        // Once the error is cleared, the load succeeds within the 3000 ms idle, the window is
        // hidden, and the reward completes as the third and fourth messages.
        MaxFullscreenAd.loadErrorCode = 0;
        idle(3000);
        assertEquals(Arrays.asList("HideLoadingRewardVideoWindow()", "WatchRewardVideoComplete()"),
                unityMessages().subList(2, 4));
        assertTrue(events().containsAll(Arrays.asList("huntingbirds_video_trigger_show", "huntingbirds_video_show",
                "huntingbirds_video_reward", "huntingbirds_ad_show_al")));

        // With rewardOnWatch false the ad is watched without a reward, so the fifth message is the
        // failure.
        MaxRewardedAd.rewardOnWatch = false;
        idle(100);
        activity.showRewardedVideo(1);
        idle(100);
        assertEquals("WatchRewardVideoFail()", unityMessages().get(4));
    }

    @Test
    public void bannerAtTheBottomShowsAndHides() {
        SdkActivity activity = startGame();
        BannerAdMgr banner = BannerAdMgr.getInstance(activity);
        // Bottom placement: the container's bottom edge equals the layout's height and its top
        // lies below the top of the screen.
        banner.init(activity, AlMaxMgr.AdBannerPos.Bottom, "huntingbirds_banner");
        idle(100);
        assertTrue(events().containsAll(Arrays.asList("huntingbirds_ad_banner_load", "huntingbirds_ad_banner_load_al")));
        View container = activity.findViewById(R.id.adContainer);
        View layout = activity.findViewById(R.id.constraintLayout);
        assertEquals(layout.getHeight(), container.getBottom());
        assertTrue(container.getTop() > 0);

        banner.show(false);
        idle(100);
        // The ad view is the container's first child.
        View adView = ((android.view.ViewGroup) container).getChildAt(0);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(events().containsAll(Arrays.asList("huntingbirds_ad_banner_show", "huntingbirds_ad_banner_show_al")));

        // hide takes effect without idling the looper.
        banner.hide();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void interstitialLoadWithoutNetworkRetriesOnConnectivity() {
        // With load error -103, no request event is logged over 5 s of looper time.
        MaxFullscreenAd.loadErrorCode = -103;
        SdkActivity activity = startGame();
        idle(5000);
        assertEquals(0, count("huntingbirds_ad_request"));

        MaxFullscreenAd.loadErrorCode = 0;
        // The connectivity broadcast, not a new call from the game, makes the loads run again,
        // giving two requests and a loaded main unit.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(2, count("huntingbirds_ad_request"));
        assertTrue(logs("AlMaxMgr").contains("onAdLoaded AppLovin huntingbirds_inter_main"));
    }

    @Test
    public void interstitialLoadErrorRetriesAfterThreeSecondsButNotTheStartupUnitAfterSplash() {
        // Load error -1 retries every three seconds, so over 9 s the main unit is requested three
        // times, while the startup unit is requested only once after the splash ends.
        MaxFullscreenAd.loadErrorCode = -1;
        SdkActivity activity = startGame();
        idle(100);
        activity.splashFinished();
        idle(9000);
        assertEquals(1, requests("huntingbirds_inter_startup"));
        assertEquals(3, requests("huntingbirds_inter_main"));
    }

    /**
     * Counts request events for one ad unit by finding the unit id inside the logged line.
     */
    private static long requests(String adUnitId) {
        return logs("AppsFlyerLib").stream().filter(e -> e.startsWith("huntingbirds_ad_request") && e.contains(adUnitId)).count();
    }
}
