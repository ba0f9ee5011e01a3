package com.ralviria.recordlib.service.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * What a stream is made of: where it goes, the video and audio bitrates in kbit/s, frame rate,
 * key frame interval in milliseconds, audio format, and for screen streams the projection size.
 */
public class KSYStreamerConfig {
    private final Context context;
    private String url;
    private int frameRate = 15;
    private int iFrameInterval = 3000;
    private int initAverageVideoBitrate = 600;
    private int minAverageVideoBitrate = 200;
    private int maxAverageVideoBitrate = 800;
    private int audioBitrate = 48;
    private int audioChannels = 1;
    private int sampleAudioRateInHz = 44100;
    private boolean frontCameraMirror;
    private boolean streamingScreen;
    private boolean screenProjectionLandscape;
    private int screenProjectionWidth = 720;
    private int screenProjectionHeight = 1280;
    private final AudioStreamConfig audioStreamConfig = new AudioStreamConfig();

    /**
     * The picture streamed while only sound goes out, at its size in pixels.
     */
    public static class AudioStreamConfig {
        public Bitmap mAudioLiveBg;
        private int audioBgWidth = 360;
        private int audioBgHeight = 640;

        public int getAudioBgWidth() {
            return audioBgWidth;
        }

        public int getAudioBgHeight() {
            return audioBgHeight;
        }
    }

    public KSYStreamerConfig(Context context, boolean streamingScreen) {
        this.context = context;
        this.streamingScreen = streamingScreen;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public int getInitAverageVideoBitrate() {
        return initAverageVideoBitrate;
    }

    public int getMinAverageVideoBitrate() {
        return minAverageVideoBitrate;
    }

    public int getMaxAverageVideoBitrate() {
        return maxAverageVideoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getSampleAudioRateInHz() {
        return sampleAudioRateInHz;
    }

    public boolean isFrontCameraMirror() {
        return frontCameraMirror;
    }

    public boolean isStreamingScreen() {
        return streamingScreen;
    }

    public boolean isScreenProjectionLandscape() {
        return screenProjectionLandscape;
    }

    public void setScreenProjectionLandscape(boolean landscape) {
        this.screenProjectionLandscape = landscape;
    }

    /** Width of the screen picture, the longer side when the projection is landscape. */
    public int getScreenProjectionWidth() {
        return screenProjectionLandscape ? screenProjectionHeight : screenProjectionWidth;
    }

    public int getScreenProjectionHeight() {
        return screenProjectionLandscape ? screenProjectionWidth : screenProjectionHeight;
    }

    public AudioStreamConfig getAudioStreamConfig() {
        return audioStreamConfig;
    }
}
