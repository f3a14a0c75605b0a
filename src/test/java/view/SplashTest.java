/*
 * Starts the game through the GameTestBase helpers and checks that the splash, sitting over the
 * content view's first child, stays up until both the splash timer and the game's first call have
 * happened. The two tests put those two events in opposite orders. Each wait sleeps real time and
 * then idles the main looper so posted work can run. The end of the splash is detected both by the
 * view going GONE and by the ad manager's log line.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.flybird.hunting.gift.gp.R;

import org.junit.Test;

import unity.GameTestBase;
import unity.SdkActivity;

/**
 * The splash hides once both its 14 s timer (real time) and the game's first call have come.
 */
public class SplashTest extends GameTestBase {
    /**
     * The AlMaxMgr log line written when the splash ends and asks for an interstitial; the
     * AppsFlyer stub reports an organic install by default.
     */
    private static final String SPLASH_END_ASKED = "showMaxInterstitialAd 0: blocked for an organic install";

    /**
     * Precondition for both tests: the splash hangs from the content's first child and starts
     * visible.
     */
    private static View splashOverTheGame(SdkActivity activity) {
        View splash = activity.findViewById(R.id.splash_view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content.getChildAt(0), splash.getParent());
        assertEquals(View.VISIBLE, splash.getVisibility());
        return splash;
    }

    /**
     * Sleeps rather than idling alone because the splash timer runs on real time, not on the
     * looper clock.
     */
    private static void sleepThenIdle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle(100);
    }

    @Test
    public void timerFirstThenTheGame() throws Exception {
        SdkActivity activity = startGame();
        View splash = splashOverTheGame(activity);
        // At 14.5 s the timer has passed, yet the splash stays up because the game has not called
        // yet.
        sleepThenIdle(14500);
        assertEquals(View.VISIBLE, splash.getVisibility());

        assertEquals("1.0.0(1)", activity.getVersionInfo());
        sleepThenIdle(800);
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(logs("AlMaxMgr").contains(SPLASH_END_ASKED));
    }

    @Test
    public void gameFirstThenTheTimer() throws Exception {
        SdkActivity activity = startGame();
        View splash = splashOverTheGame(activity);
        // The game calls first; 0.8 s later the timer has not run, so the splash stays up and no
        // interstitial has been asked for.
        activity.getVersionInfo();
        sleepThenIdle(800);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertFalse(logs("AlMaxMgr").contains(SPLASH_END_ASKED));

        // Brings the total to 14.8 s, past the 14 s timer, so both conditions now hold.
        sleepThenIdle(14000);
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(logs("AlMaxMgr").contains(SPLASH_END_ASKED));
    }
}
