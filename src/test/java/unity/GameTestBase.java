/*
 * Base class for the Robolectric tests: it starts SdkActivity through its lifecycle, advances the
 * main looper, and reads what the game received by filtering ShadowLog by tag. Lines tagged
 * UnityPlayer are read as UnitySendMessage calls, and lines tagged AppsFlyerLib as analytics
 * events with their parameters. After each test, clearSingletons nulls the listed static fields,
 * sets the listed flags to false and restores the ad classes' test knobs.
 */
package unity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.applovin.mediation.ads.MaxFullscreenAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.appsflyer.AppsFlyerLib;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Starts the game as Android does and reads what it sends. Robolectric keeps one class loader for
 * all tests, so the SDKs' singletons are cleared after each test for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Each row holds a class name followed by the static fields to null, and rows differ in
     * length, so the inner loop starts at index 1.
     */
    private static final String[][] STATICS = {
            {"os.sdk.ad.med.ad.AlMaxMgr", "sInstance", "lastPlayTime"},
            {"os.sdk.ad.med.ad.AdManager", "instance"},
            {"os.sdk.ad.med.ad.applovin.BannerAdMgr", "instance"},
            {"os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy", "sInstance"},
            {"os.sdk.usersource.usersourcesdk.utils.SharedPrefsCache", "preferences", "instance"},
            {"com.appsflyer.AppsFlyerLib", "instance"},
            {"os.sdk.lucksdk.manager.LuckMgr", "mInstance"},
            {"luck.sdk.core.config.LuckConfig", "instance"},
            {"luck.sdk.core.attribution.AttributionHelper", "instance"},
            {"os.sdk.keepactive.daemon.DaemonClient", "instance"},
            {"os.sdk.keepactive.daemon.SpHelper", "preferences"},
            {"os.sdk.ad.med.utils.ActivityUtils", "webViewActivity"},
    };

    @After
    public void clearSingletons() throws Exception {
        for (String[] statics : STATICS) {
            Class<?> type = Class.forName(statics[0]);
            for (int i = 1; i < statics.length; i++) {
                ReflectionHelpers.setStaticField(type, statics[i], null);
            }
        }
        // Boolean fields are set to false rather than null, since reflection cannot set a
        // primitive field to null.
        for (String flag : new String[]{"causeAdLeavingApplication", "sStopStartupInterstitial"}) {
            ReflectionHelpers.setStaticField(Class.forName("os.sdk.ad.med.ad.AlMaxMgr"), flag, false);
        }
        for (String flag : new String[]{"requestHide", "hidesplashed", "unityInited"}) {
            ReflectionHelpers.setStaticField(Class.forName("view.SplashCircleView"), flag, false);
        }
        // Defaults: ads load without error and rewarded ads grant the reward.
        MaxFullscreenAd.loadErrorCode = 0;
        MaxRewardedAd.rewardOnWatch = true;
    }

    /** The attribution stand-in's next start answers with a non-organic install from Facebook. */
    protected static void answerNonOrganic() {
        // The keys match BuyChannelParams's fields, and the adset value is what the cache test
        // reads back.
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", "Facebook Ads");
        data.put("adset", "hunters");
        AppsFlyerLib.getInstance().setConversionData(data);
    }

    protected static SdkActivity startGame() {
        // setup runs create, start, resume and makes the activity visible, so it is ready when
        // returned.
        return Robolectric.buildActivity(SdkActivity.class).setup().get();
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game received through UnitySendMessage, as "method(message)". */
    protected static List<String> unityMessages() {
        // Each line is read as target.method(message), and everything after the first dot is kept.
        return logs("UnityPlayer").stream().map(m -> m.substring(m.indexOf('.') + 1)).collect(Collectors.toList());
    }

    /** The names of the analytics events sent. */
    protected static List<String> events() {
        return logs("AppsFlyerLib").stream().map(m -> m.substring(0, m.indexOf(' '))).collect(Collectors.toList());
    }

    protected static List<String> logs(String tag) {
        // Only the message text is kept, in the order it was logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
