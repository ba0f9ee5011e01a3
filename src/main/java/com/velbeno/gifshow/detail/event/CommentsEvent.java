package com.velbeno.gifshow.detail.event;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * A comment of the photo was added or deleted; the photo carries the new comment count.
 */
public final class CommentsEvent {
    public final QPhoto photo;
    public final Operation operation;

    public CommentsEvent(QPhoto photo, Operation operation) {
        this.photo = photo;
        this.operation = operation;
    }

    public enum Operation {
        ADD, DELETE
    }
}
