/*
 * Covers device-level features: the keep-alive daemon's chain of services and receiver, vibration
 * through the activity, and the progress-bar splash. The daemon test reads the client's
 * configuration by reflection and follows each started service through Robolectric's application
 * shadow. It builds each service in turn to see what that service starts next. The other two tests
 * poll the vibrator shadow and the splash views.
 */
package unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ProgressBar;

import com.flybird.hunting.gift.gp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import os.sdk.keepactive.daemon.DaemonClient;
import os.sdk.keepactive.daemon.DaemonConfiguration;
import os.sdk.keepactive.daemon.DaemonIntent;
import os.sdk.keepactive.receiver.AssistReceiver;
import os.sdk.keepactive.service.AssistService;
import os.sdk.keepactive.service.PermanentService;
import view.SplashProgressBarView;

public class DeviceTest extends GameTestBase {
    @Test
    public void keepAliveRunsFromTheApplicationsConfiguration() {
        Application app = RuntimeEnvironment.getApplication();
        DaemonClient client = DaemonClient.getInstance();
        // configuration is read by reflection, and the test then uses it to attach and to check
        // the daemon process name.
        DaemonConfiguration configuration = ReflectionHelpers.getField(client, "configuration");
        assertTrue(configuration.isEnabled());
        // The daemon process is named after the package with the suffix :process2.
        assertEquals(app.getPackageName() + ":process2", configuration.daemonProcess.processName);

        // Robolectric's process has no /proc name: give the client the main process's name.
        ReflectionHelpers.setField(client, "processName", app.getPackageName());
        // Attaching from the main process starts the assist service.
        client.onAttachBaseContext(app, configuration);
        Intent assist = shadowOf(app).getNextStartedService();
        assertEquals(AssistService.class.getName(), assist.getComponent().getClassName());

        // Starting the assist service starts the permanent service with an intent marked as coming
        // from the daemon.
        Robolectric.buildService(AssistService.class, assist).create().startCommand(0, 1);
        Intent permanent = shadowOf(app).getNextStartedService();
        assertEquals(PermanentService.class.getName(), permanent.getComponent().getClassName());
        assertTrue(DaemonIntent.isFromDaemon(permanent));

        // Starting the permanent service from that intent sets the client's startedFromSdk flag.
        Robolectric.buildService(PermanentService.class, permanent).create().startCommand(0, 2);
        assertEquals(Boolean.TRUE, ReflectionHelpers.getField(client, "startedFromSdk"));

        // The receiver starts the assist service again, even for an empty intent.
        new AssistReceiver().onReceive(app, new Intent());
        assertEquals(AssistService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void vibrationPatternReachesTheVibratorAndStops() {
        SdkActivity activity = startGame();
        // In Android's Vibrator pattern form: wait 0 ms, vibrate 200, pause 100, vibrate 200, and
        // repeat -1 plays the pattern once.
        long[] pattern = {0, 200, 100, 200};
        activity.startVibrator(pattern, -1);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(pattern, vibrator.getPattern());

        activity.stopVibrator();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void progressBarSplashFillsItsBarAndHides() throws Exception {
        SdkActivity activity = startGame();
        // This static flag is set before show, and the base class does not reset it.
        SplashProgressBarView.splashAdInited = true;
        SplashProgressBarView.show();
        ProgressBar bar = activity.findViewById(R.id.splash_bar);
        // The bar's parent is taken as the splash view whose visibility is checked.
        View splash = (View) bar.getParent();
        assertEquals(View.VISIBLE, splash.getVisibility());

        int filled = 0;
        // Up to 40 rounds of a 70 ms sleep and a 10 ms looper idle, keeping the highest progress
        // seen, until the splash hides.
        for (int i = 0; i < 40 && splash.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(70);
            idle(10);
            filled = Math.max(filled, bar.getProgress());
        }
        assertTrue(filled > 0);
        assertEquals(View.GONE, splash.getVisibility());
    }
}
