package com.velbeno.gifshow.music.local;

import android.media.MediaPlayer;

/**
 * Clears the playing state when a track ends.
 */
final class LocalMusicAdapter$CoverPresenter$3 implements MediaPlayer.OnCompletionListener {
    final LocalMusicAdapter.CoverPresenter presenter;

    LocalMusicAdapter$CoverPresenter$3(LocalMusicAdapter.CoverPresenter coverPresenter) {
        this.presenter = coverPresenter;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        LocalMusicAdapter.stopPlaying(this.presenter.localMusicAdapter);
        // The row is redrawn while playingPosition still points at it; clearing it first would
        // leave the old row showing as playing.
        this.presenter.localMusicAdapter.updateItem(this.presenter.localMusicAdapter.playingPosition);
        // -1 means no row is playing.
        this.presenter.localMusicAdapter.playingPosition = -1;
    }
}
