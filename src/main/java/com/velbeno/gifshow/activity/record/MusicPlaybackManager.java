package com.velbeno.gifshow.activity.record;

import com.ralviria.recordlib.service.util.audio.KSYBgmPlayer;

/**
 * Tells whether background music is playing for the camera.
 */
final class MusicPlaybackManager {
    static boolean isActive() {
        return KSYBgmPlayer.getInstance().isPlaying();
    }
}
