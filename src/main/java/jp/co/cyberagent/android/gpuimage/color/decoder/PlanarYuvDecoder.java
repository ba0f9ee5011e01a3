/*
 * Converts three separate single-channel planes to RGB in one pass. The fragment shader reads Y
 * from the base input texture and the two chroma planes from units 1 and 2, subtracts the luma
 * offset and a chroma bias of 0.5, and multiplies by a 3x3 matrix. onInit looks up the uniform
 * locations and queues a PlanarMatrixUploader to fill the matrix and offset at the next draw.
 * onDrawArraysPre binds both chroma textures before every draw, so the caller sets their ids
 * first.
 */
package jp.co.cyberagent.android.gpuimage.color.decoder;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

public final class PlanarYuvDecoder extends GPUImageFilter {
    public int texture2Location;
    public int texture3Location;
    /**
     * These texture names are read at each draw: texture1Id feeds inputImageTexture2 on unit 1 and
     * texture2Id feeds inputImageTexture3 on unit 2, and both hold -1 until the caller assigns
     * them.
     */
    public int texture1Id = -1;
    public int texture2Id = -1;
    int colorConversionMatrixLocation;
    int cutOffYLocation;
    float[] colorMatrix;

    public PlanarYuvDecoder() {
        // Worked case: with cutOffY 0, a pixel with Y 0.5 and both chroma samples at 0.5 becomes
        // yuv (0.5, 0, 0), so its colour is half of the matrix's first column.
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
                        " uniform sampler2D inputImageTexture3;\n" +
                        " uniform mat3 colorConversionMatrix;\n" +
                        " uniform float cutOffY;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     vec3 yuv;\n" +
                        "     \n" +
                        "     yuv.x = texture2D(inputImageTexture, textureCoordinate).r - cutOffY;\n" +
                        "     yuv.y = texture2D(inputImageTexture2, textureCoordinate).r - 0.5;\n" +
                        "     yuv.z = texture2D(inputImageTexture3, textureCoordinate).r - 0.5;\n" +
                        "     gl_FragColor = vec4(colorConversionMatrix * yuv, 1.0);\n" +
                        " }");
    }

    @Override
    public final void onInit() {
        super.onInit();

        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        texture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        colorConversionMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorConversionMatrix");
        cutOffYLocation = GLES20.glGetUniformLocation(getProgram(), "cutOffY");
        // The uploader receives this same array, so its identity test against c holds and cutOffY
        // is set to 0.
        colorMatrix = VPGPUImageColorFormat.c;
        runOnDraw(new PlanarMatrixUploader(this, colorMatrix));
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected final void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1Id);
        GLES20.glUniform1i(texture2Location, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        GLES20.glUniform1i(texture3Location, 2);
    }
}
