package com.velbeno.gifshow.events;

/**
 * Posted when the photo with this id was deleted.
 */
public class PhotoDeleteByIdEvent {
    public String photoId;
}
