package com.velbeno.gifshow.music.localmusicupload;

/**
 * Stops the preview of the own-music list.
 */
final class MusicPlayerHelper {
    static void stop() {
        MusicPlaybackManager.player.pause();
        MusicPlaybackManager.currentMusic = null;
    }
}
