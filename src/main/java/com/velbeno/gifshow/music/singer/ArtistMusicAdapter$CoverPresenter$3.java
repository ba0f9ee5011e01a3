package com.velbeno.gifshow.music.singer;

import android.media.MediaPlayer;

final class ArtistMusicAdapter$CoverPresenter$3 implements MediaPlayer.OnCompletionListener {

  final ArtistMusicAdapter.CoverPresenter presenter;

  ArtistMusicAdapter$CoverPresenter$3(ArtistMusicAdapter.CoverPresenter coverPresenter) {
    presenter = coverPresenter;
  }

  @Override
  public final void onCompletion(MediaPlayer player) {
    presenter.adapter.stopPlayback();
    // The row is refreshed before playingPosition is cleared. Reversing the order would refresh
    // position -1.
    presenter.adapter.refreshItem(presenter.adapter.playingPosition);
    presenter.adapter.playingPosition = -1;
  }
}
