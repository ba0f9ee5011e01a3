package com.velbeno.gifshow.music.category;

import android.graphics.drawable.Animatable;
import android.view.View;

import javax.annotation.Nullable;

/**
 * Both callbacks restore the same state, with the play button visible and the cover enabled. Only
 * b calls the superclass first.
 */
final class CategoryMusicAdapter$CoverPresenter$1 extends com.facebook.drawee.controller.BaseControllerListener {
    final CategoryMusicAdapter.CoverPresenter presenter;

    CategoryMusicAdapter$CoverPresenter$1(CategoryMusicAdapter.CoverPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onFinalImageSet(String id, @Nullable Object info, @Nullable Animatable anim) {
        presenter.mPlayBtn.setVisibility(View.VISIBLE);
        presenter.mCoverImageView.setEnabled(true);
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        presenter.mPlayBtn.setVisibility(View.VISIBLE);
        presenter.mCoverImageView.setEnabled(true);
    }
}
