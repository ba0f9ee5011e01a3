package com.ralviria.recordlib.service.hardware;

/**
 * Told by the muxing backend when the output opens and when it fails.
 */
public interface StreamerCallback {
    void onConnected();

    void onError(int errorCode);
}
