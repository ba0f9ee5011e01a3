package com.velbeno.gifshow.events;

/**
 * Posted after the QQ friends were synced; success tells whether the upload worked.
 */
public class QqFriendsEvent {
    public final boolean success;

    public QqFriendsEvent(boolean success) {
        this.success = success;
    }
}
