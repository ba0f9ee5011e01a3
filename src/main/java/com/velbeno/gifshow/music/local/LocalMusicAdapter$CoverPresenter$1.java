package com.velbeno.gifshow.music.local;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

import javax.annotation.Nullable;

/**
 * Both callbacks end in the same state: play button visible (0 is View.VISIBLE) and the cover
 * enabled again.
 */
final class LocalMusicAdapter$CoverPresenter$1 extends BaseControllerListener {
    final LocalMusicAdapter.CoverPresenter coverPresenter;

    LocalMusicAdapter$CoverPresenter$1(LocalMusicAdapter.CoverPresenter presenter) {
        this.coverPresenter = presenter;
    }

    @Override
    public final void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        this.coverPresenter.mPlayBtn.setVisibility(0);
        this.coverPresenter.mCoverImageView.setEnabled(true);
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        // The base handling runs before the views are restored.
        super.onFailure(id, throwable);
        this.coverPresenter.mPlayBtn.setVisibility(0);
        this.coverPresenter.mCoverImageView.setEnabled(true);
    }
}
