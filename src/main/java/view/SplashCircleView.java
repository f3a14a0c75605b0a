/*
 * Shows a Lottie splash overlay on top of the main activity's content and removes it once two
 * conditions both hold. The first is a hide request, from the 14-second countdown or an outside
 * call to checkHideSplash. The second is Unity initialization. Each side sets its own static flag
 * and then checks the other's, so whichever arrives last triggers hide, and the hidesplashed flag
 * limits that to one run. show must run first, because hide relies on splashView being set.
 */
package view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.flybird.hunting.gift.gp.R;

import java.util.Timer;
import java.util.TimerTask;

import os.sdk.ad.med.utils.ActivityUtils;
import os.sdk.keepactive.daemon.KeepAliveLogger;

import unity.SdkActivity;

public class SplashCircleView {

    private static final String TAG = "SplashView";
    static boolean requestHide;
    static boolean hidesplashed;
    static boolean unityInited;
    public static boolean splashAdInited;
    private static int progress = 0;
    private static View splashView;

    public static void show() {
        addToMain();
        playAnimation();
        countDown();
    }

    static void addToMain() {
        // Inflated with a null parent, so it is attached by hand below, into the first child of
        // the content frame rather than the frame itself.
        splashView = ActivityUtils.getMainActivity().getLayoutInflater().inflate(ActivityUtils.getLayoutId("splash_layout"), null);
        FrameLayout frameLayout = ActivityUtils.getMainActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) frameLayout.getChildAt(0)).addView(splashView);
    }

    static void playAnimation() {

        // Finds the animation inside the overlay just attached, so addToMain must have run first
        // or this lookup returns null.
        LottieAnimationView splash_view = SdkActivity.activity.findViewById(R.id.splash_view);
        splash_view.playAnimation();

        // An empty listener still makes the view clickable, so taps on the splash are consumed
        // instead of reaching views beneath it.
        splash_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        splash_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    static void countDown() {
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Timer tasks run on the timer's own background thread, and the check touches
                // views, so it is posted to the UI thread.
                ActivityUtils.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkHideSplash();
                    }
                });
            }
        }, 14000);
    }

    public static void onUnityInited() {
        KeepAliveLogger.log("SplashCircleView", "onUnityInited");
        unityInited = true;

        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                ActivityUtils.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The hide runs on the UI thread 500 ms after initialization. If no hide
                        // has been requested yet, nothing happens here and checkHideSplash
                        // performs the hide later.
                        if (requestHide)
                            hide();
                    }
                });
            }
        }, 500);
    }

    public static void checkHideSplash() {
        KeepAliveLogger.log("SplashCircleView", "checkHideSplash");
        requestHide = true;

        // If Unity is not ready yet, requestHide stays set and onUnityInited performs the hide
        // later.
        if (unityInited)
            hide();
    }

    private static void hide() {
        if (!hidesplashed) {
            // Set before hiding so that the second path to arrive, or any repeat call, does
            // nothing.
            hidesplashed = true;
            splashView.setVisibility(View.GONE);
            SdkActivity.activity.splashFinished();
        }
    }
}
