/*
 * Undoes the marquee setup when the title slides back. As the slide begins, it stops the marquee
 * and any pending restart; as the slide ends, it restores the title's original width.
 */
package com.velbeno.gifshow.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class WidthRestoreListener extends AnimatorListenerAdapter {
    final ProfileTitleAnimator owner;
    final View titleView;
    final Runnable starter;
    final int originalWidth;

    WidthRestoreListener(ProfileTitleAnimator profileTitleAnimator, View view, Runnable runnable, int i) {
        this.owner = profileTitleAnimator;
        this.titleView = view;
        this.starter = runnable;
        this.originalWidth = i;
    }

    public final void onAnimationStart(Animator animator) {
        // Cancelling first ensures no scroll is running when the width grows back; removeCallbacks
        // works because the same starter instance was posted.
        this.owner.scrollSet.cancel();
        this.titleView.removeCallbacks(this.starter);
    }

    public final void onAnimationEnd(Animator animator) {
        this.titleView.getLayoutParams().width = this.originalWidth;
        this.titleView.requestLayout();
    }
}
