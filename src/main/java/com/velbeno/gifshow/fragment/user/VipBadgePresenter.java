/*
 * Shows a small badge image only for users with liveEnabled, using the blue variant for verified
 * users, and hides the view for everyone else.
 */
package com.velbeno.gifshow.fragment.user;

import android.widget.ImageView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.Presenter;

public final class VipBadgePresenter extends Presenter {
    @Override
    protected final void bind(Object model, Object view) {
        QUser user = (QUser) model;
        super.bind(user, view);
        // Visibility is set on both branches of every bind, 0 for View.VISIBLE and 8 for
        // View.GONE, so a recycled row never keeps a badge from a previous user.
        if (user.liveEnabled) {
            this.view.setVisibility(0);
            if (user.isVerified()) {
                ((ImageView) this.view).setImageResource(AppResources.Drawable2.profile_ico_small_v_blue_normal);
            } else {
                ((ImageView) this.view).setImageResource(AppResources.Drawable2.profile_ico_small_v_normal);
            }
        } else {
            this.view.setVisibility(8);
        }
    }
}
