/*
 * Receives the outcome of a VideoMaker encode; cost is the time spent, in milliseconds.
 */
package com.velbeno.gifshow.media.builder;

/**
 * Listener for make results.
 */
public interface MakeListener {
    void onFailure(EncodeTask task, String message, long cost);

    void onSuccess(EncodeTask task, float fileSize, long duration, long cost);

    void onCancel(EncodeTask task, long cost);
}
