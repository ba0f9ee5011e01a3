/*
 * Wraps one Android Camera: open() releases any earlier camera, starts a buffer-recycling worker
 * thread, then sets preview format, preview size, white balance, focus and optionally a high frame
 * rate before storing the camera. Preview frames pass through internalPreviewCallback, which may
 * center-crop them and hands them to userPreviewCallback and the public previewCallback field. In
 * buffered mode each filled buffer is queued to PreviewThread, which gives it back to the camera
 * through returnBuffer. Buffered mode is used only after addPreviewCallback sets previewRequested,
 * and release() undoes open(). Static helpers pick preview sizes, compute camera rotation and
 * create the audio recorder.
 */
package com.velbeno.gifshow.camera.device;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.AudioRecord;
import android.os.Build.VERSION;
import android.view.SurfaceHolder;

import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.camera.recorder.CameraRecorder.Options;
import com.velbeno.gifshow.magicemoji.listener.CameraConfigurator;
import com.velbeno.gifshow.camera.recorder.CameraRecorder.Options.PreviewSizeMode;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.media.util.VPLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.PreviewCamera;

public final class CameraController implements PreviewCamera {
    /**
     * Shared by all instances: the first preview frame seen while openStartTime is positive logs
     * the elapsed time once, and coastReported then blocks further logs for the rest of the
     * process.
     */
    public static long openStartTime = -1;
    public static boolean coastReported;
    /**
     * Set true when createAudioRecord builds a recorder and set false by releaseAudioRecord.
     */
    private static boolean audioRecording;
    /**
     * Second frame consumer next to userPreviewCallback; it is volatile because the camera's
     * callback thread reads it, and release() never clears it.
     */
    public volatile PreviewCallback previewCallback;
    public Camera camera;
    public PreviewErrorListener errorListener;
    private int cameraId;
    /**
     * Last flash mode that setFlashMode applied without error; it starts as "off" without reading
     * the camera.
     */
    private String flashMode = "off";
    /**
     * True while the camera delivers frames into buffers given through addCallbackBuffer;
     * returnBuffer recycles buffers only while it holds.
     */
    private boolean previewWithBuffer;
    private PreviewThread previewThread;
    /**
     * Reset by open() and set by addPreviewCallback; only when it is set does
     * updatePreviewCallback choose buffered delivery.
     */
    private boolean previewRequested;
    /**
     * Byte length of each callback buffer; returnBuffer drops any array of a different length.
     */
    private int bufferSize;
    private int bufferCount;
    /**
     * Cleared whenever a frame reaches a callback; while it is null, the array the camera just
     * filled is the one queued for return.
     */
    private byte[] lastBuffer;
    /**
     * FIFO shared by the camera callback thread, which adds, and PreviewThread, which removes;
     * every access holds bufferLock, whose notify wakes the worker.
     */
    private List<byte[]> bufferQueue = new ArrayList<>();
    private final Object bufferLock = new Object();
    /**
     * Size the camera was configured with; cropSize is non-null only when open() crops a
     * front-facing preview to the requested aspect, and frames are then cut down to it.
     */
    private PreviewCamera.PreviewSize previewSize;
    private PreviewCamera.PreviewSize cropSize;
    private volatile PreviewCallback userPreviewCallback;
    private PreviewCallback internalPreviewCallback = new PreviewCallback() {
        @Override
        public final void onPreviewFrame(byte[] data, Camera camera) {
            if (!CameraController.coastReported && CameraController.openStartTime > 0) {
                CameraSettings.settings.log("ks://CameraHelper", "openCameraCoast", "time", Long.valueOf(System.currentTimeMillis() - CameraController.openStartTime));
                CameraController.coastReported = true;
            }
            // Each callback is read once into a local, so a concurrent setPreviewCallback or field
            // write cannot turn it null between the check and the call.
            PreviewCallback previewCallback = CameraController.this.userPreviewCallback;
            PreviewCallback previewCallback2 = CameraController.this.previewCallback;
            if (previewCallback != null || previewCallback2 != null) {
                CameraController.this.lastBuffer = null;
                if (CameraController.this.cropSize != null) {
                    // NV21 frame of the crop size: width * height * 3 / 2 bytes
                    byte[] cropped = new byte[CameraController.this.cropSize.width * CameraController.this.cropSize.height * 3 / 2];
                    synchronized (CameraController.this) {
                        // Checked again under the lock because release(), which locks the
                        // controller, can clear cropSize between the outer check and here.
                        if (CameraController.this.cropSize != null) {
                            MediaUtility.centerCropYUVData(data, CameraController.this.previewSize.width, CameraController.this.previewSize.height, cropped, CameraController.this.cropSize.width, CameraController.this.cropSize.height);
                            if (previewCallback != null) {
                                previewCallback.onPreviewFrame(cropped, camera);
                            }
                            if (previewCallback2 != null) {
                                previewCallback2.onPreviewFrame(cropped, camera);
                            }
                        }
                    }
                } else {
                    if (previewCallback != null) {
                        previewCallback.onPreviewFrame(data, camera);
                    }
                    if (previewCallback2 != null) {
                        previewCallback2.onPreviewFrame(data, camera);
                    }
                }
            }
            // hand the frame buffer to the worker thread, which gives it back to the camera
            if (CameraController.this.previewWithBuffer) {
                // Queues the array the camera just filled unless lastBuffer holds an array of the
                // same length, which is queued instead; either way one array goes back per frame.
                if (CameraController.this.lastBuffer == null || CameraController.this.lastBuffer.length != data.length) {
                    synchronized (CameraController.this.bufferLock) {
                        CameraController.this.bufferQueue.add(data);
                        CameraController.this.bufferLock.notify();
                    }
                    return;
                }
                synchronized (CameraController.this.bufferLock) {
                    CameraController.this.bufferQueue.add(CameraController.this.lastBuffer);
                    CameraController.this.bufferLock.notify();
                }
            }
        }
    };
    /**
     * Display rotation in degrees from open(), used by focusWithMetering to map tap coordinates
     * into camera space.
     */
    private int orientation;

