package com.velbeno.gifshow.events;

/**
 * Events of a recording: requests (start, pause, reset) and what happened (started, paused, ...).
 */
public final class RecordEvents {
    private RecordEvents() {
    }

    public static class RecordStartEvent {
    }

    public static class RecordStartedEvent {
    }

    public static class RecordPauseEvent {
    }

    public static class RecordPausedEvent {
    }

    public static class RecordResetEvent {
    }

    public static class RecordCanceledEvent {
    }

    public static class RecordCompleteEvent {
    }

    public static class RecordFinishedEvent {
    }
}
