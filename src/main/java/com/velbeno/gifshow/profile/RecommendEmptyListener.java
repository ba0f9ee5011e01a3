/*
 * When the recommend adapter reports an empty list, hides both the recommend button and the
 * recommend layout with View.GONE, so the section takes no space.
 */
package com.velbeno.gifshow.profile;

import com.velbeno.gifshow.fragment.RecommendUserAdapter;

final class RecommendEmptyListener implements RecommendUserAdapter.OnRecommendEmptyListener {
    final ProfileFragment.RecommendUserManager manager;

    RecommendEmptyListener(ProfileFragment.RecommendUserManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onListEmpty() {
        this.manager.mRecommendBtn.setVisibility(8);
        this.manager.mRecommedUsersLayout.setVisibility(8);
    }
}