    public final synchronized Camera getCamera() {
        return this.camera;
    }

    public final synchronized void release() {
        // Cleared first so that returnBuffer, called from PreviewThread, stops handing buffers to
        // a camera that is about to be released.
        this.previewWithBuffer = false;
        if (this.camera != null) {
            try {
                // setPreviewCallback(null) also clears userPreviewCallback; errors here and from
                // Camera.release are ignored so the rest of the state is still reset.
                setPreviewCallback(null);
            } catch (Exception e) {
            }
            try {
                this.camera.release();
            } catch (Exception e) {
            }
            this.camera = null;
        }
        this.cropSize = null;
        PreviewThread previewThread = this.previewThread;
        if (previewThread != null) {
            // The flag ends the loop, and interrupt wakes a worker blocked in bufferLock.wait();
            // its InterruptedException is caught, and the loop then sees the flag and exits.
            previewThread.stopRequested = true;
            this.previewThread.interrupt();
            this.previewThread = null;
        }
        synchronized (this.bufferLock) {
            // Drops queued arrays so a later worker cannot hand buffers from this camera to the
            // next one.
            this.bufferQueue.clear();
        }
    }

    public final synchronized void open(SurfaceHolder surfaceHolder, Options options, boolean forPicture, boolean capToRequestedSize, boolean highFrameRate) throws IOException {
        // Releasing first keeps one camera and one worker per controller; this.camera stays null
        // until the end, so isOpened() is false during configuration.
        release();
        this.previewThread = new PreviewThread();
        this.previewThread.stopRequested = false;
        this.previewThread.start();
        this.cameraId = options.cameraId;
        this.orientation = options.displayRotation;
        // A failure to connect surfaces as a RuntimeException from Camera.open, and a null result
        // becomes an IOException; both reach the caller.
        Camera open = Camera.open(options.cameraId);
        if (open == null) {
            throw new IOException("Fail to open camera");
        }
        // Buffered delivery needs a fresh addPreviewCallback after each open.
        this.previewRequested = false;
        // Each configuration step has its own try, so a device that rejects one setting still gets
        // the rest; failures are only logged.
        try {
            Parameters parameters = open.getParameters();
            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
            // Forces preview format 17 when the camera reports another, and writes it back into
            // options for callers.
            if (parameters.getPreviewFormat() != 17) {
                parameters.setPreviewFormat(17);
                options.previewFormat = 17;
                open.setParameters(parameters);
            }
        } catch (Throwable t) {
            CameraSettings.settings.logError("openCameraError", t, "action", "setPreviewFormat");
        }
        Size size = null;
        try {
            Parameters parameters = open.getParameters();
            // Keeps the largest pixel area, with equal areas going to the wider size; for example
            // 1920x1080 beats 1440x1080, and 1600x1200 beats 1200x1600.
            if (options.sizeMode == PreviewSizeMode.MAX_SIZE) {
                List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                size = null;
                for (Size candidate : supportedPreviewSizes) {
                    if (size == null || size.width * size.height < candidate.width * candidate.height || (size.width < candidate.width && size.width * size.height == candidate.width * candidate.height)) {
                        size = candidate;
                    }
                }
            } else {
                size = CameraController.chooseBestPreviewSize(options.width, options.height, parameters.getSupportedPreviewSizes(), forPicture, capToRequestedSize);
            }
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                open.setParameters(parameters);
                this.previewSize = new PreviewCamera.PreviewSize(size.width, size.height);
                // Front-facing only: when the chosen size's aspect differs from the requested
                // width/height, the longer side is trimmed to the requested aspect and kept as
                // cropSize; cross-multiplying compares the aspects without floats.
                if (options.frontFacing && (size.height * options.width != size.width * options.height)) {
                    if (((float) size.width) / ((float) size.height) > ((float) options.width) / ((float) options.height)) {
                        // Example: preview 1280x720 with request 640x640 gives width = 720 * 640 /
                        // 640 = 720 and height 720, so the crop is 720x720.
                        options.width = (size.height * options.width) / options.height;
                        options.height = size.height;
                    } else {
                        // Example: preview 640x480 with request 1280x720 gives height = 640 * 720
                        // / 1280 = 360 and width 640, so the crop is 640x360.
                        options.height = (size.width * options.height) / options.width;
                        options.width = size.width;
                    }
                    this.cropSize = new PreviewCamera.PreviewSize(options.width, options.height);
                    VPLog.info("Recorder", "cropSize2 " + this.cropSize.height + " " + this.cropSize.width);
                } else {
                    // With no crop, options take the real preview size so callers learn what the
                    // camera produces.
                    options.width = size.width;
                    options.height = size.height;
                }
            }
        } catch (Exception e) {
            CameraSettings.settings.logError("openCameraError", e, "action", "setPreviewSize");
        }
        try {
            Parameters parameters = open.getParameters();
            parameters.setWhiteBalance("auto");
            try {
                open.setParameters(parameters);
            } catch (Throwable t) {
                CameraSettings.settings.logError("openCameraError", t, "action", "setWhiteBalance");
            }
        } catch (Throwable t) {
            CameraSettings.settings.logError("openCameraError", t, "action", "setWhiteBalance");
        }
        // A rotation of 0 skips setDisplayOrientation and keeps the camera's default.
        if (options.displayRotation != 0) {
            open.setDisplayOrientation(options.displayRotation);
        }
        try {
            Parameters parameters = open.getParameters();
            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
            try {
                open.setParameters(parameters);
            } catch (Exception e) {
                CameraSettings.settings.logError("openCameraError", e, "action", "setVideoStabilization");
            }
        } catch (Exception e) {
            CameraSettings.settings.logError("openCameraError", e, "action", "setVideoStabilization");
        }
        try {
            Parameters parameters = open.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            // With no focus-mode list, nothing is set; otherwise the continuous mode that suits
            // picture or video is preferred, then "auto", else the current mode stays.
            if (supportedFocusModes != null) {
                if (forPicture && supportedFocusModes.contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                } else if (!forPicture && supportedFocusModes.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                } else if (supportedFocusModes.contains("auto")) {
                    parameters.setFocusMode("auto");
                }
                try {
                    open.setParameters(parameters);
                } catch (Exception e) {
                    CameraSettings.settings.logError("openCameraError", e, "action", "setFocusMode");
                }
            }
        } catch (Exception e) {
            CameraSettings.settings.logError("openCameraError", e, "action", "setFocusMode");
        }
        // Runs only once a preview size is known, because "video-size" is built from it, for
        // example "1280x720".
        if (highFrameRate && size != null) {
            try {
                Parameters parameters = open.getParameters();
                int[] bestFpsRange = null;
                parameters.setRecordingHint(true);
                List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
                if (supportedPreviewFpsRange != null) {
                    // highest max fps, then lowest min fps
                    for (int[] fpsRange : supportedPreviewFpsRange) {
                        // Entries that are not exactly two values are skipped; for example
                        // [30000,30000] followed by [15000,30000] keeps the second.
                        if (fpsRange != null && fpsRange.length == 2 && (bestFpsRange == null || bestFpsRange[1] < fpsRange[1] || (bestFpsRange[1] == fpsRange[1] && bestFpsRange[0] > fpsRange[0]))) {
                            bestFpsRange = fpsRange;
                        }
                    }
                    if (bestFpsRange != null) {
                        parameters.setPreviewFpsRange(bestFpsRange[0], bestFpsRange[1]);
                    }
                }
                parameters.set("video-size", new StringBuilder().append(size.width).append("x").append(size.height).toString());
                open.setParameters(parameters);
            } catch (Exception e) {
                CameraSettings.settings.logError("openCameraError", e, "action", "set record hint and fps");
            }
        }
        if (surfaceHolder != null) {
            try {
                // On failure the camera is released here, because it was never stored in
                // this.camera, and the IOException goes to the caller.
                open.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                open.release();
                throw e;
            }
        }
        // Stored only after every configuration step has run.
        this.camera = open;
    }

    public final synchronized boolean isOpened() {
        return this.camera != null;
    }

    /**
     * Lets the magic face change the camera parameters it needs, and sets them on the camera.
     */
    public final synchronized void setMagicFaceParams(CameraConfigurator configurator) {
        // getParameters gives null when there is no camera or reading fails, and then the
        // configurator is never called.
        Parameters parameters = getParameters();
        if (parameters != null && configurator != null) {
            configurator.apply(parameters);
            try {
                this.camera.setParameters(parameters);
            } catch (RuntimeException e) {
                CameraSettings.settings.logError("setMagicFaceParams", e);
            }
        }
    }

    public final synchronized String getFlashMode() {
        return this.flashMode;
    }

    @Override
    public final synchronized Parameters getParameters() {
        // Null when there is no camera or reading throws, so callers must check.
        Parameters parameters = null;
        if (this.camera != null) {
            try {
                parameters = this.camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parameters;
    }

    @Override
    public final synchronized void addPreviewCallback(PreviewCallback userPreviewCallback) {
        // The flag is set before the callback is installed so that updatePreviewCallback takes the
        // buffered branch.
        this.previewRequested = true;
        setPreviewCallback(userPreviewCallback);
    }

    @Override
    public final void setPreviewCallback(PreviewCallback previewCallback) {
        this.userPreviewCallback = previewCallback;
        if (previewCallback == null) {
            updatePreviewCallback(null);
        } else {
            updatePreviewCallback(this.internalPreviewCallback);
        }
    }

    /**
     * Does nothing without a camera; otherwise it clears the callback, installs it with recycled
     * buffers, or installs it plainly, depending on the argument and previewRequested.
     */
    private synchronized void updatePreviewCallback(PreviewCallback previewCallback) {
        if (this.camera == null) {
            return;
        }
        if (previewCallback == null) {
            this.previewWithBuffer = false;
            this.camera.setPreviewCallback(null);
        } else if (this.previewRequested) {
            try {
                // Buffers are allocated only when first entering buffered mode; later calls keep
                // those the camera already holds.
                if (!this.previewWithBuffer) {
                    Parameters parameters = getParameters();
                    if (parameters != null) {
                        Size previewSize = parameters.getPreviewSize();
                        if (previewSize != null) {
                            int previewFormat = parameters.getPreviewFormat();
                            // A format of -1 is sized at 32 bits per pixel; for example at 12 bits
                            // per pixel, 1280x720 needs 12 * 921,600 / 8 = 1,382,400 bytes.
                            int size = (previewFormat == -1 ? 32 : ImageFormat.getBitsPerPixel(previewFormat)) * (previewSize.width * previewSize.height) / 8;
                            if (size > 0) {
                                this.bufferSize = size;
                                // Four buffers circulate between the camera, the callback queue
                                // and PreviewThread.
                                for (int i = 0; i < 4; i++) {
                                    this.camera.addCallbackBuffer(new byte[size]);
                                }
                                this.bufferCount = 4;
                                this.previewWithBuffer = true;
                            }
                        }
                    }
                }
                // Errors here and during allocation are logged, not thrown.
                this.camera.setPreviewCallbackWithBuffer(previewCallback);
            } catch (Throwable t) {
                VPLog.error("Recorder", "use preview with buffer err", t);
                CameraSettings.settings.logError("PreviewWithBuffer", t);
            }
        } else {
            try {
                // Plain mode recycles nothing, so bufferCount reads 0.
                this.bufferCount = 0;
                this.previewWithBuffer = false;
                this.camera.setPreviewCallback(previewCallback);
            } catch (Throwable t) {
                t.printStackTrace();
                CameraSettings.settings.logError("PreviewWithoutBuffer", t);
            }
        }
    }

    /**
     * 4 after buffered setup and 0 after plain setup; release() leaves it unchanged.
     */
    public final synchronized int getBufferCount() {
        return this.bufferCount;
    }

    private synchronized void returnBuffer(byte[] buffer) {
        // Called from PreviewThread; arrays of another size, or those arriving after buffered mode
        // ended or the camera was released, are dropped.
        if (this.camera != null && this.previewWithBuffer && this.bufferSize == buffer.length) {
            this.camera.addCallbackBuffer(buffer);
        }
    }

    @Override
    public final synchronized PreviewCamera.PreviewSize getPreviewSize() {
        // While cropping, callers get the crop size, matching the frames the callbacks receive.
        return this.cropSize != null ? this.cropSize : this.previewSize;
    }

    @Override
    public final synchronized void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException {
        if (this.camera != null) {
            this.camera.setPreviewTexture(surfaceTexture);
        }
    }

    @Override
    public final synchronized void startPreview() {
        if (this.camera != null) {
            try {
                // A failed start is reported to errorListener, if set, and not thrown.
                this.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                if (this.errorListener != null) {
                    this.errorListener.onError();
                }
            }
        }
    }

    @Override
    public final synchronized void stopPreview() {
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void setFlashMode(String mode) {
        if (this.camera != null) {
            try {
                Parameters parameters = this.camera.getParameters();
                parameters.setFlashMode(mode);
                // Preview is stopped around setParameters and restarted; flashMode changes only
                // when every step succeeds, and without a camera nothing happens.
                this.camera.stopPreview();
                this.camera.setParameters(parameters);
                this.camera.startPreview();
                this.flashMode = mode;
            } catch (Exception e) {
                CameraSettings.settings.logError("cameraflash", e);
            }
        }
    }

    public final synchronized boolean focusAt(Rect rect) {
        // True only when focusWithMetering completes on API 14 and later; the older path and any
        // failure give false.
        boolean focused = false;
        if (this.camera != null) {
            if (VERSION.SDK_INT >= 14) {
                try {
                    focused = focusWithMetering(rect);
                } catch (Throwable t) {
                    CameraSettings.settings.logError("focusapi14", t);
                }
            } else {
                try {
                    this.camera.autoFocus(null);
                } catch (Throwable t) {
                    CameraSettings.settings.logError("camerafocus", t);
                }
            }
        }
        return focused;
    }

    @TargetApi(14)
    private boolean focusWithMetering(Rect rect) {
        // Without parameters it still starts autofocus with the camera's current areas and reports
        // false.
        Parameters parameters = getParameters();
        if (parameters == null) {
            this.camera.autoFocus(null);
            return false;
        }
        try {
            String focusMode = parameters.getFocusMode();
            // Continuous modes are switched to "auto" before the tap focus; a failure here is only
            // logged and focusing goes on.
            if (focusMode.equals("continuous-picture") || focusMode.equals("continuous-video")) {
                parameters.setFocusMode("auto");
                this.camera.setParameters(parameters);
            }
        } catch (Throwable t) {
            VPLog.error("Recorder", "fail to reset camera focus mode", t);
        }
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        // Any camera id other than 0 flips Y before the rotation mapping.
        if (toBoolean(this.cameraId)) {
            centerY = -centerY;
        }
        // map the view point into camera sensor coordinates
        switch (this.orientation) {
            // Example: orientation 90, center (100, 200) and camera id 0 give centerX -100 and
            // centerY 200.
            case 90:
                centerX = -centerX;
                break;
            case 180: {
                int swap = -centerX;
                centerX = -centerY;
                centerY = swap;
                break;
            }
            case 270:
                centerY = -centerY;
                break;
            // Covers 0 and any value not listed: the two axes swap.
            default: {
                int swap = centerX;
                centerX = centerY;
                centerY = swap;
                break;
            }
        }
        int halfWidth;
        int halfHeight;
        // For 90 and 270 the half sizes swap so the area keeps the rect's on-screen shape after
        // rotation.
        if (this.orientation % 180 == 90) {
            halfWidth = rect.height() / 2;
            halfHeight = rect.width() / 2;
        } else {
            halfWidth = rect.width() / 2;
            halfHeight = rect.height() / 2;
        }
        if (this.cropSize != null && this.previewSize != null) {
            // Example: a crop width of 720 over a preview width of 1280 scales centerY by 0.5625.
            centerY = (int) (centerY * (((float) this.cropSize.width) / ((float) this.previewSize.width)));
            centerX = (int) (centerX * (((float) this.cropSize.height) / ((float) this.previewSize.height)));
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            // Arguments go in as (centerY, centerX), so after the mapping centerY is the area's x;
            // the metering area uses 1.8 times the focus half sizes around the same center, at
            // weight 1000.
            parameters.setMeteringAreas(Arrays.asList(new Area[]{new Area(buildFocusRect(centerY, centerX, (int) (halfWidth * 1.8d), (int) (halfHeight * 1.8d)), 1000)}));
        }
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Arrays.asList(new Area[]{new Area(buildFocusRect(centerY, centerX, halfWidth, halfHeight), 1000)}));
        }
        this.camera.setParameters(parameters);
        // Any focus still running is cancelled before the new request starts.
        this.camera.cancelAutoFocus();
        this.camera.autoFocus(null);
        return true;
    }

    // keeps the rect inside the camera area range [-1000, 1000]
    private static Rect buildFocusRect(int centerX, int centerY, int halfWidth, int halfHeight) {
        // Example: center (950, 0) with half sizes 100 spans 850..1050 and is shifted by -50 to
        // 800..1000; the rect is moved, never resized.
        Rect rect = new Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        if (rect.left < -1000) {
            rect.offset((-1000) - rect.left, 0);
        } else if (rect.right > 1000) {
            rect.offset(1000 - rect.right, 0);
        }
        if (rect.top < -1000) {
            rect.offset(0, (-1000) - rect.top);
        } else if (rect.bottom > 1000) {
            rect.offset(0, 1000 - rect.bottom);
        }
        return rect;
    }

    public static void releaseAudioRecord(AudioRecord audioRecord) {
        // Null is allowed; release errors are logged, and the flag is cleared either way.
        if (audioRecord != null) {
            try {
                audioRecord.release();
            } catch (Exception e) {
                VPLog.warn("Recorder", "fail to release audio record", e);
            }
        }
        audioRecording = false;
    }

    public static AudioRecord createAudioRecord() {
        AudioRecord audioRecord = null;
        try {
            // 44100 Hz sample rate with a buffer four times the reported minimum; the flag is set
            // only when the constructor returns, and a thrown error yields null.
            audioRecord = new AudioRecord(1, 44100, 16, 2, AudioRecord.getMinBufferSize(44100, 16, 2) * 4);
            audioRecording = true;
        } catch (Exception e) {
            CameraSettings.settings.logError("AudioRecord", e);
        }
        return audioRecord;
    }

    /**
     * Returns null only for a null or empty list. With forPicture, it takes the tallest size within
     * 0.1 of the width/height aspect, capped at max(width, height) only when capToRequestedSize is
     * also set. Without forPicture, it takes sizes with both sides multiples of 8 whose height is
     * closest to the requested height. If nothing qualifies, it falls
     * back to the closest height at any aspect.
     */
    public static Size chooseBestPreviewSize(int width, int height, List<Size> sizes, boolean forPicture, boolean capToRequestedSize) {
        Size size = null;
        if (sizes != null) {
            if (sizes.size() > 0) {
                double aspectRatio = ((double) width) / ((double) height);
                // The size cap is dropped only when forPicture is set without capToRequestedSize;
                // every other case caps the longer side at max(width, height).
                int max = forPicture ? capToRequestedSize ? Math.max(width, height) : Integer.MAX_VALUE : Math.max(width, height);
                if (forPicture) {
                    for (Size candidate : sizes) {
                        // Example: request 1280x720 with no cap: 1920x1080 and 1280x720 both fall
                        // within 0.1 of 1.78, and the taller 1080 wins.
                        if (Math.abs((((double) candidate.width) / ((double) candidate.height)) - aspectRatio) <= 0.1d) {
                            if (Math.max(candidate.width, candidate.height) <= max && (size == null || candidate.height > size.height)) {
                                size = candidate;
                            }
                        }
                    }
                } else {
                    int bestHeightDiff = Integer.MAX_VALUE;
                    for (Size candidate : sizes) {
                        // Example: request 1280x720 from 1920x1080, 1280x720 and 960x540: 1920
                        // exceeds the 1280 cap, and 1280x720 has height difference 0, which ends
                        // the loop.
                        if (candidate.width % 8 != 0 || candidate.height % 8 != 0 || Math.abs((((double) candidate.width) / ((double) candidate.height)) - aspectRatio) > 0.1d || Math.max(candidate.width, candidate.height) > max) {
                            continue;
                        }
                        int heightDiff = Math.abs(candidate.height - height);
                        if (heightDiff < bestHeightDiff) {
                            bestHeightDiff = heightDiff;
                            size = candidate;
                            if (bestHeightDiff == 0) {
                                // exact height match, stop searching
                                break;
                            }
                        }
                    }
                    // When the match is smaller than requested and recording is allowed, it takes
                    // the first size with exactly the requested height and a wider width.
                    if (size == null || size.width < width || size.height < height) {
                        // Example: request 1000x720 where the best match is 800x600; 1280x720 has
                        // height 720 and width above 1000 while the current height differs, so it
                        // replaces it.
                        if (CameraSettings.settings.isMagicEmojiAvailable()) {
                            for (Size candidate : sizes) {
                                if (candidate.width % 8 == 0 && candidate.height % 8 == 0 && candidate.height == height && candidate.width > width && (size == null || size.height != height || candidate.width < size.width)) {
                                    size = candidate;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (size == null) {
                    int bestHeightDiff = Integer.MAX_VALUE;
                    for (Size candidate : sizes) {
                        // Strict less-than keeps the first of equally distant sizes; for a height
                        // of 720, a 700 listed before a 740 wins.
                        if (Math.abs(candidate.height - height) < bestHeightDiff) {
                            bestHeightDiff = Math.abs(candidate.height - height);
                            size = candidate;
                        }
                    }
                }
                if (size != null) {
                    VPLog.verbose("Recorder", size.height + " " + size.width);
                }
            }
        }
        return size;
    }

    /**
     * displayRotation is a display rotation index 0..3 mapped to 0/90/180/270 degrees. If
     * getCameraInfo fails, the defaults (back-facing, orientation 0) are used. Example:
     * front-facing at 270 with rotation 1 gives (360 - 0 + 360) % 360 = 0. Back-facing at 90 with
     * rotation 0 gives 90.
     */
    public static int getCameraRotation(int displayRotation, int cameraId) {
        int rotationDegrees;
        CameraInfo cameraInfo = new CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (Exception e) {
        }
        switch (displayRotation) {
            case 1:
                rotationDegrees = 90;
                break;
            case 2:
                rotationDegrees = 180;
                break;
            case 3:
                rotationDegrees = 270;
                break;
            default:
                rotationDegrees = 0;
                break;
        }
        if (cameraInfo.facing == 1) {
            return ((360 - ((rotationDegrees + cameraInfo.orientation) % 360)) + 360) % 360;
        }
        // Back-facing example: orientation 90 with rotation index 3 gives (90 - 270 + 360) % 360 =
        // 180.
        return ((cameraInfo.orientation - rotationDegrees) + 360) % 360;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Lets a controller dropped without release() still free the camera when the garbage
        // collector finalizes it.
        release();
    }

    public static boolean toBoolean(int value) {
        return value != 0;
    }

    /**
     * Notified when startPreview throws.
     */
    public interface PreviewErrorListener {
        void onError();
    }

    /**
     * Worker that returns queued frame buffers to the camera, started by open() and stopped by
     * release().
     */
    private final class PreviewThread extends Thread {
        public volatile boolean stopRequested;

        private PreviewThread() {
            this.stopRequested = false;
        }

        @Override
        public final void run() {
            super.run();
            while (!this.stopRequested) {
                byte[] buffer = null;
                synchronized (CameraController.this.bufferLock) {
                    // Takes the oldest queued array.
                    if (CameraController.this.bufferQueue.size() > 0) {
                        buffer = CameraController.this.bufferQueue.get(0);
                        CameraController.this.bufferQueue.remove(0);
                    }
                    // Waits only when the queue was empty; notify from the frame callback or
                    // interrupt from release() wakes it, and the loop checks again.
                    if (buffer == null) {
                        try {
                            CameraController.this.bufferLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (buffer != null) {
                    // Called after leaving bufferLock: release() holds the controller lock and
                    // then takes bufferLock, so locking the controller while holding bufferLock
                    // could deadlock with it.
                    CameraController.this.returnBuffer(buffer);
                }
            }
        }
    }
}
