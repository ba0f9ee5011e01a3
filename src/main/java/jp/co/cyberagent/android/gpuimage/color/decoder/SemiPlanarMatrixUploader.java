/*
 * Deferred GL task for the semi-planar decoder that writes cutOffY, using 0 when the given array
 * is the very VPGPUImageColorFormat.c object and 16/256 otherwise. It then uploads the decoder's
 * current colorMatrix field without transposing.
 */
package jp.co.cyberagent.android.gpuimage.color.decoder;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

final class SemiPlanarMatrixUploader implements Runnable {
    final SemiPlanarYuvDecoder decoder;
    final float[] matrix;

    SemiPlanarMatrixUploader(SemiPlanarYuvDecoder owner, float[] matric) {
        this.decoder = owner;
        this.matrix = matric;
    }
    public final void run() {
        if (matrix == VPGPUImageColorFormat.c)
            GLES20.glUniform1f(decoder.cutOffYLocation, 0f);//无偏移，范围为[0,1]
        else
            GLES20.glUniform1f(decoder.cutOffYLocation, 16f / 256f);//源头100%色彩包含的y数据 范围为[16/256,240/256]

        GLES20.glUniformMatrix3fv(decoder.colorConversionMatrixLocation, 1, false, FloatBuffer.wrap(decoder.colorMatrix));
    }
}
