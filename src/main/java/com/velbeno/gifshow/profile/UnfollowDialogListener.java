/*
 * Applies the unfollow confirmation, where only the stop-follow choice acts. That choice asks the
 * follow controller to unfollow, switches the recommend button to its selected arrow look, sets
 * the fragment's unfollowed flag, unchecks the follow box and logs the click. Any other choice is
 * ignored.
 */
package com.velbeno.gifshow.profile;

import android.content.DialogInterface;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.interact.FollowController;

final class UnfollowDialogListener implements DialogInterface.OnClickListener {
    final ProfileFragment profileFragment;
    final FollowController followController;

    UnfollowDialogListener(ProfileFragment fragment, FollowController controller) {
        this.profileFragment = fragment;
        this.followController = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(which == AppResources.StringRes.stop_follow) {
            this.followController.unfollow(true);
            this.profileFragment.recommendUserManager.mRecommendBtn.setBackgroundResource(AppResources.Drawable2.button11);
            this.profileFragment.recommendUserManager.mRecommendBtn.setImageResource(AppResources.Drawable2.profile_icon_arrow_recommend_selected);
            this.profileFragment.unfollowed = true;
            // Unchecking here keeps the follow box in step with the unfollow already requested
            // above.
            this.profileFragment.followCheckBox.setChecked(false);
            ProfileLogger.logProfileClick("profile_unfollow", this.profileFragment.mUser.getId(), 2, 32);
        }
    }
}
