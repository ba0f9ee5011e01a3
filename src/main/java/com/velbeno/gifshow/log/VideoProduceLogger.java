package com.velbeno.gifshow.log;

import java.io.Serializable;

/**
 * Reports how long a user spent on each step of making a video.
 */
public final class VideoProduceLogger {
    private VideoProduceLogger() {
    }

    /**
     * The ms spent picking, recording, clipping, joining and previewing; it travels from screen to
     * screen in the "video_produce_time" intent extra.
     */
    public static final class VideoProduceTime implements Serializable {
        private static final long serialVersionUID = 1L;

        public long mPickTime;
        public long mRecordTime;
        public long mClipTime;
        public long mJoinTime;
        public long mPreviewTime;
    }

    public static void log(VideoProduceTime time) {
        LogDispatcher.reportDeferred("ks://record", "produce_time", "pick", time.mPickTime, "record", time.mRecordTime,
                "clip", time.mClipTime, "join", time.mJoinTime, "preview", time.mPreviewTime);
    }
}
