package com.velbeno.gifshow.camera.compatibility;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Encodes 140 generated frames with the hardware AVC encoder into an mp4 file, and fails when the
 * encoder cannot keep up with 30 frames per second.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class EncodeDecodeTest {
    private static final int FRAME_COUNT = 140;
    private static final int FRAME_RATE = 30;
    private static final long TIMEOUT_US = 10000;

    private int width;
    private int height;
    private int bitrate;
    private String outputPath;

    static final class EncodeTooSlowException extends Exception {
        EncodeTooSlowException(String message) {
            super(message);
        }
    }

    void configure(int width, int height, int bitrate, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.outputPath = outputPath;
    }

    void runTest() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        long start = System.currentTimeMillis();
        int track = -1;
        int written = 0;
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            byte[] frame = new byte[width * height * 3 / 2];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int queued = 0;
            boolean outputDone = false;
            while (!outputDone) {
                if (queued <= FRAME_COUNT) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        long pts = queued * 1000000L / FRAME_RATE;
                        if (queued == FRAME_COUNT) {
                            encoder.queueInputBuffer(inIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            // Each frame is one flat grey level, brighter frame by frame.
                            Arrays.fill(frame, 0, width * height, (byte) (16 + queued));
                            Arrays.fill(frame, width * height, frame.length, (byte) 128);
                            ByteBuffer input = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                    ? encoder.getInputBuffer(inIndex) : encoder.getInputBuffers()[inIndex];
                            input.clear();
                            input.put(frame);
                            encoder.queueInputBuffer(inIndex, 0, frame.length, pts, 0);
                        }
                        queued++;
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            ? encoder.getOutputBuffer(outIndex) : encoder.getOutputBuffers()[outIndex];
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, output, info);
                        written++;
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
                if (System.currentTimeMillis() - start > FRAME_COUNT * 1000L / FRAME_RATE * 2) {
                    throw new EncodeTooSlowException(width + "x" + height + " took over "
                            + (System.currentTimeMillis() - start) + " ms");
                }
            }
        } finally {
            encoder.release();
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
        if (written == 0) {
            EncodeTestErrors.throwEncodeError("encoder wrote no frame");
        }
    }
}
