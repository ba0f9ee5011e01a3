/*
 * Listens to the follow button's fade-in and sets the button to VISIBLE (0) as the fade starts, so
 * the whole alpha ramp from zero is seen.
 */
package com.velbeno.gifshow.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FollowShowListener extends AnimatorListenerAdapter {
    final ProfileTitleAnimator owner;

    FollowShowListener(ProfileTitleAnimator profileTitleAnimator) {
        this.owner = profileTitleAnimator;
    }

    public final void onAnimationStart(Animator animator) {
        this.owner.followButton.setVisibility(0);
    }
}
