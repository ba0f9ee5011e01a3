package com.velbeno.gifshow.detail.event;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Asks the player of a photo to pause or resume, for example while comments or a call cover it.
 */
public final class PlayEvent {
    public final QPhoto photo;
    public final Status action;

    public PlayEvent(QPhoto photo, Status action) {
        this.photo = photo;
        this.action = action;
    }

    public enum Status {
        PAUSE, RESUME, PLAY
    }
}
