package jp.co.cyberagent.android.gpuimage.util;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * An open camera as the recorder and the magic-face preview use it: setPreviewTexture sets the
 * preview texture, addPreviewCallback asks for preview frames through the callback,
 * setPreviewCallback sets or (with null) clears that callback, getParameters gives the parameters,
 * getPreviewSize the preview size, startPreview starts and stopPreview stops the preview.
 */
public interface PreviewCamera {
    void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException;

    void addPreviewCallback(Camera.PreviewCallback previewCallback);

    void setPreviewCallback(Camera.PreviewCallback previewCallback);

    Camera.Parameters getParameters();

    PreviewSize getPreviewSize();

    void startPreview();

    void stopPreview();

    /** A width and height in pixels. */
    final class PreviewSize {
        public int width;
        public int height;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
