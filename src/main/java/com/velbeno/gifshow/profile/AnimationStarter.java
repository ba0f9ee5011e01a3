/*
 * Runnable that starts the owner's title marquee set; the title listeners post it with a delay.
 */
package com.velbeno.gifshow.profile;

final class AnimationStarter implements Runnable {
    final ProfileTitleAnimator owner;

    AnimationStarter(ProfileTitleAnimator profileTitleAnimator) {
        this.owner = profileTitleAnimator;
    }

    public final void run() {
        this.owner.scrollSet.start();
    }
}
