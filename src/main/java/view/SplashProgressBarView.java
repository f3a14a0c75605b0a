/*
 * Shows a splash overlay with a logo and a progress bar, fills the bar on a fixed timer, and hides
 * the overlay when the bar reaches 100. The fill rate depends on the shared splashAdInited flag,
 * which is read on every tick, so setting it midway speeds up the rest of the fill. show runs its
 * steps in order, because the overlay must be attached before playAnimation and disableTouch look
 * up its views.
 */
package view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import os.sdk.ad.med.utils.ActivityUtils;

public class SplashProgressBarView {

    private static final String TAG = "SplashView";
    static boolean hidesplashed;
    public static boolean splashAdInited;
    private static int progress = 0;
    private static ProgressBar splashBar;
    private static View splashView;

    public static void show() {
        addToView();
        playAnimation();
        countDown();
        disableTouch();
    }

    static void addToView() {
        splashView = ActivityUtils.getMainActivity().getLayoutInflater().inflate(ActivityUtils.getLayoutId("splash_progress_bar_layout"), null);
        FrameLayout frameLayout = ActivityUtils.getMainActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) frameLayout.getChildAt(0)).addView(splashView);
    }

    static void playAnimation() {
        ImageView splashLogoView = ActivityUtils.getMainActivity().findViewById(ActivityUtils.getId("img_splash_icon"));
        splashBar = ActivityUtils.getMainActivity().findViewById(ActivityUtils.getId("splash_bar"));
        splashBar.setProgress(progress);

        Animator entryAnim = AnimatorInflater.loadAnimator(ActivityUtils.getMainActivity(), ActivityUtils.getAnimatorId("in_anim"));
        // Cloned because an animator has a single target, so the clone lets the logo and the bar
        // play the same entry animation at once.
        Animator entryAnimBar = entryAnim.clone();

        entryAnim.setTarget(splashLogoView);
        entryAnim.start();

        entryAnimBar.setTarget(splashBar);
        entryAnimBar.start();
    }

    static void countDown() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks every 70 ms starting immediately. At 1 per tick the bar fills in about 100
                // ticks, roughly 7 seconds. With splashAdInited true, 10 per tick fills it in 10
                // ticks, roughly 0.7 seconds.
                progress += splashAdInited ? 10 : 1;
                ActivityUtils.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress < 100)
                            splashBar.setProgress(progress);
                        else {
                            // Ticks posted before this cancel can also reach this branch, and the
                            // hidesplashed guard in hide keeps them harmless.
                            timer.cancel();
                            hide();
                        }
                    }
                });
            }
        }, 0, 70);
    }

    static void disableTouch() {
        ImageView img_splash_bg = ActivityUtils.getMainActivity().findViewById(ActivityUtils.getId("img_splash_bg"));
        // The empty listener makes the background clickable, so touches on the splash do not pass
        // through to views beneath it.
        img_splash_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public static void hide() {

        if (!hidesplashed) {
            hidesplashed = true;
            Log.i(TAG, "hideSplash: ");
            splashView.setVisibility(View.GONE);
        }
    }
}
