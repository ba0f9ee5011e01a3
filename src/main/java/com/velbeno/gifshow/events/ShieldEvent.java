package com.velbeno.gifshow.events;

/**
 * Posted when a shielded photo page was closed; key names the photo.
 */
public class ShieldEvent {
    public final String key;

    public ShieldEvent(String key) {
        this.key = key;
    }
}
