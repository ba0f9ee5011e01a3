/*
 * Looks up a location row's two text views in the given root view and stores them in a
 * LocationPresenter's fields. unbind clears them again and works once per binding.
 */
package com.velbeno.gifshow.location;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class LocationPresenter_ViewBinding implements Unbinder {
    private LocationPresenter target;

    public LocationPresenter_ViewBinding(LocationPresenter target, View source) {
        this.target = target;
        target.mTitleView = Utils.findRequiredViewAsType(source, AppResources.Id.name_tv, "field 'mTitleView'", TextView.class);
        target.mAddressView = Utils.findRequiredViewAsType(source, AppResources.Id.address_tv, "field 'mAddressView'", TextView.class);
    }

    @Override
    public void unbind() {
        LocationPresenter target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleView = null;
        target.mAddressView = null;
    }
}
