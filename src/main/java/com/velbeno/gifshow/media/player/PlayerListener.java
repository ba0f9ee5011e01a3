package com.velbeno.gifshow.media.player;

/**
 * Follows a VideoFramePlayer: onPause when frames stop, onResume when a loop starts or playback
 * goes on, setPaused when the user pauses or resumes.
 */
public interface PlayerListener {
    void onPause();

    void onResume();

    void setPaused(boolean paused);
}
