/*
 * Abstract GPUImage filter base for converting a texture to an output color format; after setSize,
 * subclasses report the render-target width and height, the bytes per frame and the format.
 */
package jp.co.cyberagent.android.gpuimage.color.yv12;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

public abstract class ColorFormatFilter extends GPUImageFilter {
    public ColorFormatFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public abstract void setSize(int width, int height);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Bytes in one rendered frame at the size given to setSize.
     */
    public abstract int getByteSize();

    public abstract VPGPUImageColorFormat.OutputFormat getOutputFormat();
    
}
