package com.velbeno.gifshow.fragment.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

/**
 * Binds mTextView to the row's text view, which every list adds this presenter on.
 */
public class UserTextPresenter_ViewBinding implements Unbinder {
    private UserTextPresenter presenter;

    public UserTextPresenter_ViewBinding(UserTextPresenter presenter, View source) {
        this.presenter = presenter;
        presenter.mTextView = Utils.findRequiredViewAsType(source, AppResources.Id.text, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        UserTextPresenter presenter = this.presenter;
        if (presenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.presenter = null;
        presenter.mTextView = null;
    }
}
