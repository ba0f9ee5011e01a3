package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Posted when a photo was updated.
 */
public class PhotoUpdatedEvent {
    public final QPhoto photo;

    public PhotoUpdatedEvent(QPhoto photo) {
        this.photo = photo;
    }
}
