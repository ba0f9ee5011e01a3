/*
 * Wraps a native streaming encoder. The constructor allocates native state from a URL, sizes, an
 * option and host info; callers then configure codecs and quality through native setters, push
 * video with sendImgNoException and audio with sendAudio, and finally call release to free the
 * native state. Native code calls back into the private post methods, which pass events to
 * StatusReporter and picture-in-picture frames to the YUV listener only while the weak reference
 * they receive still resolves. Native code also calls onPreEncodeCallback, which hands frames to
 * the registered pre-encode callback. Listener fields are copied to a local before the null check
 * so a concurrent setter cannot clear them between check and call.
 */
package com.ralviria.recordlib.service.streamer;

import com.ralviria.recordlib.service.report.StatusReporter;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import util.log.Logger;

public class FFStreamer {
    /**
     * Receives frames from onPreEncodeCallback; it is set only through
     * setOnVideoPreEncodeCallBack, which also switches the native hook on or off.
     */
    private OnVideoPreEncodeCallBack mOnVideoPreEncodeCallBack;
    private OnStatusListener mStatusListener;
    /**
     * Target of postPipFromNative; while null, incoming picture-in-picture frames are logged but
     * delivered nowhere.
     */
    private YuvListener mYuvListener;

    /**
     * Gets raw YUV bytes together with the frame width and height, as passed in by
     * postPipFromNative.
     */
    public static interface YuvListener {
        public void onYuvFrame(byte[] yuvFrame, int width, int height);
    }

    native public boolean sendAudio(Buffer buffer, int size, int ts, long ctsInNs)
            throws StreamerException;

    native public int startPipRecv(String destPathStr);

    native public void setWeakReference(Object streamer_this);

    /**
     * Called only by the constructor, which discards the returned flag.
     */
    native private boolean nativeAllocate(String url, int width, int height, int screenWidth, int screenHeight, int option, String hostInfo);

    /**
     * Called only by release.
     */
    native private boolean nativeDeallocate();

    /**
     * Private; reached through sendImgNoException, which passes the VideoFrame fields in order and
     * catches StreamerException.
     */
    native private void sendVideo(long timestamp, int imgWidth, int imgHeight, int imgDegree,
                                  int textureVoHandle, int format, byte[] data, boolean forceIFrame) throws StreamerException;

    native public boolean isInterleaved();

    native public void setInterleaved(boolean interleaved);

    native public int getSampleFormat();

    native public void setSampleFormat(int bitPerSample);

    native public int getSampleRate();

    native public void setSampleRate(int sampleRate, int channels);

    native public int getAudioBitrate();

    native public void setAudioBitrate(int bitrate);

    native public void setMuteAudio(boolean bMuted);

    native public void setAudioCodec(int codec);

    native public int getAudioCodec();

    native public int getAudioChannels();

    native public void setAudioChannels(int channels);

    native public void setVideoCodec(int codec);

    native public int getVideoCodec();

    native public float getCurrentBitrate();

    native public void setReverbLevel(int level);

    native public void setMinVideoBitrate(int minBitrate);

    native public int getAdaptiveEncoderEnabled();

    native public int getAdjustedEncoderComplexity();

    native public double getRealtimeSSIM();

    native public double getAvgSSIM();

    native public void setVideoQualityMeasurement(int interval);

    native public void setAutoAdjustBitrate(boolean autoAdjust);

    native public void setEncoderComplexityOptions(String options);

    native public void setUseZeroLatency(boolean zeroLatency, boolean enableB);

    native public void setMaxVideoBitrate(int maxBitrate);

    native public void setCRF(int CRF);

    /**
     * Both start and stop report native failures as StreamerException.
     */
    native public void start(long timestamp) throws StreamerException;

    native public void stop() throws StreamerException;

    native public void setWallClockOffset(long clockOffsetInNS);

    native public int getRtmpSendBufferLen();

    native public void setHostInfo(String hostInfo);

    native public int getInitVideoBitrate();

    native public void setInitVideoBitrate(int bitrate);

    native public void setFrameRate(double frameRate);

    native public double getFrameRate();

    native public void setVideoScale(float videoScale);

    native public int getVideoScale();

    native public void setIFrameInterval(int iFrameInterval);

    //beauty setting
    native public void setIsBeauty(boolean isBeauty);

    native public void setIsSlightBeauty(boolean isSlightBeauty);

    native public void setIsFrontCamera(boolean isFrontCamera);

