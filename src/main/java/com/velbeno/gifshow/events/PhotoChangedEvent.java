package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Posted when a photo changed.
 */
public class PhotoChangedEvent {
    public final QPhoto photo;

    public PhotoChangedEvent(QPhoto photo) {
        this.photo = photo;
    }
}
