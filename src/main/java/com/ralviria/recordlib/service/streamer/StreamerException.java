package com.ralviria.recordlib.service.streamer;

/**
 * A frame or sample the streamer could not take.
 */
public class StreamerException extends Exception {
    public StreamerException(String message) {
        super(message);
    }
}
