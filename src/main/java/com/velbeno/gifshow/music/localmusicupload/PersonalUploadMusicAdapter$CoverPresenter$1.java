package com.velbeno.gifshow.music.localmusicupload;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

import javax.annotation.Nullable;

/**
 * Runs when the cover image load ends, whether it succeeded or failed. Either way it shows the
 * play button and re-enables the cover, so a failed load never leaves it unusable.
 */
final class PersonalUploadMusicAdapter$CoverPresenter$1
extends BaseControllerListener {
    final PersonalUploadMusicAdapter.CoverPresenter presenter;

    PersonalUploadMusicAdapter$CoverPresenter$1(PersonalUploadMusicAdapter.CoverPresenter coverPresenter) {
        this.presenter = coverPresenter;
    }

    @Override
    public final void onFinalImageSet(String string2, @Nullable Object object, @Nullable Animatable animatable) {
        this.presenter.mPlayBtn.setVisibility(0);
        this.presenter.mCoverImageView.setEnabled(true);
    }

    @Override
    public final void onFailure(String string2, Throwable throwable) {
        super.onFailure(string2, throwable);
        this.presenter.mPlayBtn.setVisibility(0);
        this.presenter.mCoverImageView.setEnabled(true);
    }
}
