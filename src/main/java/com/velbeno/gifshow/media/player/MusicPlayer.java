package com.velbeno.gifshow.media.player;

import android.media.MediaPlayer;

/**
 * Previews one audio file at a time through a MediaPlayer that lives as long as this object.
 * release() stops the file and returns the MediaPlayer to idle, so the caller can set the next
 * dataPath on the same player, whose listeners stay in place.
 */
public class MusicPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public String dataPath;
    public boolean released;

    public void play() {
        try {
            this.mediaPlayer.start();
            this.released = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * False too while the player is idle or not prepared yet.
     */
    public boolean isPlaying() {
        try {
            return this.mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void release() {
        this.mediaPlayer.reset();
        this.released = true;
    }

    /**
     * Starts the preview as soon as its file is prepared.
     */
    public static final class PlayOnPreparedListener implements MediaPlayer.OnPreparedListener {
        final MusicPlayer musicPlayer;

        public PlayOnPreparedListener(MusicPlayer musicPlayer) {
            this.musicPlayer = musicPlayer;
        }

        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {
            this.musicPlayer.play();
        }
    }
}
