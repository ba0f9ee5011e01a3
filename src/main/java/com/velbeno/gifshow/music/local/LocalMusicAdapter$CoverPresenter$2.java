package com.velbeno.gifshow.music.local;

import android.media.MediaPlayer;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;

/**
 * Starts playback once prepared, seeking to the chorus for the listed music types.
 */
final class LocalMusicAdapter$CoverPresenter$2 implements MediaPlayer.OnPreparedListener {
    final LocalMusicAdapter.CoverPresenter presenter;
    final Music music;
    final MediaPlayer capturedPlayer;

    LocalMusicAdapter$CoverPresenter$2(LocalMusicAdapter.CoverPresenter coverPresenter, Music music, MediaPlayer mediaPlayer) {
        this.presenter = coverPresenter;
        this.music = music;
        this.capturedPlayer = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The row at playingPosition is redrawn before playback starts.
        this.presenter.localMusicAdapter.updateItem(this.presenter.localMusicAdapter.playingPosition);
        // start from the chorus for these music types, keeping at least one second before the end
        int seekTime = Math.min(Math.max(1, this.music.chorus > 0 && this.music.chorus < this.capturedPlayer.getDuration() && (this.music.type == MusicType.BGM || this.music.type == MusicType.ELECTRICAL || this.music.type == MusicType.ORIGINALSING || this.music.type == MusicType.COVERSING) ? this.music.chorus : 0), this.capturedPlayer.getDuration());
        // Keeps at least one second to play. Duration 30000 with chorus 29500 gives 500 ms left,
        // so seekTime becomes 29000. A chorus of 0 or not below the duration gives 1.
        if (this.capturedPlayer.getDuration() - seekTime < 1000) {
            seekTime = this.capturedPlayer.getDuration() - 1000;
        }
        mediaPlayer.seekTo(seekTime);
        mediaPlayer.start();
    }
}
