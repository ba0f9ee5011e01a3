package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Posted when a photo was published.
 */
public class PhotoPublishEvent {
    public final QPhoto photo;

    public PhotoPublishEvent(QPhoto photo) {
        this.photo = photo;
    }
}
