/*
 * Payload posted on EventBus after a successful dislike: the live flag plus the live stream or
 * photo id.
 */
package com.velbeno.gifshow.widget.dislike;

public final class DislikeEvent {
    public String identity;
    public boolean isLive;

    public DislikeEvent(boolean isLive, String id) {
        this.identity = id;
        this.isLive = isLive;
    }
}
