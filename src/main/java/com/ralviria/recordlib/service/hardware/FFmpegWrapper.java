/*
 * Output interface that FFmpegMuxer drives from its executor thread: options and
 * prepareAVFormatContext open the output, writeAVPacketFromEncodedData and sendVideoAvccHeader
 * feed it, finalizeAVFormatContextNative closes it, and the getters report transfer statistics.
 */
package com.ralviria.recordlib.service.hardware;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public interface FFmpegWrapper {
    void setAVOptions(FFmpegWrapperAVOptions options);

    void prepareAVFormatContext(String outputPath);

    void finalizeAVFormatContextNative();
    
    /**
     * FFmpegMuxer passes the payload's offset and size within data and pts in milliseconds;
     * isKeyFrame is only true for video.
     */
    void writeAVPacketFromEncodedData(ByteBuffer data,
                                      boolean isVideo, boolean isKeyFrame, int offset, int size,
                                      long pts);

    void reconfigResolution(byte[] avccHeader, int videoWidth, int videoHeight);

    int getUploadedKBytes();
    int getDroppedFrameCount();
    int getDnsParseTime();
    int getConnectTime();
    float getCurrentBitrate();
    long getEncodedFrames();
    String getRtmpHostIP();
    String getRtmpDomain();
    String getRtmpStreamId();
    int getRtmpSendBufferLen();
    
    /**
     * FFmpegMuxer passes config values already multiplied by 1000.
     */
    void setInitVideoBitrate(int bitrate);
    void setMinVideoBitrate(int bitrate);
    void setMaxVideoBitrate(int bitrate);

    void adjustVideoBitrate(int bitrate);

    void setLogInterval(int interval);
    void setCallbackWeakReference(WeakReference<StreamerCallback> callbackRef);

    void sendVideoAvccHeader();

}
