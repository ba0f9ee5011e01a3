/*
 * Handles a failed load of recommended users. It marks the manager as failed, drops its
 * disposable, prints the error and hides the button. If the fragment has recommendation enabled,
 * it turns it off and refreshes the recommend area.
 */
package com.velbeno.gifshow.profile;

import io.reactivex.functions.Consumer;

final class RecommendLoadErrorConsumer implements Consumer {
    final ProfileFragment.RecommendUserManager manager;

    RecommendLoadErrorConsumer(ProfileFragment.RecommendUserManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object error) throws Exception {
        Throwable throwable = (Throwable) error;
        this.manager.loadFailed = true;
        throwable.printStackTrace();
        this.manager.disposable = null;
        this.manager.mRecommendBtn.setVisibility(8);
        if(((ProfileFragment)this.manager.profileFragment).recommendEnabled) {
            this.manager.profileFragment.updateRecommendState(false);
            this.manager.profileFragment.refreshRecommend();
        }
    }
}
