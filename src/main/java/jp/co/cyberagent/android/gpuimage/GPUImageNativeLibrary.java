package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Pixel read-back helpers, done in Java with glReadPixels.
 */
public final class GPUImageNativeLibrary {
    private GPUImageNativeLibrary() {
    }

    /**
     * Reads the bound framebuffer into the bitmap (its size, RGBA). GL rows run bottom-up, so
     * flipVertically turns them into the bitmap's top-down order.
     */
    public static void glReadPixelsToBitmap(Bitmap bitmap, boolean flipVertically) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        if (flipVertically) {
            byte[] row = new byte[width * 4];
            byte[] other = new byte[width * 4];
            for (int top = 0, bottom = height - 1; top < bottom; top++, bottom--) {
                pixels.position(top * row.length);
                pixels.get(row);
                pixels.position(bottom * row.length);
                pixels.get(other);
                pixels.position(top * row.length);
                pixels.put(other);
                pixels.position(bottom * row.length);
                pixels.put(row);
            }
        }
        pixels.position(0);
        bitmap.copyPixelsFromBuffer(pixels);
    }
}
