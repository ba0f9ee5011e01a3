/*
 * Reads the current long position and seeks to a new one.
 */
package com.velbeno.gifshow.magicemoji.listener;

public interface Position {
    long getPosition();

    void seekTo(long position);
}
