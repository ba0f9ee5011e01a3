package com.velbeno.gifshow.events;

/**
 * Posted to add a skipped range at the play position, or to take the last one back.
 */
public class AdvancedSkipRangeEvent {
    public enum EventType {
        ADD, ROLLBACK
    }

    public final EventType operation;

    public AdvancedSkipRangeEvent(EventType operation) {
        this.operation = operation;
    }
}
