/*
 * Sets the bound TextView to the user's name on each bind.
 */
package com.velbeno.gifshow.fragment.user;

import android.widget.TextView;

import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.Presenter;

public final class UserNamePresenter extends Presenter {
    @Override
    protected final void bind(Object model, Object view) {
        QUser user = (QUser) model;
        // super.bind runs first so that this.view holds the TextView before it is cast.
        super.bind(user, view);
        ((TextView) this.view).setText(user.getUserName());
    }
}
