package com.velbeno.gifshow.events;

/**
 * Posted to pause, resume or reset the music player of a music list.
 */
public class MusicPlayerUpdateEvent {
    public enum State {
        PAUSE, RESUME, RESET
    }

    public final State state;

    public MusicPlayerUpdateEvent(State state) {
        this.state = state;
    }
}
