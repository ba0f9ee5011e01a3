package com.ralviria.recordlib.service.report;

import util.log.Logger;

/**
 * Receives the events the streamer reports, such as connection and bitrate changes, and writes
 * them to the stream log.
 */
public final class StatusReporter {
    private static final StatusReporter INSTANCE = new StatusReporter();

    public static StatusReporter getInstance() {
        return INSTANCE;
    }

    public void postEvent(int what, int arg1, int arg2, String message) {
        Logger.log("streamer event %d (%d, %d) %s", what, arg1, arg2, message);
    }
}
