package com.velbeno.gifshow.activity.record;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.camera.recorder.CameraRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The still camera takes the next preview frame after the shutter as the photo and saves it; a
 * shutter that gets no frame reports an error.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoRecorderTest {
    private GifshowActivity activity;
    private CameraController camera;
    private PhotoRecorder recorder;
    private File photo;
    private int errors;

    private final PhotoRecorder.PhotoCallback callback = new PhotoRecorder.PhotoCallback() {
        @Override
        public void onPhotoTaken(File file) {
            photo = file;
        }

        @Override
        public void onError() {
            errors++;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestCameraHost.install();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        // As TakePictureFragment opens the camera and hands the recorder its preview frames.
        camera = new CameraController();
        camera.open(null, new CameraRecorder.Options(), true, false, false);
        recorder = new PhotoRecorder(camera);
        camera.addPreviewCallback(recorder);
    }

    private byte[] greyFrame() {
        byte[] frame = new byte[camera.getPreviewSize().width * camera.getPreviewSize().height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        return frame;
    }

    @Test
    public void nextPreviewFrameIsSavedAsThePhoto() throws Exception {
        recorder.takePicture(activity, 90, true, false, new Rect(0, 0, camera.getPreviewSize().width / 2, camera.getPreviewSize().height), callback);
        shadowOf(camera.getCamera()).invokePreviewCallback(greyFrame());
        await(() -> photo != null);
        assertNotNull(photo);
        assertTrue(photo.getName().endsWith(".jpg"));
        assertTrue(photo.length() > 0);
        assertEquals(0, errors);
    }

    @Test
    public void shutterWithoutAFrameFailsOnceAndLaterFramesAreIgnored() throws Exception {
        recorder.setMaxDuration(100);
        recorder.takePicture(activity, 0, false, false, null, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, errors);

        shadowOf(camera.getCamera()).invokePreviewCallback(greyFrame());
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, photo);
        assertEquals(1, errors);
    }
}
