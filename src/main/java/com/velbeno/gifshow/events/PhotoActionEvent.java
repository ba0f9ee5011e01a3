package com.velbeno.gifshow.events;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Posted after an action on a photo: 5 changed (liked, followed, ...), 6 deleted, 7 privacy changed.
 */
public class PhotoActionEvent {
    public final QPhoto photo;
    public final int action;

    public PhotoActionEvent(QPhoto photo, int action) {
        this.photo = photo;
        this.action = action;
    }
}
