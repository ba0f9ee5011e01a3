package com.velbeno.gifshow.events;

import com.velbeno.gifshow.plugin.impl.live.LiveStreamStatus;

/**
 * Posted when the user's live stream status changed.
 */
public class LiveStreamStatusEvent {
    public final LiveStreamStatus status;

    public LiveStreamStatusEvent(LiveStreamStatus status) {
        this.status = status;
    }
}
