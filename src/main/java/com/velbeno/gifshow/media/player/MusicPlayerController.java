package com.velbeno.gifshow.media.player;

/**
 * The background music of a recording: its player, and where it starts. The first segment of a
 * take starts the player at startPosition; later segments resume it where the pause left it.
 * pendingStart is set again when a take ends, so the next take starts over.
 */
public final class MusicPlayerController {
    public final PitchShiftPcmProcessor player;
    public final long startPosition;
    /**
     * The playback position within the take, from 0 when the take starts.
     */
    public long position;
    public boolean pendingStart = true;

    public MusicPlayerController(PitchShiftPcmProcessor player, long startPosition) {
        this.player = player;
        this.startPosition = startPosition;
    }
}
