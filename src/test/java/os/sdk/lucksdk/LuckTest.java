/*
 * Tests the luck feature from end to end: fetching the entry icon URL from an HTTP resource
 * endpoint, and the luck-draw web page that the game opens. The endpoint is chosen through the
 * luck.resource.url system property, which points at a local entry server fed from a properties
 * file or at an OkHttp MockWebServer and is cleared after each test. Network state is set through
 * Robolectric's ConnectivityManager shadow, and the page's JavaScript bridge and WebViewClient are
 * called directly. Results are read from UnitySendMessage logs, analytics events, and the page
 * activity's views and fields.
 */
package os.sdk.lucksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import entryserver.EntryResourceServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import os.sdk.lucksdk.manager.LuckMgr;

import os.sdk.lucksdk.ui.WebViewActivity;
import unity.GameTestBase;
import unity.SdkActivity;

public class LuckTest extends GameTestBase {
    /**
     * The callback the game should receive when the entry server answers with its configured icon
     * URL.
     */
    private static final String ICON = "GetUrlForIconCallBack(https://example.com/luck/huntingbirds_entry.png)";
    /**
     * Set only by startEntryServer, and stopped after the test when present.
     */
    private HttpServer server;

    private void startEntryServer(int port) throws Exception {
        // With port 0 the system picks a free port, which is then read back to build the URL.
        server = EntryResourceServer.start(port, Paths.get("stubs/entryserver/resources.properties"));
        System.setProperty("luck.resource.url", "http://localhost:" + server.getAddress().getPort() + "/resource");
    }

    @After
    public void stopEntryServer() {
        // Runs after every test, including tests that never started this server, so the null check
        // is needed, and the property is cleared either way.
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("luck.resource.url");
    }

