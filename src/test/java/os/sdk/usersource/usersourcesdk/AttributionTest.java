/*
 * Checks how the install's attribution answer travels from the attribution library through the
 * application to the game, the analytics events and the interstitial gate. Conversion data or an
 * error is set on the library's singleton before the game starts. Results are read as
 * UnitySendMessage calls, logged events and the activity's getAF value. A non-organic answer gives
 * status 1 and "1", while no answer, an organic answer or a failure gives "0".
 */
package os.sdk.usersource.usersourcesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.params.AppsFlayerQueryParam;
import unity.GameTestBase;
import unity.SdkActivity;

public class AttributionTest extends GameTestBase {
    /** Waits for the application's poll (every 2 s from 1 s) to hand the answer to the ads. */
    private static void waitForInterstitialSetting() throws InterruptedException {
        // The real sleep lets work on other threads finish, and the idle then runs due main-thread
        // tasks.
        Thread.sleep(1500);
        idle(100);
    }

    @Test
    public void nonOrganicInstallReachesTheGameAndLetsInterstitialsShow() throws Exception {
        answerNonOrganic();
        SdkActivity activity = startGame();
        idle(1500);
        // Non-organic reaches the game as status 1, and getAF returns "1".
        assertTrue(unityMessages().contains("OnAppsFlyerReturnStatus(1)"));
        assertEquals("1", activity.getAF());
        assertTrue(events().containsAll(Arrays.asList("huntingbirds_af_succ", "huntingbirds_af_safe_channel")));

        waitForInterstitialSetting();
        activity.showInterstitialAd(2);
        idle(100);
        // Once the ads hold the non-organic setting, a game-end request shows an interstitial.
        assertTrue(events().contains("huntingbirds_Interstitial_show"));
    }

    @Test
    public void organicInstallReachesTheGameAndBlocksInterstitials() throws Exception {
        SdkActivity activity = startGame();
        idle(1500);
        assertTrue(unityMessages().contains("OnAppsFlyerReturnStatus(0)"));
        assertEquals("0", activity.getAF());
        assertFalse(events().contains("huntingbirds_af_safe_channel"));

        waitForInterstitialSetting();
        activity.showInterstitialAd(2);
        idle(100);
        assertFalse(events().contains("huntingbirds_Interstitial_show"));
    }

    @Test
    public void unknownAttributionCountsAsOrganic() {
        SdkActivity activity = startGame();
        // Queried right after start, before any answer is handled, the result is organic and not a
        // safe channel.
        AppsFlayerQueryParam query = AppsFlyerProxy.getsInstance().appsFlayerIsOrganicIsSafeChannel();
        assertTrue(query.isOrganic());
        assertFalse(query.isSafeChannel());
        assertEquals("0", activity.getAF());
    }

    @Test
    public void failureIsLoggedAndTracked() {
        // An error set before start makes the conversion callback report a failure.
        AppsFlyerLib.getInstance().setConversionError("network timeout");
        SdkActivity activity = startGame();
        idle(1500);
        assertTrue(logs("AppsFlyerLib").contains("huntingbirds_af_fail {error=network timeout}"));
        // The application logs the error text after a fixed prefix.
        assertTrue(logs("AFApplication").contains(" onAppsFlyerReturnFailure error getting conversion data: network timeout"));
        assertEquals("0", activity.getAF());
    }

    @Test
    public void nextStartAnswersFromTheCache() throws Exception {
        answerNonOrganic();
        startGame();
        idle(1500);

        // The next start: a new process, the same preferences.
        clearSingletons();
        RuntimeEnvironment.getApplication().onCreate();
        SdkActivity activity = startGame();
        // getAF answers "1" before any idle, so the value comes from the cache.
        assertEquals("1", activity.getAF());
        idle(1500);
        // Exactly one success event over both starts, so the start served from the cache sends
        // none.
        assertEquals(1, Collections.frequency(events(), "huntingbirds_af_succ"));
        // getBuyChannelMap is called through reflection, and the cached adset matches the one
        // answered at the first start.
        Map<String, Object> cached = ReflectionHelpers.callInstanceMethod(
                os.sdk.usersource.usersourcesdk.utils.SharedPrefsCache.getInstance(activity), "getBuyChannelMap");
        assertEquals("hunters", cached.get("adset"));
    }

    @Test
    public void luckBalanceTracksBothEventsWithTheGamePrefix() {
        SdkActivity activity = startGame();
        // Both events carry the same values, and the second name also takes them as suffixes, so 3
        // and 1.5 give _3_1.5.
        activity.LogEvetnForTrackLuckBalance(3, 1.5f);
        assertTrue(logs("AppsFlyerLib").containsAll(Arrays.asList(
                "huntingbirds_luck_balance {af_balance=3, by_balance=1.5}",
                "huntingbirds_luck_balance_3_1.5 {af_balance=3, by_balance=1.5}")));
    }
}
