// Stand-in for Lottie's animation view (a renderer): a plain ImageView that shows its image;
// playAnimation() and addAnimatorListener(listener) draw no animation.
package com.airbnb.lottie;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
    }
}
