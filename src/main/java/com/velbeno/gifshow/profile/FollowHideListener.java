/*
 * Listens to the follow button's fade-out and sets the button to INVISIBLE (4) only when the fade
 * ends, so the button keeps its layout space.
 */
package com.velbeno.gifshow.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FollowHideListener extends AnimatorListenerAdapter {
    final ProfileTitleAnimator owner;

    FollowHideListener(ProfileTitleAnimator profileTitleAnimator) {
        this.owner = profileTitleAnimator;
    }

    public final void onAnimationEnd(Animator animator) {
        this.owner.followButton.setVisibility(4);
    }
}
