/*
 * Converts a luma texture plus one two-channel interleaved chroma texture to RGB. The shader takes
 * Y from the base input and subtracts cutOffY. It puts the chroma texture's red channel into the
 * third component and its alpha into the second, subtracts 0.5 from both, and multiplies by a 3x3
 * matrix. onInit resolves the uniforms and queues a SemiPlanarMatrixUploader for the next draw,
 * and onDrawArraysPre binds the chroma texture on unit 1 before each draw.
 */
package jp.co.cyberagent.android.gpuimage.color.decoder;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

public final class SemiPlanarYuvDecoder extends GPUImageFilter {
    public int texture2Location;
    /**
     * This chroma texture name is bound on every draw and stays -1 until the caller sets it.
     */
    public int textureId = -1;
    int colorConversionMatrixLocation;
    int cutOffYLocation;
    float[] colorMatrix;

    public SemiPlanarYuvDecoder() {
        super("" +
                        "attribute vec4 position;\n" +
                        " attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        " varying vec2 textureCoordinate;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     gl_Position = position;\n" +
                        "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                        " }",
                "" +
                        "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                        "precision highp float;\n" +
                        "#else\n" +
                        "precision mediump float;\n" +
                        "#endif // GL_FRAGMENT_PRECISION_HIGH\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform sampler2D inputImageTexture2;\n" +
                        " uniform mat3 colorConversionMatrix;\n" +
                        " uniform float cutOffY;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     vec3 yuv;\n" +
                        "     \n" +
                        "     yuv.x = texture2D(inputImageTexture, textureCoordinate).r - cutOffY;\n" +
                        "     yuv.zy = texture2D(inputImageTexture2, textureCoordinate).ra - 0.5;\n" +
                        "     gl_FragColor = vec4(colorConversionMatrix * yuv, 1.0);\n" +
                        " }");
    }

    @Override
    public final void onInit() {
        super.onInit();

        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        colorConversionMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorConversionMatrix");
        cutOffYLocation = GLES20.glGetUniformLocation(getProgram(), "cutOffY");
        // The uploader gets this same array, so its identity check against c passes and cutOffY
        // becomes 0.
        colorMatrix = VPGPUImageColorFormat.c;
        runOnDraw(new SemiPlanarMatrixUploader(this, colorMatrix));
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected final void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points inputImageTexture2 at unit 1, the unit the chroma texture was just bound to.
        GLES20.glUniform1i(texture2Location, 1);
    }
}
