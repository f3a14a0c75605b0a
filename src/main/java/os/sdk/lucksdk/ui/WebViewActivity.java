/*
 * Shows a full-screen web page whose URL comes from the shared config, and connects it to native
 * code with a loading dialog and a retry panel around it. onCreate shows the dialog, records the
 * static instance, reads the level and URL in getData, and then initView sets up the WebView and
 * either loads the URL or logs a failure and shows the no-network panel. The page calls back
 * through the "LuckJs" bridge to close, dismiss loading, log events, grant rewards and request a
 * rewarded ad. The activity calls page functions through javascript: URLs after a full load and
 * after a reward. Message 0 on LuckHandler clears isWaitingShow and cancels the dialog, both for
 * the page's signal and for the 15-second reward-window timeout.
 */
package os.sdk.lucksdk.ui;

import luck.sdk.core.attribution.AttributionHelper;
import luck.sdk.core.config.LuckConfig;
import luck.sdk.core.event.EventName;
import luck.sdk.core.event.EventTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import os.sdk.lucksdk.R;
import os.sdk.lucksdk.constant.Constants;
import os.sdk.lucksdk.manager.LuckMgr;
import os.sdk.lucksdk.utils.AppUtil;
import os.sdk.lucksdk.utils.LogUtil;
import os.sdk.lucksdk.utils.NetworkUtil;
import os.sdk.lucksdk.utils.Utils;

