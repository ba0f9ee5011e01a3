package com.ralviria.recordlib.service.streamer;

/**
 * Receives the state codes of a stream, such as 1000 for the first frame and 5001 or 5002 for
 * drawing errors.
 */
public interface OnStatusListener {
    void onStatus(int what, int arg1, int arg2, String message);
}
