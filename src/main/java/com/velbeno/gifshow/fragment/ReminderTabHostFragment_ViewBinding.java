/*
 * Binds the host's mActionBar to the view with id title_root under the given root, and clears that
 * field on unbind. The constructor fails if the view is missing or of the wrong type. unbind works
 * once, and a second call throws IllegalStateException.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class ReminderTabHostFragment_ViewBinding implements Unbinder {
    private ReminderTabHostFragment target;

    public ReminderTabHostFragment_ViewBinding(ReminderTabHostFragment target, View source) {
        this.target = target;
        target.mActionBar = Utils.findRequiredViewAsType(source, AppResources.Id.title_root, "field 'mActionBar'", KwaiActionBar.class);
    }

    @Override
    public void unbind() {
        ReminderTabHostFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mActionBar = null;
    }
}
