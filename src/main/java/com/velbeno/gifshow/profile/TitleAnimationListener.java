/*
 * Ends each marquee pass by snapping the title text and its mirror back to zero. This looks
 * seamless because the mirror stops where the text started. While the button is still shown, it
 * schedules the next pass 5 s later.
 */
package com.velbeno.gifshow.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TitleAnimationListener extends AnimatorListenerAdapter {
    final ProfileTitleAnimator owner;
    final View titleText;
    final View mirrorView;
    final View titleView;
    final Runnable starter;

    TitleAnimationListener(ProfileTitleAnimator profileTitleAnimator, View titleText, View mirrorView, View titleView, Runnable starter) {
        this.owner = profileTitleAnimator;
        this.titleText = titleText;
        this.mirrorView = mirrorView;
        this.titleView = titleView;
        this.starter = starter;
    }

    public final void onAnimationEnd(Animator animator) {
        this.titleText.setTranslationX(0.0f);
        this.mirrorView.setTranslationX(0.0f);
        // Checking expanded stops the loop once restore has cleared it, including the end callback
        // that fires when the set is cancelled.
        if (this.owner.expanded) {
            this.titleView.postDelayed(this.starter, 5000);
        }
    }
}
