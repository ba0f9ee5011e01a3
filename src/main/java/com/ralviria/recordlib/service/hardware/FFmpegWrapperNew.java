package com.ralviria.recordlib.service.hardware;

import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * The muxing backend. The native ffmpeg streamer is not shipped: an output that is a local path
 * receives the packets one after another as they come, a network address receives nothing, and
 * both count what they are given for the statistics. Bitrate changes need the native encoder
 * side and are not followed.
 */
public class FFmpegWrapperNew implements FFmpegWrapper {
    private FFmpegWrapperAVOptions options;
    private WeakReference<StreamerCallback> callbackRef;
    private FileOutputStream output;
    private String outputPath;
    private long sentBytes;
    private long encodedFrames;
    private long startTimeMs;

    @Override
    public void setAVOptions(FFmpegWrapperAVOptions options) {
        this.options = options;
    }

    @Override
    public synchronized void prepareAVFormatContext(String outputPath) {
        this.outputPath = outputPath;
        sentBytes = 0;
        encodedFrames = 0;
        startTimeMs = System.currentTimeMillis();
        StreamerCallback callback = callbackRef != null ? callbackRef.get() : null;
        try {
            String scheme = outputPath == null ? null : Uri.parse(outputPath).getScheme();
            if (outputPath != null && (scheme == null || "file".equals(scheme))) {
                output = new FileOutputStream(scheme == null ? outputPath : Uri.parse(outputPath).getPath());
                if (options != null && options.avcCbytes != null) {
                    output.write(options.avcCbytes);
                }
            }
            if (callback != null) {
                callback.onStreamerConnected(true);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onStreamerConnected(false);
            }
        }
    }

    @Override
    public synchronized void finalizeAVFormatContextNative() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }

    @Override
    public synchronized void writeAVPacketFromEncodedData(ByteBuffer data, boolean isVideo, boolean isKeyFrame,
                                                          int offset, int size, long pts) {
        sentBytes += size;
        if (isVideo) {
            encodedFrames++;
        }
        if (output != null) {
            byte[] packet = new byte[size];
            data.position(offset);
            data.get(packet);
            try {
                output.write(packet);
            } catch (IOException e) {
                e.printStackTrace();
                sentBytes -= size;
                try {
                    output.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                output = null;
                StreamerCallback callback = callbackRef != null ? callbackRef.get() : null;
                if (callback != null) {
                    callback.onStreamerConnected(false);
                }
            }
        }
    }

    @Override
    public synchronized void reconfigResolution(byte[] avccHeader, int videoWidth, int videoHeight) {
        if (options != null) {
            options.avcCbytes = avccHeader;
            options.videoWidth = videoWidth;
            options.videoHeight = videoHeight;
        }
    }

    @Override
    public synchronized int getUploadedKBytes() {
        return (int) (sentBytes / 1024);
    }

    @Override
    public int getDroppedFrameCount() {
        return 0;
    }

    @Override
    public int getDnsParseTime() {
        return 0;
    }

    @Override
    public int getConnectTime() {
        return 0;
    }

    /** Kilobits a second since the output opened. */
    @Override
    public synchronized float getCurrentBitrate() {
        long elapsed = System.currentTimeMillis() - startTimeMs;
        return elapsed <= 0 ? 0 : sentBytes * 8f / elapsed;
    }

    @Override
    public synchronized long getEncodedFrames() {
        return encodedFrames;
    }

    @Override
    public String getRtmpHostIP() {
        return outputPath == null ? null : Uri.parse(outputPath).getHost();
    }

    @Override
    public String getRtmpDomain() {
        return getRtmpHostIP();
    }

    @Override
    public String getRtmpStreamId() {
        return outputPath == null ? null : Uri.parse(outputPath).getLastPathSegment();
    }

    @Override
    public int getRtmpSendBufferLen() {
        return 0;
    }

    @Override
    public void setInitVideoBitrate(int bitrate) {
    }

    @Override
    public void setMinVideoBitrate(int bitrate) {
    }

    @Override
    public void setMaxVideoBitrate(int bitrate) {
    }

    @Override
    public void adjustVideoBitrate(int bitrate) {
    }

    @Override
    public void setLogInterval(int interval) {
    }

    @Override
    public void setCallbackWeakReference(WeakReference<StreamerCallback> callbackRef) {
        this.callbackRef = callbackRef;
    }

    /** The decoder configuration goes into a local output ahead of each key frame. */
    @Override
    public synchronized void sendVideoAvccHeader() {
        if (output != null && options != null && options.avcCbytes != null) {
            try {
                output.write(options.avcCbytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
