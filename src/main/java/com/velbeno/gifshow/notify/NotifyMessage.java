/*
 * Pairs a NotifyType with a mutable count and compares by value over both fields, which
 * NotifyManager uses to skip re-posts that change nothing.
 */
package com.velbeno.gifshow.notify;

public final class NotifyMessage {
    public final NotifyType type;
    public int count;

    /**
     * Sets the count to 1.
     */
    public NotifyMessage(NotifyType type) {
        this(type, 1);
    }

    public NotifyMessage(NotifyType type, int count) {
        this.type = type;
        this.count = count;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotifyMessage that = (NotifyMessage) o;

        // Both fields must match, so a different count makes the message new to NotifyManager.
        return count == that.count && type == that.type;
    }

    @Override
    public final int hashCode() {
        int result = count;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * NotifyType assigns these per type, and NotifyManager.hasElement searches them.
     */
    public enum Element {
        SETTING, TITLE
    }
}
