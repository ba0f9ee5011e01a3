/*
 * Looks up the cover image, play toggle, loading image and spectrum views in source and stores
 * them in the CoverPresenter's fields. unbind sets those fields back to null.
 */
package com.velbeno.gifshow.music.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.SpectrumView;

public class CategoryMusicAdapter$CoverPresenter_ViewBinding implements Unbinder {
    private CategoryMusicAdapter.CoverPresenter target;

    public CategoryMusicAdapter$CoverPresenter_ViewBinding(CategoryMusicAdapter.CoverPresenter target, View source) {
        this.target = target;
        // Throws if the view is missing or is not of the given class, naming the field in the
        // message.
        target.mCoverImageView = Utils.findRequiredViewAsType(source, AppResources.Id.cover_image, "field 'mCoverImageView'", KwaiImageView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, AppResources.Id.play_btn, "field 'mPlayBtn'", ToggleButton.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, AppResources.Id.loading_iv, "field 'mLoadingView'", ImageView.class);
        target.mSpectrumView = Utils.findRequiredViewAsType(source, AppResources.Id.spectrum, "field 'mSpectrumView'", SpectrumView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, since target is cleared before the fields.
        CategoryMusicAdapter.CoverPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.mCoverImageView = null;
        target.mPlayBtn = null;
        target.mLoadingView = null;
        target.mSpectrumView = null;
    }
}
