package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Posted when a photo was updated and its list item is to be refreshed.
 */
public class PhotoUpdateEvent {
    public QPhoto photo;
}
