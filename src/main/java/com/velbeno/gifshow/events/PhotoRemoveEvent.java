package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Posted when a photo is to be removed from the lists that show it.
 */
public class PhotoRemoveEvent {
    public QPhoto photo;
}
