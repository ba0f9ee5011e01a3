package jp.co.cyberagent.android.gpuimage.color;

/**
 * Colour formats of frames going in and out of the pipeline, and the 3x3 conversion matrices
 * (column-major, as glUniformMatrix3fv takes them without transpose).
 */
public final class VPGPUImageColorFormat {
    /** RGB to YUV, full range (BT.601): columns are the Y, U and V weights of r, g, b. */
    public static final float[] FULL_RANGE_COEFF = {
            0.299f, 0.587f, 0.114f,
            -0.169f, -0.331f, 0.5f,
            0.5f, -0.419f, -0.081f};
    /** YUV (chroma centred on 0) to RGB, full range: columns are the Y, U and V contributions. */
    public static final float[] c = {
            1.0f, 1.0f, 1.0f,
            0.0f, -0.344f, 1.772f,
            1.402f, -0.714f, 0.0f};
    /** RGB to YUV, video range (Y in 16..235): columns are the Y, U and V weights. */
    public static final float[] d = {
            0.257f, 0.504f, 0.098f,
            -0.148f, -0.291f, 0.439f,
            0.439f, -0.368f, -0.071f};

    private VPGPUImageColorFormat() {
    }

    public enum InputFormat {
        NV21, YUV420P
    }

    public enum OutputFormat {
        RGBA, NV21, YUV420P, YV12
    }
}
