package com.velbeno.gifshow.music.singer;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;

import javax.annotation.Nullable;

final class ArtistMusicAdapter$CoverPresenter$1 extends BaseControllerListener {

  final ArtistMusicAdapter.CoverPresenter presenter;

  ArtistMusicAdapter$CoverPresenter$1(ArtistMusicAdapter.CoverPresenter coverPresenter) {
    presenter = coverPresenter;
  }

  @Override
  public final void onFinalImageSet(String id, @Nullable Object imageInfo,
      @Nullable Animatable animatable) {
    // b runs the same two updates after super.b, so both callbacks leave the play button visible
    // and the cover enabled.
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
