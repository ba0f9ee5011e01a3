package com.velbeno.gifshow.media.player;

import android.media.MediaPlayer;

/**
 * Starts the preview as soon as its file is prepared.
 */
public final class MusicPlayer$1 implements MediaPlayer.OnPreparedListener {
    final MusicPlayer musicPlayer;

    public MusicPlayer$1(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.musicPlayer.play();
    }
}
