/*
 * Pass-through conversion: the fragment shader copies each texel of the input texture unchanged,
 * so the target is plain RGBA at the source size. onInit looks up rotation and flipScale after the
 * program is built and queues identity values, giving texCoord = position/2 + 0.5. There is no
 * size uniform, so setSize only records the dimensions that getWidth, getHeight and getByteSize
 * return.
 */
package jp.co.cyberagent.android.gpuimage.color.yv12;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

public final class RGBAFilter extends ColorFormatFilter {

    private int width;
    private int height;
    int rotationLocation;
    int flipScaleLocation;
    public RGBAFilter() {
        super("attribute vec4 position;\n"
                + " varying vec2 texCoord;\n"
                + "uniform mat2 rotation;\n"
                + "uniform vec2 flipScale;\n"
                + " void main()\n"
                + " {\n"
                + "     gl_Position = vec4(position.xy, 0.0, 1.0);\n"
                 + "     texCoord = flipScale * (position.xy / 2.0 * rotation) + 0.5;\n"
                + " }",

            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
                + "precision highp float;\n"
                + "#else\n"
                + "precision mediump float;\n"
                + "#endif // GL_FRAGMENT_PRECISION_HIGH\n"
                + "#define tex inputImageTexture\n"
                + "varying vec2 texCoord;\n"
                + "uniform sampler2D tex;\n"
                 + "void main(void) {\n"
                 + "        gl_FragColor = texture2D(tex, texCoord); \n"
                 + "}\n");
    }

    @Override
    public final void onInit() {
        super.onInit();

        rotationLocation = GLES20.glGetUniformLocation(getProgram(),
                "rotation");
        flipScaleLocation = GLES20.glGetUniformLocation(getProgram(),
                "flipScale");
        // The angle is fixed at 0 degrees, so this queues the identity matrix {1, 0, -0, 1} for
        // the GL thread.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                float r = 0.0f;
                float _r = r / 180.0f * (float) Math.PI;
                float cos = (float) Math.cos(_r);
                float sin = (float) Math.sin(_r);
                float m[] = new float[]{cos, sin,
                    -sin, cos,
                };
                GLES20.glUniformMatrix2fv(rotationLocation, 1, false,
                        FloatBuffer.wrap(m));
            }
        });
        
        // (1,1) means no mirroring in either axis.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2f(flipScaleLocation, 1.0f, 1.0f);
            }
        });
    }
    
    /**
     * Only Java fields change; nothing is queued for GL because neither shader reads a size.
     */
    @Override
    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    /**
     * Four bytes per RGBA pixel, e.g. 640×480 gives 1,228,800.
     */
    @Override
    public final int getByteSize() {
        return width * height * 4;
    }

    @Override
    public final VPGPUImageColorFormat.OutputFormat getOutputFormat() {
        return VPGPUImageColorFormat.OutputFormat.RGBA;
    }
}
