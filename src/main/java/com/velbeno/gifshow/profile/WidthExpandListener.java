/*
 * Narrows the title to a width computed when the animations were built, as its slide begins, and
 * schedules the first marquee pass 5 s after the slide ends.
 */
package com.velbeno.gifshow.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class WidthExpandListener extends AnimatorListenerAdapter {
    final ProfileTitleAnimator owner;
    final View titleView;
    final int expandedWidth;
    final Runnable starter;

    WidthExpandListener(ProfileTitleAnimator profileTitleAnimator, View view, int i, Runnable runnable) {
        this.owner = profileTitleAnimator;
        this.titleView = view;
        this.expandedWidth = i;
        this.starter = runnable;
    }

    public final void onAnimationStart(Animator animator) {
        // Changing the layout params alone does not trigger a new layout; requestLayout applies
        // the new width.
        this.titleView.getLayoutParams().width = this.expandedWidth;
        this.titleView.requestLayout();
    }

    public final void onAnimationEnd(Animator animator) {
        this.titleView.postDelayed(this.starter, 5000);
    }
}
