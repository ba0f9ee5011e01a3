package com.velbeno.gifshow.media.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.velbeno.gifshow.media.audio.Wav;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The audio of a take goes through the frame cache into its file; deleting the last segment drops
 * its audio, and a cancelled take leaves an empty file.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // As the recorder hands audio on: bytes, byte count, format 1 (16-bit), layout 4 (mono), rate.
    private static void add(FrameCache cache, short... samples) {
        byte[] pcm = Wav.pcm(samples);
        cache.addFrame(pcm, pcm.length, 1, 4, 8000);
    }

    @Test
    public void finishedTakeHoldsTheAudioOfItsKeptSegments() throws Exception {
        File file = folder.newFile("take.audio");
        FrameCache cache = new FrameCache(file);
        add(cache, (short) 1, (short) 2);
        add(cache, (short) 3);
        add(cache, (short) 4, (short) 5);
        assertEquals(3, cache.getSize());

        cache.truncate(2);
        cache.finish();

        Wav wav = new Wav(file);
        assertEquals(1, wav.channels);
        assertEquals(8000, wav.sampleRate);
        assertArrayEquals(new short[]{1, 2, 3}, wav.samples);
    }

    @Test
    public void untruncatedTakeKeepsAllAudioAndAResetOneNone() throws Exception {
        File file = folder.newFile("whole.audio");
        FrameCache cache = new FrameCache(file);
        add(cache, (short) -7, (short) 7);
        cache.truncate(5);
        cache.finish();
        assertArrayEquals(new short[]{-7, 7}, new Wav(file).samples);

        File cancelled = folder.newFile("cancelled.audio");
        FrameCache other = new FrameCache(cancelled);
        add(other, (short) 9);
        other.reset();
        other.finish();
        assertEquals(0, new Wav(cancelled).samples.length);
    }
}
