package com.velbeno.gifshow.activity.record;

import android.hardware.Camera;

import com.velbeno.gifshow.camera.device.CameraController;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

/**
 * Takes the photo from the frames of the magic-face renderer, so the shot shows the effect; plain
 * camera frames are ignored.
 */
public class MagicFacePhotoRecorder extends PhotoRecorder {

    public MagicFacePhotoRecorder(CameraController cameraController) {
        super(cameraController);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * Takes a rendered frame for the waiting shot; true when it was taken, false when no shot
     * waits or the format is one that is not read (I420).
     */
    public boolean processFrame(byte[] image, int width, int height, VPGPUImageColorFormat.OutputFormat format) {
        int codec;
        switch (format) {
            case NV21:
                codec = 26;
                break;
            case YV12:
                codec = 0;
                break;
            case RGBA:
                codec = 28;
                break;
            default:
                return false;
        }
        return takeFrame(image, width, height, codec);
    }
}
