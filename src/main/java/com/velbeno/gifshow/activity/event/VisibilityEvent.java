package com.velbeno.gifshow.activity.event;

/**
 * Tells the photo detail page that the comment panel was shown or hidden.
 */
public class VisibilityEvent {
    public final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
