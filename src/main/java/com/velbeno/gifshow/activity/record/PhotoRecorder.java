package com.velbeno.gifshow.activity.record;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.device.CameraController;
import com.velbeno.gifshow.media.buffer.JpegBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a still photo from the camera preview: the next preview frame after takePicture is
 * cropped, turned upright, mirrored when asked and saved as a JPEG file, which the callback gets
 * on the main thread.
 */
public class PhotoRecorder implements Camera.PreviewCallback {

    public interface PhotoCallback {
        void onPhotoTaken(File photo);

        void onError();
    }

    /** Codec ids of the camera formats, as JpegBuffer reads them. */
    private static final int CODEC_NV21 = 26;
    private static final int CODEC_YV12 = 0;

    final CameraController cameraController;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** How long takePicture waits for a frame before it reports an error. */
    private int maxDuration = 3000;
    /** Largest size of the saved photo in bits, 0 for no limit. */
    private int bitRate;
    volatile Request pending;

    public PhotoRecorder(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    /** A shot that waits for its frame. */
    static final class Request {
        final GifshowActivity activity;
        final int rotation;
        final boolean mirror;
        final boolean flip;
        final Rect crop;
        final PhotoCallback callback;

        Request(GifshowActivity activity, int rotation, boolean mirror, boolean flip, Rect crop, PhotoCallback callback) {
            this.activity = activity;
            this.rotation = rotation;
            this.mirror = mirror;
            this.flip = flip;
            this.crop = crop;
            this.callback = callback;
        }
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Shoots the next frame: crop is taken from the frame as the camera delivers it, then the
     * picture is turned clockwise by rotation degrees, mirrored left to right when mirror is set
     * and upside down when flip is set.
     */
    public void takePicture(GifshowActivity activity, int rotation, boolean mirror, boolean flip, Rect crop,
                            PhotoCallback callback) {
        final Request request = new Request(activity, rotation, mirror, flip, crop, callback);
        pending = request;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean timedOut;
                synchronized (PhotoRecorder.this) {
                    timedOut = pending == request;
                    if (timedOut) {
                        pending = null;
                    }
                }
                if (timedOut) {
                    request.callback.onError();
                }
            }
        }, maxDuration);
    }

    /** Forgets a shot that has not got its frame yet. */
    public void reset() {
        pending = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        reset();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        jp.co.cyberagent.android.gpuimage.util.a_2.PreviewSize size = cameraController.getPreviewSize();
        Camera.Parameters parameters = cameraController.getParameters();
        if (data == null || size == null) {
            return;
        }
        int format = parameters != null && parameters.getPreviewFormat() == ImageFormat.YV12 ? CODEC_YV12 : CODEC_NV21;
        takeFrame(data, size.width, size.height, format);
    }

    /**
     * Saves the frame for the waiting shot, if there is one; true when it was taken.
     */
    final boolean takeFrame(final byte[] frame, final int width, final int height, final int format) {
        final Request request = pending;
        if (request == null) {
            return false;
        }
        synchronized (this) {
            if (pending != request) {
                return false;
            }
            pending = null;
        }
        final byte[] copy = frame.clone();
        new Thread("photo-recorder") {
            @Override
            public void run() {
                File photo = null;
                try {
                    photo = save(request, toBitmap(copy, format, width, height));
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                final File result = photo;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            request.callback.onPhotoTaken(result);
                        } else {
                            request.callback.onError();
                        }
                    }
                });
            }
        }.start();
        return true;
    }

    static Bitmap toBitmap(byte[] frame, int format, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = JpegBuffer.toArgb(frame, format, width, height, x, y);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private File save(Request request, Bitmap frame) throws IOException {
        Rect crop = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        if (request.crop != null && !crop.intersect(request.crop)) {
            throw new IOException("crop " + request.crop + " outside the frame");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(request.rotation);
        matrix.postScale(request.mirror ? -1 : 1, request.flip ? -1 : 1);
        Bitmap picture = Bitmap.createBitmap(frame, crop.left, crop.top, crop.width(), crop.height(), matrix, true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Lower quality until the photo fits in bitRate bits.
        for (int quality = 95; ; quality -= 10) {
            jpeg.reset();
            picture.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            if (bitRate <= 0 || jpeg.size() * 8 <= bitRate || quality <= 25) {
                break;
            }
        }
        File file = new File(request.activity.getCacheDir(), "photo-" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            jpeg.writeTo(out);
        } finally {
            out.close();
        }
        return file;
    }
}
