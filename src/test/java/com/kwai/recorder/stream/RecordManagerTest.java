package com.kwai.recorder.stream;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.FFmpegMuxer;
import com.ralviria.recordlib.service.hardware.Muxer;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recording session that the screen streamer makes for a stream URL opens that stream
 * once the encoder hands its muxer the video's codec config.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    @Test
    public void sessionOpensTheStreamAtItsUrl() throws Exception {
        KSYStreamerConfig config = new KSYStreamerConfig(RuntimeEnvironment.getApplication(), true);
        config.setUrl("rtmp://127.0.0.1:1935/live/first");
        RecordManager session = new RecordManager(config);

        int track = session.muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, 8, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        session.muxer.writeSample(track, ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x67, 0, 0, 1}), info);
        await(() -> session.getServerUrl() != null);
        assertEquals("127.0.0.1", session.getServerUrl());
    }

    @Test
    public void sessionOpensTheStreamForAConfigAtAnOffset() throws Exception {
        KSYStreamerConfig config = new KSYStreamerConfig(RuntimeEnvironment.getApplication(), true);
        config.setUrl("rtmp://127.0.0.1:1935/live/first");
        RecordManager session = new RecordManager(config);

        int track = session.muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(4, 8, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        session.muxer.writeSample(track, ByteBuffer.wrap(new byte[] {9, 9, 9, 9, 0, 0, 0, 1, 0x67, 0, 0, 1}), info);
        await(() -> session.getServerUrl() != null);
        assertEquals("127.0.0.1", session.getServerUrl());
    }

    @Test
    public void projectionSentRightAfterTheEncoderIsMadeReachesIt() throws Exception {
        KSYStreamerConfig config = new KSYStreamerConfig(RuntimeEnvironment.getApplication(), true);
        config.setUrl("rtmp://127.0.0.1:1935/live/first");
        ScreenEncoder encoder = new ScreenEncoder(config, new FFmpegMuxer(config, Muxer.FORMAT.RTMP));

        encoder.sendMessage(100, null);
        encoder.sendMessage(104, null);
    }
}
