/*
 * Binds PhotoCoverPresenter's cover view: the constructor looks up the required view and assigns
 * mCoverView, and unbind clears both the view field and the target. A second unbind throws
 * IllegalStateException.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class PhotoCoverPresenter_ViewBinding implements Unbinder {
    private PhotoCoverPresenter target;

    public PhotoCoverPresenter_ViewBinding(PhotoCoverPresenter target, View view) {
        this.target = target;
        // ButterKnife's required lookup throws if the view is missing or has another type.
        target.mCoverView = Utils.findRequiredViewAsType(view, AppResources.Id.player, "field 'mCoverView'", KwaiImageView.class);
    }

    @Override
    public void unbind() {
        PhotoCoverPresenter target = this.target;
        // A null target means unbind already ran once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCoverView = null;
    }
}