    native public void setOrientation(int orientation);

    native public void setFrontCameraMirror(boolean isFrontCameraFlip);

    native public void setWmiLogo(int[] wmiPixels, int wmiWidth, int wmiHeight, int x, int y, int voWidth);

    native public void setWmiTime(int[] wmiPixels, int wmiWidth, int wmiHeight, int x, int y, int voWidth);

    //metrics
    native public double getAvgPSNR();

    native public double getRealtimePSNR();

    native public int getDroppedFrameCount();

    native public long getEncodedFrames();

    native public int getVideoEncDelay();

    native public int getDnsParseTime();

    native public int getConnectTime();

    native public int getUploadedKBytes();

    native public int[] getCpuStatistics();

    native public float getCurrentCpuUsage();

    native public int[] getX264LevelStatistics();

    native public String getRtmpDomain();

    native public String getRtmpStreamId();

    native public String getRtmpHostIP();

    public void setStatusListener(OnStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * Native state is created here, so each instance holds it until release is called; the log
     * records the sizes but not url, option or host info.
     */
    public FFStreamer(String url, int width, int height, int screenWidth, int screenHeight, int option, String hostInfo) {
        Logger.debug("FFStreamer,  targetWidth:%d, inputHeight:%d, screenWidth:%d, screenHeight:%d", width, height, screenWidth, screenHeight);
        nativeAllocate(url, width, height, screenWidth, screenHeight, option, hostInfo);
    }

    public void release() {
        // Times nativeDeallocate with nanoTime; dividing by 1000*1000 converts to whole
        // milliseconds, e.g. 2,500,000 ns logs as 2 ms.
        long t = System.nanoTime();
        nativeDeallocate();
        Logger.log("[stream-anr] nativeDeallocate consumes:%d ms", (System.nanoTime() - t) / (1000 * 1000));
    }

    public void sendImgNoException(VideoFrame frame) {
        // Native errors are printed and not rethrown, so the caller cannot tell from this method
        // whether the frame was sent.
        try {
            sendVideo(frame.timestamp, frame.imgWidth, frame.imgHeight, frame.imgDegree,
                    frame.mType, frame.mOrientation, frame.mData, frame.forceIFrame);
        } catch (StreamerException e) {
            e.printStackTrace();
        }
    }


    // Called from native code; the weak reference tells whether the streamer is still alive.
    private void postEventFromNative(Object streamer_ref, int what,
                                     int arg1, int arg2, String obj) {
        // When the reference has been cleared, the event is dropped without reaching
        // StatusReporter.
        if (((WeakReference) streamer_ref).get() != null) {
            StatusReporter.getInstance().postEvent(what, arg1, arg2, obj);
        }
    }

    private void postPipFromNative(Object streamer_ref, byte[] data,
                                   int width, int height) {
        // The same liveness check as postEventFromNative gates delivery of picture-in-picture
        // frames.
        if (((WeakReference) streamer_ref).get() != null) {
            Logger.log("postPipFromNative, width:%d, height:%d", width, height);
            // Reading the field once keeps the null check and the call on the same listener even
            // if setYuvListener runs at the same time.
            YuvListener yuvListener = mYuvListener;
            if (yuvListener != null) {
                yuvListener.onYuvFrame(data, width, height);
            }
        }
    }

    private void onPreEncodeCallback(ByteBuffer videoRGBABuffer, int width, int height, int id, int error) {
        // Unlike the post methods there is no weak-reference check; the frame goes to whatever
        // callback is set at this moment.
        OnVideoPreEncodeCallBack callBack = mOnVideoPreEncodeCallBack;
        if (callBack != null) {
            callBack.onVideoPreEncode(videoRGBABuffer, width, height, id, error);
        }
    }

    public void setOnVideoPreEncodeCallBack(OnVideoPreEncodeCallBack onVideoPreEncodeCallBack) {
        mOnVideoPreEncodeCallBack = onVideoPreEncodeCallBack;
        // Tells the native side whether to produce pre-encode frames, so passing null also turns
        // the native callbacks off.
        enableVideoPreEncodeCallback(mOnVideoPreEncodeCallBack != null);
    }

    public void setYuvListener(YuvListener listener) {
        mYuvListener = listener;
    }

    /**
     * Only called from setOnVideoPreEncodeCallBack.
     */
    private native void enableVideoPreEncodeCallback(boolean enable);

}
