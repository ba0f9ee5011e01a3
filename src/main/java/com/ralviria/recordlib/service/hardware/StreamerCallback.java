package com.ralviria.recordlib.service.hardware;

/**
 * The streamer as its muxing backend sees it: told whether the output opened, and asked to change
 * the video bitrate.
 */
public interface StreamerCallback {
    void onStreamerConnected(boolean success);

    void adjustVideoBitrate(int bitrate);
}
