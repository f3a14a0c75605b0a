package unity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.flybird.hunting.gift.gp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start command (README): Robolectric hosts the app as Android would start it, the game makes
 * its first calls, and this prints what the game received and the analytics events sent.
 * Not part of the default test run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SdkActivity activity = Robolectric.buildActivity(SdkActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_view);
        System.out.println("splash shown: " + (splash.getVisibility() == View.VISIBLE));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("game: getVersionInfo() -> " + activity.getVersionInfo());
        System.out.println("game: getAF() -> " + activity.getAF());
        System.out.println("waiting for the splash timer (14 s)...");
        Thread.sleep(15000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("splash shown: " + (splash.getVisibility() == View.VISIBLE));

        System.out.println("\n== The game received (UnitySendMessage) ==");
        ShadowLog.getLogsForTag("UnityPlayer").forEach(log -> System.out.println(log.msg));
        System.out.println("\n== Analytics events sent ==");
        ShadowLog.getLogsForTag("AppsFlyerLib").forEach(log -> System.out.println(log.msg));
        System.out.println("\n== Ads ==");
        ShadowLog.getLogsForTag("AlMaxMgr").forEach(log -> System.out.println(log.msg));
    }
}
