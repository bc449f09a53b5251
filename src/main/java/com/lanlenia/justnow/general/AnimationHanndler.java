package com.lanlenia.justnow.general;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Short animations for tapped views.
 */
public class AnimationHanndler {

    /** The view shrinks a little and bounces back to its size. */
    public static void bubbleAnimation(Context context, View view) {
        ScaleAnimation bubble = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bubble.setDuration(300);
        bubble.setInterpolator(new BounceInterpolator());
        view.startAnimation(bubble);
    }
}