    /** Runs the main looper, and with it the clock of the retry, until the game hears the message. */
    private static void awaitMessage(String message) throws InterruptedException {
        // At most 100 rounds, each sleeping 50 ms of real time for background threads and
        // advancing the looper by 100 ms, so about 5 s real and 10 s looper time in all.
        for (int i = 0; i < 100 && !unityMessages().contains(message); i++) {
            Thread.sleep(50);
            idle(100);
        }
        // On failure the message lists what the game did receive.
        assertTrue(unityMessages() + " lacks " + message, unityMessages().contains(message));
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modeled as having no active network at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void entryIconComesFromTheEntryServer() throws Exception {
        startEntryServer(0);
        SdkActivity activity = startGame();
        activity.GetUrlForIcon();
        awaitMessage(ICON);
    }

    @Test
    public void entryServerDownIsReportedAndRetried() throws Exception {
        // Starting and then stopping a server leaves a port that nothing listens on, so the first
        // request fails to connect, and the same port is reused later for the retry.
        MockWebServer probe = new MockWebServer();
        probe.start();
        int port = probe.getPort();
        probe.shutdown();
        System.setProperty("luck.resource.url", "http://localhost:" + port + "/resource");
        SdkActivity activity = startGame();
        activity.GetUrlForIcon();
        // Waits up to about 5 s for the activity to log the failure.
        for (int i = 0; i < 100 && logs("SdkActivity").stream().noneMatch(m -> m.startsWith("getResourceUrlFailure")); i++) {
            Thread.sleep(50);
        }
        assertTrue(logs("SdkActivity").stream().anyMatch(m -> m.startsWith("getResourceUrlFailure")));
        // Then waits up to 1 s for every thread with a LuckMgr frame to leave, because the retry
        // must be scheduled rather than held on a waiting thread.
        for (int i = 0; i < 20 && threadInside(LuckMgr.class); i++) {
            Thread.sleep(50);
        }
        assertFalse("the failed request's thread waits for its retry", threadInside(LuckMgr.class));

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"resourceUrl\":\"https://example.com/retried.png\"}}"));
        // Binding the new server to the same port lets the pending retry reach it with no new call
        // from the game.
        server.start(port);
        try {
            awaitMessage("GetUrlForIconCallBack(https://example.com/retried.png)");
            // The retried request carries the package name as a query parameter.
            assertTrue(server.takeRequest().getPath().endsWith("packageName=com.flybird.hunting.gift.gp"));
        } finally {
            server.shutdown();
        }
    }

    /**
     * Matches by class-name prefix, so frames of nested and anonymous classes of the type also
     * count.
     */
    private static boolean threadInside(Class<?> type) {
        return Thread.getAllStackTraces().values().stream()
                .anyMatch(trace -> Arrays.stream(trace).anyMatch(frame -> frame.getClassName().startsWith(type.getName())));
    }

    @Test
    public void entryAnswerAfterTheGameIsDestroyedIsDropped() throws Exception {
        MockWebServer server = new MockWebServer();
        // The 300 ms header delay keeps the answer in flight while the activity is destroyed.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"resourceUrl\":\"https://example.com/late.png\"}}")
                .setHeadersDelay(300, TimeUnit.MILLISECONDS));
        server.start();
        System.setProperty("luck.resource.url", server.url("/resource").toString());
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of ending the run, and the
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Built directly so that the controller is kept for the later destroy.
            ActivityController<SdkActivity> game = Robolectric.buildActivity(SdkActivity.class).setup();
            game.get().GetUrlForIcon();
            // Blocks until the request reaches the server, so destroy happens after the request
            // was sent.
            server.takeRequest();
            game.destroy();
            // 800 ms covers the 300 ms delay with room for the answer to be handled.
            Thread.sleep(800);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            server.shutdown();
        }
        // Comparing the text to [] prints any crash in the failure message.
        assertEquals("[]", crashes.toString());
        assertFalse(unityMessages().contains("GetUrlForIconCallBack(https://example.com/late.png)"));
    }

    @Test
    public void noNetworkIsReportedAndAConnectivityBroadcastRetries() throws Exception {
        startEntryServer(0);
        SdkActivity activity = startGame();
        setNetwork(false);
        activity.GetUrlForIcon();
        // With no network the failure is logged at once, before any looper idle.
        assertTrue(logs("SdkActivity").contains("getResourceUrlFailure: No connection"));

        setNetwork(true);
        // The connectivity broadcast, not a new call, starts the retry.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        awaitMessage(ICON);
    }

    /**
     * GetUnityPostInt starts the draw by intent, and that intent is taken from the shadow to build
     * the page with its extras.
     */
    private static WebViewActivity openLuckDraw(SdkActivity activity, int level) {
        activity.GetUnityPostInt(level);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void luckDrawOpensWithTheLevelAndTracksTheClick() {
        SdkActivity activity = startGame();
        WebViewActivity page = openLuckDraw(activity, 7);
        assertEquals(7, page.level);
        assertTrue(events().contains("_luck3_entry_click"));
        // The page hides its action bar.
        assertFalse(page.getActionBar().isShowing());
    }

    @Test
    public void pageJavaScriptCallsReachTheGameAndTheAds() {
        SdkActivity activity = startGame();
        idle(100);
        WebViewActivity page = openLuckDraw(activity, 3);
        // The bridge is registered under the name LuckJs.
        Object luckJs = shadowOf(page.mWebView).getJavascriptInterface("LuckJs");
        WebViewActivity.JavaScriptInterface js = (WebViewActivity.JavaScriptInterface) luckJs;

        // loadClose dismisses the loading dialog.
        js.loadClose();
        idle(100);
        assertFalse(page.dialog.isShowing());

        // The event JSON is parsed into a map, so 2 is logged as 2.0.
        js.logEvent("_luck3_spin", "{\"times\":2}");
        assertTrue(logs("AppsFlyerLib").contains("_luck3_spin {times=2.0}"));

        // A rewarded ad shown from the page reports back to the page through a javascript: URL
        // with the same number, and the game hears nothing.
        js.showMaxRewardedAd(5);
        idle(100);
        assertEquals("javascript:rewardVideoReward(5)", shadowOf(page.mWebView).getLastLoadedUrl());
        assertFalse(unityMessages().contains("WatchRewardVideoComplete()"));

        // The reward reaches the game as type_amount, here coin_20, and closing the draw finishes
        // the page.
        js.provideVideoReward("coin", "20");
        js.closeLuckDraw();
        assertTrue(page.isFinishing());
        assertTrue(unityMessages().contains("OnLuckCallBack(coin_20)"));
    }

    /**
     * A dynamic proxy answers only two kinds of call: isForMainFrame returns the given flag and
     * every other method returns the same URI.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse("https://example.com/luck/spin.png"));
    }

    @Test
    public void onlyAFailedPageShowsTheNoNetworkScreen() {
        SdkActivity activity = startGame();
        WebViewActivity page = openLuckDraw(activity, 2);
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        // A failed host lookup.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };

        // A failed subresource leaves the page as it is: no error view is attached and no fail
        // event is logged.
        client.onReceivedError(page.mWebView, request(false), error);
        assertEquals(null, page.noNetView.getParent());
        assertFalse(events().contains("_luck3_page_fail"));

        // A main-frame failure attaches the no-network view to the WebView and logs the fail
        // event.
        client.onReceivedError(page.mWebView, request(true), error);
        assertEquals(page.mWebView, page.noNetView.getParent());
        assertTrue(events().contains("_luck3_page_fail"));
    }

    @Test
    public void pageWithoutNetworkShowsTheRetryThatReloadsOnceOnline() {
        SdkActivity activity = startGame();
        // When the page opens with no network, the no-network layout shows at once and the fail
        // event is logged.
        setNetwork(false);
        WebViewActivity page = openLuckDraw(activity, 1);
        idle(100);
        assertEquals(View.VISIBLE, page.no_network_rel.getVisibility());
        assertTrue(events().contains("_luck3_page_fail"));

        View retry = page.noNetView.findViewById(R.id.btn_refresh);
        // A retry while still offline keeps the layout visible.
        retry.performClick();
        assertEquals(View.VISIBLE, page.no_network_rel.getVisibility());

        setNetwork(true);
        // Once online, a retry hides the layout and shows the loading dialog again.
        retry.performClick();
        assertEquals(View.GONE, page.no_network_rel.getVisibility());
        assertTrue(page.dialog.isShowing());
    }
}