public class WebViewActivity extends AppCompatActivity {
    public static final String TAG = "WebViewActivity";
    public WebView mWebView;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation or
     * after destruction; if two instances exist, it holds the one created last.
     */
    public static WebViewActivity activity;
    public String webUrl = "";
    /**
     * True only from showLoadingRewardVideoWindow until message 0 or hideLoadingRewardVideoWindow
     * clears it; isShowing reports it.
     */
    public boolean isWaitingShow = false;
    /**
     * Each showLoadingDialog call replaces this reference, so later cancel calls reach only the
     * dialog shown most recently.
     */
    public LoadingDailog dialog;
    /**
     * Created lazily by the first path that needs it and then reused, so onDestroy can drop all of
     * its queued messages in one call.
     */
    public LuckHandler luckHandler;
    /**
     * Comes from the launching intent (default 0) and is passed as the last argument of
     * luckDrawWebReload.
     */
    public int level = 0;
    public View noNetView;
    public RelativeLayout no_network_rel;
    /**
     * Set by showMaxRewardedAd and echoed back to the page by rewardVideoReward.
     */
    public int mType;
    public static WebViewActivity getInstance() {
        if (activity != null) {

            return activity;
        } else {
            return null;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mWebView = findViewById(R.id.webview);
        mWebView.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Inflated without a parent so it can later be added as a full-size child of the WebView
        // on a failure path.
        noNetView = LayoutInflater.from(this).inflate(R.layout.no_network_layout, null);
        no_network_rel = noNetView.findViewById(R.id.no_network_rel);
        Button btn_refresh = noNetView.findViewById(R.id.btn_refresh);
        //点击了重试按钮
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry only hides the panel and reloads; the panel stays a child of the
                // WebView for the error handlers to reuse.
                if (NetworkUtil.isNetworkAvailable(WebViewActivity.this)) {
                    no_network_rel.setVisibility(View.GONE);
                    showLoadingDialog(WebViewActivity.this);
                    mWebView.loadUrl(webUrl);
                }else {
                    Toast.makeText(WebViewActivity.this, getResources().getString(R.string.play_no_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The panel starts visible, but it appears on screen only once noNetView is added to the
        // WebView.
        no_network_rel.setVisibility(View.VISIBLE);
        btn_refresh.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // The page's scripts and the LuckJs bridge need JavaScript and DOM storage; wide viewport
        // with overview mode fits the page width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // Exposes JavaScriptInterface to page scripts as window.LuckJs; on API 17+ only methods
        // marked @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "LuckJs");
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new webViewClient());
        LogUtil.i(TAG, "webUrl:" + webUrl);
        if (NetworkUtil.isNetworkAvailable(this)) {
            mWebView.loadUrl(webUrl);

        } else {
            PageFailLogEvent("no network");
            //网络不可用，显示无网络连接界面
            if (luckHandler == null) {
                luckHandler = new LuckHandler(WebViewActivity.this);
            }
            // Message 0 closes the loading dialog that onCreate opened, since no page load will
            // close it.
            luckHandler.sendEmptyMessage(0);
            // Lays the retry panel over the WebView at full size.
            mWebView.addView(noNetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Logs a page failure with the given text as errorMessage, either "no network" or a WebView
     * error code.
     */
    private void PageFailLogEvent(String error) {
        HashMap LuckMap = new HashMap();
        LuckMap.put("errorMessage",error);
        EventTracker eventTracker = EventTracker.getInstance();
        // Build the prefixed event name, then reset the shared builder back to the prefix. The
        // page's JavaScript thread uses the builder too.
        String eventName;
        synchronized (EventName.builder) {
            eventName = EventName.builder.append("_luck3_page_fail").toString();
            // For example, with the builder holding prefix "p", the append gives
            // "p_luck3_page_fail" and deleting from index 1 trims it back to "p".
            EventName.builder.delete(EventName.prefix.length(), EventName.builder.length());
        }
        eventTracker.track(eventName, LuckMap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_webview);
        // The dialog stays up until the page calls loadClose or a failure path posts message 0.
        showLoadingDialog(this);
        //获取activity对象
        activity = this;
        // getData must run before initView, because initView loads webUrl.
        getData();
        initView();
        // Hand this activity to the ad module, if it is present
        try {
            // Calls the static ActivityUtils.initWebViewActivity(Activity) only if that class is
            // present; each caught failure is printed and the activity keeps running without it.
            Method declaredMethod = Class.forName("os.sdk.ad.med.utils.ActivityUtils")
                    .getDeclaredMethod("initWebViewActivity", Activity.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog(WebViewActivity activity) {
        // Builds a dialog that neither back nor an outside touch dismisses, so only cancel()
        // through the handler or hideLoadingRewardVideoWindow closes it.
        dialog = new LoadingDailog.Builder(this)
                .setMessage("loading…")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        dialog.show();
    }

    private void getData() {
        level = getIntent().getIntExtra(Constants.INTENT_WEB_LEVEL, 0);
        LuckConfig luckConfig = LuckConfig.getInstance(this);
        webUrl = luckConfig.webUrl = LuckConfig.configJson.optString("webUrl", "").toLowerCase();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the page must call closeLuckDraw to leave; other keys return false
        // without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference and queued messages keeps getInstance and the 15-second
        // timeout from reaching a destroyed activity.
        activity = null;
        if (luckHandler != null) {
            luckHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            // Blanks the page, detaches the WebView from its parent and only then destroys it, so
            // no destroyed view stays in the layout.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Static, with a weak reference, so a delayed timeout message does not keep a finished
     * activity alive.
     */
    public static class LuckHandler extends Handler {
        public static final String TAG = "LuckHandler";
        public WeakReference<WebViewActivity> weakReference;

        public LuckHandler(WebViewActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(TAG, "handleMessage: ");
            WebViewActivity activity = weakReference.get();
            // Only message 0 is handled, and only while the activity is still reachable.
            if (msg.what == 0 && activity != null) {
                //关闭加载弹窗
                activity.isWaitingShow = false;
                activity.dialog.cancel();
            }
        }
    }

    public final class webViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23+ the overload below handles errors, and its super call forwards main-frame
            // errors here, so returning avoids handling them twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            LogUtil.d(TAG, "onReceivedError:" + errorCode);
            PageFailLogEvent(String.valueOf(errorCode));
            if (luckHandler == null) {
                luckHandler = new LuckHandler(WebViewActivity.this);
            }
            luckHandler.sendEmptyMessage(0);
            // Removing child views first keeps noNetView from being added twice, which would throw
            // because it would already have a parent.
            mWebView.removeAllViews();
            // Replaces the WebView's error page with a blank one under the retry panel.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            no_network_rel.setVisibility(View.VISIBLE);
            mWebView.addView(noNetView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image, script or tracker leaves the page as it is
            if (!request.isForMainFrame()) {
                return;
            }
            LogUtil.d(TAG, "M:onReceivedError:" + error.getErrorCode());
            PageFailLogEvent(String.valueOf(error.getErrorCode()));
            if (luckHandler == null) {
                luckHandler = new LuckHandler(WebViewActivity.this);
            }
            luckHandler.sendEmptyMessage(0);
            mWebView.removeAllViews();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            no_network_rel.setVisibility(View.VISIBLE);
            mWebView.addView(noNetView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i(TAG, "shouldOverrideUrlLoading-url: " + url);
            if (url.toLowerCase().startsWith("mailto:")) {
                String[] parts = url.split("//");
                // Plain "mailto:address" links have no "//"
                String address = parts.length > 1 ? parts[1] : url.substring(url.indexOf(':') + 1);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, "Choose Email Client"));
            }else if (isSameHost(url, webUrl)) {
                mWebView.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true stops the WebView from loading the URL itself, so same-host
            // navigation happens only through the explicit loadUrl.
            return true;
        }

        private boolean isSameHost(String url, String baseUrl) {
            String host = Uri.parse(url).getHost();
            String baseHost = Uri.parse(baseUrl).getHost();
            return host != null && host.equalsIgnoreCase(baseHost);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d(TAG, "onPageFinished: ");
            // Injects the reload script only when the WebView reports full progress.
            if(mWebView.getProgress() == 100){
                JsLuckDrawWebReload();
            }
        }
    }

    private void JsLuckDrawWebReload() {
        // With no attribution yet, the page is not told to reload.
        String attribution = AttributionHelper.getInstance(this).getAttribution();
        if (attribution != null) {
            // Passes the Android ID, package name, language, attribution and level, each as a
            // single-quoted string argument.
            String reloadScript = "javascript:luckDrawWebReload('" + Utils.getAndroidId(WebViewActivity.this) + "','" + AppUtil.getPackageName(WebViewActivity.this) + "','"
                    + AppUtil.getLanguage() + "','" + attribution + "','" + level + "')";
            LogUtil.d(TAG, reloadScript);
            mWebView.loadUrl(reloadScript);
        }
    }

    public final class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.i(TAG, "result.confirm() " + result);
            // Confirms right away and returns true, so no dialog is shown and the page's alert()
            // returns at once.
            result.confirm();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }
    }

    public void showLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "showLoadingRewardVideoWindow----->");
        isWaitingShow = true;
        showLoadingDialog(this);
        if (luckHandler == null) {
            luckHandler = new LuckHandler(this);
        }
        // A 15000 ms timeout that clears the flag and closes the dialog if
        // hideLoadingRewardVideoWindow does not run first.
        luckHandler.sendEmptyMessageDelayed(0, 15000);
    }

    public void hideLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "hideLoadingRewardVideoWindow----->");
        isWaitingShow = false;
        // Drops the 15 s timeout, so it cannot close a later window
        luckHandler.removeMessages(0);
        dialog.cancel();
    }

    public boolean isShowing() {
        LogUtil.d(TAG, "isShowing----->" + isWaitingShow);
        return isWaitingShow;
    }

    public void rewardVideoClose() {
        LogUtil.d(TAG, "rewardVideoClose: ");
    }

    public void rewardVideoReward() {
        LogUtil.d(TAG, "rewardVideoReward: " + mType);
        // Sends the type stored by the last showMaxRewardedAd call back to the page.
        mWebView.loadUrl("javascript:rewardVideoReward(" + mType + ")");
    }

    /**
     * Its methods run on the WebView's JavaScript thread, not the UI thread.
     */
    public final class JavaScriptInterface {

        public JavaScriptInterface() {
        }

        @JavascriptInterface
        public void closeLuckDraw() {
            LogUtil.i(TAG, "closeLuckDraw: ");
            // Finishes the activity first and then notifies the SDK listener that the draw was
            // closed.
            finish();
            LuckMgr.getInstance(WebViewActivity.this).getLuckListener()
                    .closeLuckDraw();
        }

        @JavascriptInterface
        public void loadClose() {
            LogUtil.i(TAG, "loadClose: ");
            //关闭加载弹窗
            if (luckHandler == null) {
                luckHandler = new LuckHandler(WebViewActivity.this);
            }
            // Posts message 0 so the handler closes the dialog on the thread it is bound to.
            luckHandler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void logEvent(String event, String jsonStr) {
            LogUtil.i(TAG, "logEvent: " + event);
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                LogUtil.i(TAG, "logEvent: content: " + jsonStr);
            } else {
                LogUtil.i(TAG, "logEvent:content null");
            }

            EventTracker eventTracker = EventTracker.getInstance();
            // Build the prefixed event name, then reset the shared builder back to the prefix. This
            // runs on the page's JavaScript thread, so the builder is locked.
            String eventName;
            synchronized (EventName.builder) {
                eventName = EventName.builder.append(event).toString();
                EventName.builder.delete(EventName.prefix.length(), EventName.builder.length());
            }
            Map map = null;
            if (jsonStr != null) {
                // Gson parses the JSON object into a Map<String, Object>; JSON numbers arrive as
                // Double.
                map = new Gson().fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
                }.getType());
            } else {
                LogUtil.e("AnalyzeMgr", "eventName" + eventName);
            }
            // The map is null when the page sent no JSON.
            eventTracker.track(eventName, map);
        }

        @JavascriptInterface
        public void provideVideoReward(String rewardName, String rewardNum) {
            LogUtil.i(TAG, "provideVideoReward: ");
            int type = 0;
            try {
                // "5" gives 5 and reaches the listener; a non-numeric value such as "ten" is
                // printed and no reward is reported.
                type = Integer.parseInt(rewardNum);
                LuckMgr.getInstance(WebViewActivity.this).getLuckListener().luckDrawGetReward(rewardName,type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showMaxRewardedAd(int type) {
            LogUtil.i(TAG, "showMaxRewardedAd: ");
            // Stored so rewardVideoReward can return it to the page after the ad.
            mType = type;
            AttributionHelper attributionHelper = AttributionHelper.getInstance(WebViewActivity.this);
            // Show the rewarded ad through the ad module, if it is present
            try {
                Class<?> maxMgrClass = Class.forName("os.sdk.ad.med.ad.AlMaxMgr");
                // Gets the instance from the static getsInstance(Context) of that class, passing
                // the attribution helper's context.
                Object maxMgr = maxMgrClass.getDeclaredMethod("getsInstance", Context.class).invoke(null, attributionHelper.context);
                Method declaredMethod = maxMgrClass.getDeclaredMethod("showMaxRewardedAd", int.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(maxMgr, 2048);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
