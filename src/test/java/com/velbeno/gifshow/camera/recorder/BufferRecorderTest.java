package com.velbeno.gifshow.camera.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.gifshow.media.audio.Wav;
import com.velbeno.gifshow.media.buffer.NativeBuffer;
import com.velbeno.gifshow.media.model.MediaSample;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * A take goes through the software recorder: camera frames into its frame buffer, as often as the
 * speed asks, and microphone sound into its audio file; finishing hands over both files.
 */
@RunWith(RobolectricTestRunner.class)
public class BufferRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestCameraHost.install();
    }

    private static MediaSample frame(int repeats) {
        MediaSample sample = new MediaSample();
        sample.data = new byte[320 * 240 * 3 / 2];
        Arrays.fill(sample.data, (byte) 128);
        sample.format = 26;
        sample.width = 320;
        sample.height = 240;
        sample.frameRotation = 90;
        sample.frameCount = repeats;
        return sample;
    }

    @Test
    public void takeEndsWithItsFramesAndSound() throws Exception {
        File audio = folder.newFile("take.audio");
        // As CameraRecorder builds it: NV21 preview (26), 240x320 output, 33 ms frames, 300 at most.
        BufferRecorder recorder = new BufferRecorder(audio, 26, 240, 320, 33, 300,
                RuntimeEnvironment.getApplication(), new CameraRecorder.Options(), true, null);
        final boolean[] started = new boolean[1];
        recorder.postWithDelay(1.0f, new Runnable() {
            @Override
            public void run() {
                started[0] = true;
            }
        });
        assertTrue(started[0]);

        assertTrue(recorder.writeSample(frame(2)));
        byte[] pcm = Wav.pcm((short) 5, (short) -5);
        recorder.writeAudio(pcm, pcm.length, 1, 4, 8000);
        assertTrue(recorder.writeSample(frame(1)));
        assertEquals(3, recorder.getFrameCount());
        recorder.finish();

        CameraRecorder.RecordResult result = new CameraRecorder.RecordResult();
        recorder.fillResult(result);
        assertEquals(3 * 33, result.frameRate);
        NativeBuffer frames = new NativeBuffer(result.bufferPath);
        assertEquals(3, frames.getFrameCount());
        assertEquals(240, frames.getHeight());
        frames.close();
        assertArrayEquals(new short[]{5, -5}, new Wav(audio).samples);
    }

    @Test
    public void deletedSegmentLeavesTheEarlierFramesAndSound() throws Exception {
        File audio = folder.newFile("segments.audio");
        BufferRecorder recorder = new BufferRecorder(audio, 26, 240, 320, 33, 300,
                RuntimeEnvironment.getApplication(), new CameraRecorder.Options(), true, null);
        recorder.writeSample(frame(1));
        byte[] first = Wav.pcm((short) 1);
        recorder.writeAudio(first, first.length, 1, 4, 8000);
        // The second segment starts here: one frame and one audio chunk recorded.
        recorder.writeSample(frame(2));
        byte[] second = Wav.pcm((short) 2);
        recorder.writeAudio(second, second.length, 1, 4, 8000);
        // The sink delivers on its own thread; removing a segment comes after the take paused.
        shadowOf(((HandlerFrameSink) recorder.sink).workerThread.getLooper()).idle();

        // removeLastSegment rolls the recorder back to the segment's start frame and audio chunk.
        recorder.resize(1, 1);
        assertEquals(1, recorder.getFrameCount());
        recorder.finish();

        CameraRecorder.RecordResult result = new CameraRecorder.RecordResult();
        recorder.fillResult(result);
        NativeBuffer frames = new NativeBuffer(result.bufferPath);
        assertEquals(1, frames.getFrameCount());
        frames.close();
        assertArrayEquals(new short[]{1}, new Wav(audio).samples);
    }
}
