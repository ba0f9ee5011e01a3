package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Posted when a photo was deleted.
 */
public class PhotoDeletedEvent {
    public final QPhoto photo;

    public PhotoDeletedEvent(QPhoto photo) {
        this.photo = photo;
    }
}
