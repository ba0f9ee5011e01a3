/*
 * Picks the GPU color-conversion filter for a requested output format and keeps it next to a
 * direct vertex buffer for the full-screen quad, plus a frame buffer field and an output byte
 * array that both start as null. setSize is synchronized, clears the byte array and passes the new
 * size to the filter.
 */
package jp.co.cyberagent.android.gpuimage.color;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.FrameBuffer;
import jp.co.cyberagent.android.gpuimage.color.yv12.ColorFormatFilter;
import jp.co.cyberagent.android.gpuimage.color.yv12.NV21Filter;
import jp.co.cyberagent.android.gpuimage.color.yv12.RGBAFilter;
import jp.co.cyberagent.android.gpuimage.color.yv12.YUV420PFilter;
import jp.co.cyberagent.android.gpuimage.color.yv12.YV12Filter;
import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

public final class ColorFormatConverter {
    public ColorFormatFilter colorFilter;
    public FrameBuffer gpuImage;
    public byte[] outputBuffer;
    public final FloatBuffer cubeBuffer;
    public ColorFormatConverter(VPGPUImageColorFormat.OutputFormat outputFormat_) {
        colorFilter = null;
        gpuImage = null;
        outputBuffer = null;
        // Each supported OutputFormat gets its own ColorFormatFilter subclass; any other value
        // makes the constructor throw a RuntimeException before cubeBuffer is built.
        switch (outputFormat_) {
        case YUV420P:
            colorFilter = new YUV420PFilter();
            break;
        case YV12:
            colorFilter = new YV12Filter();
            break;
        case NV21:
            colorFilter = new NV21Filter();
            break;
        case RGBA:
            colorFilter = new RGBAFilter();
            break;
        default:
            throw new RuntimeException("不支持该编码格式!");
        }
        // Direct buffer of CUBE_VERTICES, the clip-space corners from (-1,-1) to (1,1).
        cubeBuffer = TextureUtil.toFloatBuffer(TextureUtil.CUBE_VERTICES);
    }

    public final synchronized void setSize(int width, int height) {
        // Cleared before the filter changes size, so a byte array sized for the old dimensions is
        // not kept.
        outputBuffer = null;
        colorFilter.setSize(width, height);
    }
}
