/*
 * Binds the four cover-area views of a MineMusicAdapter.CoverPresenter: the constructor looks each
 * one up by id in the source view and stores it in the presenter's fields, and unbind sets those
 * fields back to null. Unbind works only after construction and only once per binding.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.SpectrumView;

public class MineMusicAdapter$CoverPresenter_ViewBinding implements Unbinder {
    private MineMusicAdapter.CoverPresenter target;

    public MineMusicAdapter$CoverPresenter_ViewBinding(MineMusicAdapter.CoverPresenter target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is absent or the view has another type, and the
        // quoted field name goes into that error message.
        target.mCoverImageView = Utils.findRequiredViewAsType(source, Id.cover_image, "field 'mCoverImageView'", KwaiImageView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, Id.play_btn, "field 'mPlayBtn'", ToggleButton.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, Id.loading_iv, "field 'mLoadingView'", ImageView.class);
        target.mSpectrumView = Utils.findRequiredViewAsType(source, Id.spectrum, "field 'mSpectrumView'", SpectrumView.class);
    }

    @Override
    public void unbind() {
        MineMusicAdapter.CoverPresenter target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mCoverImageView = null;
            target.mPlayBtn = null;
            target.mLoadingView = null;
            target.mSpectrumView = null;
        }
    }
}
