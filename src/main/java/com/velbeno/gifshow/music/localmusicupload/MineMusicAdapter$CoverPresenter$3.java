package com.velbeno.gifshow.music.localmusicupload;

import android.media.MediaPlayer;

final class MineMusicAdapter$CoverPresenter$3 implements MediaPlayer.OnCompletionListener {
    final MineMusicAdapter.CoverPresenter presenter;

    MineMusicAdapter$CoverPresenter$3(MineMusicAdapter.CoverPresenter presenter) {
      this.presenter = presenter;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The old playingPosition is passed along before being replaced by -1, so the call
        // receives the item that was playing.
        MineMusicAdapter.access$5600(this.presenter.adapter);
        this.presenter.adapter.notifyItemChanged(this.presenter.adapter.playingPosition);
        this.presenter.adapter.playingPosition = -1;
    }
  }
