package com.ralviria.recordlib.service.hardware;

/**
 * How the muxing backend opens its output: container, video size and rate, bitrates in bit/s, the
 * audio format and the AVC decoder configuration.
 */
public class FFmpegWrapperAVOptions {
    public String outputFormatName;
    public byte[] avcCbytes;
    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int videoBitrate;
    public int audioBitrate;
    public int audioSampleRate;
    public int numAudioChannels;
}
