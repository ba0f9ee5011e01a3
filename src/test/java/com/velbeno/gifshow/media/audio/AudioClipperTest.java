package com.velbeno.gifshow.media.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Music is clipped to the chosen range, a karaoke take is mixed with its music, and a cancelled
 * output is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioClipperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A mono 1000 Hz file whose n-th sample is value(n). */
    private File record(String name, int count, int base) throws Exception {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) (base + i);
        }
        File file = folder.newFile(name);
        AudioClipper clipper = new AudioClipper(file);
        byte[] pcm = Wav.pcm(samples);
        clipper.writeSample(pcm, pcm.length, 1, 4, 1000);
        clipper.finish();
        return file;
    }

    @Test
    public void musicIsClippedToTheChosenRangeWithinItsLength() throws Exception {
        File music = record("music.wav", 3000, 0);
        File clip = new File(folder.getRoot(), "clip.m4a");

        // 500 ms from 1000 ms on, as the music clip screen asks for it.
        AudioClipper.clip(music, 3000, clip, 1000, 500);
        Wav wav = new Wav(clip);
        assertEquals(1000, wav.sampleRate);
        assertEquals(500, wav.samples.length);
        assertEquals(1000, wav.samples[0]);
        assertEquals(1499, wav.samples[499]);

        // A range past the end stops at the music's duration.
        AudioClipper.clip(music, 3000, clip, 2800, 1000);
        assertEquals(200, new Wav(clip).samples.length);
    }

    @Test
    public void karaokeTakeIsMixedWithItsMusicAndClamped() throws Exception {
        File voice = record("voice.wav", 4, 32760);
        File music = record("music.wav", 2, 10);
        File mixed = new File(folder.getRoot(), "mixed.mp4");

        AudioClipper clipper = new AudioClipper(mixed);
        clipper.mix(voice, music, 1.0f, 1.0f, -1);
        clipper.release();

        // As long as the voice; the music stops after two samples; sums above 32767 are clamped.
        assertArrayEquals(new short[]{32767, 32767, 32762, 32763}, new Wav(mixed).samples);
    }

    @Test
    public void cancelledOutputIsDeleted() throws Exception {
        File output = new File(folder.getRoot(), "cancelled.m4a");
        AudioClipper clipper = new AudioClipper(output);
        clipper.appendFile(record("source.wav", 10, 0), false, true, false, 0, 0);
        clipper.cancel();
        assertFalse(output.exists());
    }
}
