/*
 * Start, stop, pause, resume and release controls for a playable component.
 */
package com.velbeno.gifshow.magicemoji;

public interface PlaybackControl {
    void release();

    void pause();

    void resume();

    void start();

    void stop();
}
