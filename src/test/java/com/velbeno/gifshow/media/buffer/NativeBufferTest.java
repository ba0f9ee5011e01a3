package com.velbeno.gifshow.media.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.velbeno.gifshow.camera.TestCameraHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * Camera frames are collected in the recording buffer, each as often as the speed asks; deleting a
 * segment shortens it, and the editor reopens the buffer from its file.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeBufferTest {

    @Before
    public void setUp() {
        TestCameraHost.install();
    }

    private static byte[] greyNv21(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 128);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void recordedFramesAreKeptTrimmedAndReopened() throws Exception {
        // BufferFactory's buffer for a 481x641 take, rounded to even sides; camera frames arrive
        // as 640x480 NV21 (26).
        VideoBuffer buffer = BufferFactory.createBuffer(26, 481, 641, 300);
        assertTrue(buffer instanceof NativeBuffer);
        assertEquals(480, buffer.getHeight());
        assertEquals(640, buffer.getRotation());

        byte[] frame = greyNv21(640, 480);
        assertTrue(buffer.writeVideo(frame, frame.length, 26, 640, 480, 90, true, 2));
        assertTrue(buffer.writeVideo(frame, frame.length, 26, 640, 480, 90, false, 1));
        assertFalse(buffer.writeVideo(frame, frame.length, 26, 640, 480, 90, false, 0));
        assertEquals(3, buffer.getFrameCount());

        assertTrue(buffer.seekFrame(2));
        assertFalse(buffer.seekFrame(5));
        assertEquals(2, buffer.getFrameCount());
        File file = buffer.getFile();
        buffer.close();

        VideoBuffer reopened = BufferFactory.openBuffer(file.getAbsolutePath());
        assertEquals(2, reopened.getFrameCount());
        assertEquals(480, reopened.getHeight());
        Bitmap shown = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        assertTrue(reopened.readFrame(1, shown));
        assertFalse(reopened.readFrame(2, shown));
        reopened.release();
        assertFalse(file.exists());
    }
}
