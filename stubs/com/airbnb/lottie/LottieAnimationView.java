// Stand-in for Lottie's animation view (a renderer): a plain ImageView that shows its image;
// a() (play) and a(listener) (add an animator listener) draw no animation.
package com.airbnb.lottie;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
    }

    public void a(Animator.AnimatorListener listener) {
    }
}
