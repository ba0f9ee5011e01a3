package com.velbeno.gifshow.widget;

import android.animation.ValueAnimator;

/**
 * Hands each value of an animation to the CleanUpView, which grows the disc.
 */
public class CleanUpScaleListener implements ValueAnimator.AnimatorUpdateListener {

    private final CleanUpView view;

    public CleanUpScaleListener(CleanUpView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.view.scale = (Float) animation.getAnimatedValue();
        this.view.invalidate();
    }
}
