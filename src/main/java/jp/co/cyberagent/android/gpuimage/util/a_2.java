package jp.co.cyberagent.android.gpuimage.util;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * An open camera as the recorder and the magic-face preview use it: a(SurfaceTexture) sets the
 * preview texture, a(callback) asks for preview frames through the callback, b(callback) sets or
 * (with null) clears that callback, e() gives the parameters, g() the preview size, h() starts and
 * i() stops the preview.
 */
public interface a_2 {
    void a(SurfaceTexture surfaceTexture) throws IOException;

    void a(Camera.PreviewCallback previewCallback);

    void b(Camera.PreviewCallback previewCallback);

    Camera.Parameters e();

    a_3 g();

    void h();

    void i();

    /** A width (a) and height (b) in pixels. */
    final class a_3 {
        public int a;
        public int b;

        public a_3(int width, int height) {
            this.a = width;
            this.b = height;
        }
    }
}
