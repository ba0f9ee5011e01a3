/*
 * Binds TagDetailPhotoCoverPresenter's cover view: the constructor looks up the required view into
 * mCoverView, and unbind nulls the view field and the target. Calling unbind twice throws
 * IllegalStateException.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class TagDetailPhotoCoverPresenter_ViewBinding implements Unbinder {
    private TagDetailPhotoCoverPresenter target;

    public TagDetailPhotoCoverPresenter_ViewBinding(TagDetailPhotoCoverPresenter target, View view) {
        this.target = target;
        // The required lookup throws if the view is absent or of another type.
        target.mCoverView = Utils.findRequiredViewAsType(view, AppResources.Id.player, "field 'mCoverView'", KwaiImageView.class);
    }

    @Override
    public void unbind() {
        TagDetailPhotoCoverPresenter target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCoverView = null;
    }
}
