package com.velbeno.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * For an animation that brings one view back and takes another away: the first is shown when it
 * starts, the second hidden when it ends.
 */
public class HideAnimatorListener extends AnimatorListenerAdapter {
    private final View shownView;
    private final View hiddenView;

    public HideAnimatorListener(View shownView, View hiddenView) {
        this.shownView = shownView;
        this.hiddenView = hiddenView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        shownView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        hiddenView.setVisibility(View.GONE);
    }
}
