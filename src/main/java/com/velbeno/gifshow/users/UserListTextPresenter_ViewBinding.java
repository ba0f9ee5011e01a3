/*
 * Looks up the required text view for a UserListTextPresenter and stores it in mTextView; unbind
 * clears that field and the target, and a second unbind throws IllegalStateException.
 */
package com.velbeno.gifshow.users;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class UserListTextPresenter_ViewBinding implements Unbinder {
    private UserListTextPresenter target;

    public UserListTextPresenter_ViewBinding(UserListTextPresenter target, View source) {
        this.target = target;
        // Throws if the row has no view with this id or the view is not a TextView.
        target.mTextView = Utils.findRequiredViewAsType(source, AppResources.Id.text, "field 'mTextView'", TextView.class);
    }

    public void unbind() {
        UserListTextPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTextView = null;
    }
}
