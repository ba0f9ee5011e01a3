/*
 * Writes one line into the bound TextView: the formatted post count and its label, four spaces,
 * then the formatted follower count and its label.
 */
package com.velbeno.gifshow.users;

import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.StringUtils;

public final class UserCountPresenter extends Presenter<QUser> {
    @Override
    protected final void onBind(QUser model, Object callerContext) {
        // Negative counts are clamped to 0 before formatting, and a count of 0 or 1 takes the
        // singular label, so a count of 1 gives "1 " plus single_post.
        super.onBind(model, callerContext);
        ((TextView) this.view).setText(new StringBuilder().append(new StringBuilder().append(StringUtils.formatNumber((long)
                Math.max(0, model.getPhotoCount()))).append(" ").append(getString(model.getPhotoCount() <= 1 ? AppResources.StringRes
                .single_post : AppResources.StringRes.posts)).toString()).append("    ").append(new StringBuilder().append
                (StringUtils.formatNumber((long) Math.max(0, model.getFollowerCount()))).append(" ").append(getString(model
                .getFollowerCount() <= 1 ? AppResources.StringRes.single_follower : AppResources.StringRes.follower)).toString()).toString());
    }
}
