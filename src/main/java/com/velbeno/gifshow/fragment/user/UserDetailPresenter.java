/*
 * Shows a user's remark in a TextView with an icon on its left, or hides the view when the remark
 * is empty.
 */
package com.velbeno.gifshow.fragment.user;

import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.StringUtils;

public final class UserDetailPresenter extends Presenter {
    @Override
    protected final void bind(Object model, Object view) {
        QUser user = (QUser) model;
        super.bind(user, view);
        if (StringUtils.isEmpty(user.remark)) {
            // 8 is View.GONE, so a row without a remark gives up the space. The early return
            // leaves the old text and icon untouched.
            this.view.setVisibility(8);
            return;
        }
        // 0 is View.VISIBLE. This is needed because a recycled row may have been hidden by an
        // earlier bind.
        this.view.setVisibility(0);
        ((TextView) this.view).setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.follower_icon_add_normal, 0, 0, 0);
        ((TextView) this.view).setText(user.remark);
    }
}
