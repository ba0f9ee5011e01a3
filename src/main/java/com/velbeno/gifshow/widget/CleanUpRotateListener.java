package com.velbeno.gifshow.widget;

import android.animation.ValueAnimator;

/**
 * Hands each value of an animation to the CleanUpView, which turns the beam.
 */
public class CleanUpRotateListener implements ValueAnimator.AnimatorUpdateListener {

    private final CleanUpView view;

    public CleanUpRotateListener(CleanUpView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.view.rotateDegree = (Integer) animation.getAnimatedValue();
        this.view.invalidate();
    }
}
