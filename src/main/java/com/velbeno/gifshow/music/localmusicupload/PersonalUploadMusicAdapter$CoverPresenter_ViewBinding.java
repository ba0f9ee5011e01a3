/*
 * Looks up the four views of a cover row (cover image, play toggle, loading image and spectrum
 * view) and stores them in the CoverPresenter's fields, then clears those fields on unbind. Each
 * lookup fails if its view is missing or of another type.
 */
package com.velbeno.gifshow.music.localmusicupload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.SpectrumView;

public class PersonalUploadMusicAdapter$CoverPresenter_ViewBinding
implements Unbinder {
    private PersonalUploadMusicAdapter.CoverPresenter target;

    public PersonalUploadMusicAdapter$CoverPresenter_ViewBinding(PersonalUploadMusicAdapter.CoverPresenter coverPresenter, View view) {
        this.target = coverPresenter;
        // The string names the field in the error thrown when the view is absent or not of the
        // given class.
        coverPresenter.mCoverImageView = Utils.findRequiredViewAsType(view, AppResources.Id.cover_image, "field 'mCoverImageView'", KwaiImageView.class);
        coverPresenter.mPlayBtn = Utils.findRequiredViewAsType(view, AppResources.Id.play_btn, "field 'mPlayBtn'", ToggleButton.class);
        coverPresenter.mLoadingView = Utils.findRequiredViewAsType(view, AppResources.Id.loading_iv, "field 'mLoadingView'", ImageView.class);
        coverPresenter.mSpectrumView = Utils.findRequiredViewAsType(view, AppResources.Id.spectrum, "field 'mSpectrumView'", SpectrumView.class);
    }

    @Override
    public void unbind() {
        PersonalUploadMusicAdapter.CoverPresenter coverPresenter = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a second call
        // throws.
        if (coverPresenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the fields stops the presenter from holding on to the row's views.
        coverPresenter.mCoverImageView = null;
        coverPresenter.mPlayBtn = null;
        coverPresenter.mLoadingView = null;
        coverPresenter.mSpectrumView = null;
    }
}
