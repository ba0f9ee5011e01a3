package com.velbeno.gifshow.music.localmusicupload;

import com.velbeno.gifshow.media.player.MusicPlayer;
import com.velbeno.gifshow.model.Music;

/**
 * The preview of the own-music list: one player, and the music it plays (null when none).
 */
final class MusicPlaybackManager {
    static final MusicPlayer player = new MusicPlayer();
    static Music currentMusic;

    static boolean hasCurrentMusic() {
        return currentMusic != null;
    }

    /**
     * A music taken off the list is no longer the one playing.
     */
    static void remove(Music music) {
        if (currentMusic == music) {
            currentMusic = null;
        }
    }
}
