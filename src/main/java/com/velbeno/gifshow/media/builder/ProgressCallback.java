package com.velbeno.gifshow.media.builder;

/**
 * Mainly for encoding.
 */
public interface ProgressCallback {
    /**
     * Returning true asks the running operation to cancel.
     */
    boolean onProgress(int progress, int total);
}
