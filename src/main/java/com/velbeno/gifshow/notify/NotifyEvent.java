package com.velbeno.gifshow.notify;

public final class NotifyEvent {
    public final NotifyMessage message;
    // 1 when the message was posted, 2 when it was dismissed
    public final int action;

    public NotifyEvent(NotifyMessage message, int action) {
        this.message = message;
        this.action = action;
    }
}
