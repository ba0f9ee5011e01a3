/*
 * Renders a GL texture into an RGBA target whose four channels carry NV21 bytes: fragments with
 * texCoord.y below 0.25 write four luma values, the rest write two interleaved V/U pairs. setSize
 * queues the size uniform that the shader needs, and onInit looks up the uniforms once the program
 * exists and queues their constant values through runOnDraw, which GPUImage runs on the GL thread
 * before the next draw.
 */
package jp.co.cyberagent.android.gpuimage.color.yv12;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

public final class NV21Filter extends ColorFormatFilter {

    /**
     * Render-target size: the source width, and the source height times 3/8 as set in setSize.
     */
    private int width;
    private int height;

    /**
     * Uniform locations are valid only after onInit, and are used later by the queued runOnDraw
     * tasks.
     */
    int sizeLocation;

    int rotationLocation;
    int flipScaleLocation;
    int coeffLocation;
    int cutOffYLocation;
    public NV21Filter() {
        // Vertex shader: with identity rotation and flipScale, texCoord = position/2 + 0.5, while
        // gl_Position.y is stretched by 8/3, so only quad points with texCoord.y up to 0.375 reach
        // the viewport; e.g. position.y = -0.25 gives gl_Position.y = 1.0 and texCoord.y = 0.375.
        // Fragment shader: size is the source size and step is one texel in x. next() moves x
        // forward and carries whole overflow into y, and p2 adds half a texel in x and divides y
        // by the height. Luma snaps to a four-texel boundary; chroma takes two samples two texels
        // apart, each as V then U plus 0.5.
        super("attribute vec4 position;\n"
                + " varying vec2 texCoord;\n"
                + "uniform mat2 rotation;\n"
                + "uniform vec2 flipScale;\n"
                + " void main()\n"
                + " {\n"
                + "     gl_Position = vec4(position.xy, 0.0, 1.0);\n"
                + "     gl_Position.y = (gl_Position.y + 1.0) * 8.0 / 3.0 - 1.0;\n"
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
                 + "uniform vec2 size;\n"
                 + "uniform float cutOffY;\n"
                + "\n"
                + "uniform mat3 coeff;\n"
                + "\n"
                + "#define ycoeff coeff[0]\n"
                + "#define ucoeff coeff[1]\n"
                + "#define vcoeff coeff[2]\n"
                + "#define TEX_POS2 p2(i, size)\n"
                + "vec2 p2(vec2 i, vec2 s)\n"
                + "{\n"
                + "    return vec2(i.x + 0.5/size.x, i.y/s.y - 1.0/size.y);\n"
                + "}\n"
                + "vec2 next(vec2 i, float s)\n"
                + "{\n"
                + "    return vec2(mod(i.x + s, 1.0), i.y + floor(i.x + s));\n"
                + "}\n"
                + "\n"
                + "void main(void) {\n"
                + "    \n"
                + "    vec2 pos = texCoord;\n"
                + "    vec4 v;\n"
                + "    vec2 i;\n"
                + "    float step = 1.0/size.x;\n"
                + "    \n"
                + "    if(pos.y<0.25)\n"
                + "    {\n"
                + "       i.x = pos.x * 4.0;\n"
                + "       i.y = pos.y*size.y * 4.0;\n"
                 + "       i = next(i, 0.0);\n"
                + "       i.x = i.x - mod(i.x, step*4.0);\n"
                + "        {\n"
                + "            v.x = dot(texture2D(tex, TEX_POS2).rgb, ycoeff);\n"
                + "            i = next(i, step);\n"
                + "            v.y = dot(texture2D(tex, TEX_POS2).rgb, ycoeff);\n"
                + "            i = next(i, step);\n"
                + "            v.z = dot(texture2D(tex, TEX_POS2).rgb, ycoeff);\n"
                + "            i = next(i, step);\n"
                + "            v.w = dot(texture2D(tex, TEX_POS2).rgb, ycoeff);\n"
                + "        }\n"
                + "        \n"
                + "        gl_FragColor = v + cutOffY;\n"
                + "    }\n"
                + "    else\n"
                + "    {\n"
                + "       pos -= 0.25;\n"
                + "       i.x = pos.x * 4.0;\n"
                + "       i.y = pos.y*size.y*2.0 * 4.0;\n"
                + "       i = next(i, 0.0);\n"
                + "       i.x = i.x - mod(i.x, step*4.0);\n"
                + "        {\n"
                + "            vec3 rgb = texture2D(tex, TEX_POS2).rgb;\n"
                + "            v.x = dot(rgb, vcoeff);\n"
                + "            v.y = dot(rgb, ucoeff);\n"
                + "            \n"
                + "            i = next(i, step*2.0);\n"
                + "            rgb = texture2D(tex, TEX_POS2).rgb;\n"
                + "            v.z = dot(rgb, vcoeff);\n"
                + "            v.w = dot(rgb, ucoeff);\n"
                + "        }\n"
                + "        \n"
                + "        gl_FragColor = v + 0.5;\n"
                + "    }\n"
                + "}\n");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onInit() {
        // Must come first: the base class builds the program that getProgram returns for the
        // lookups below.
        super.onInit();

        rotationLocation = GLES20.glGetUniformLocation(getProgram(),
                "rotation");
        flipScaleLocation = GLES20.glGetUniformLocation(getProgram(),
                "flipScale");
        sizeLocation = GLES20.glGetUniformLocation(getProgram(),
                "size");
        coeffLocation = GLES20.glGetUniformLocation(getProgram(),
                "coeff");
        cutOffYLocation = GLES20.glGetUniformLocation(getProgram(),
                "cutOffY");
        
        // r is fixed at 0 degrees, so the uploaded matrix is {1, 0, -0, 1}, the identity; r = 90
        // would give about {0, 1, -1, 0}.
        runOnDraw(new Runnable() {
            @Override
            public final void run() {
                float r = 0.0f;
                double _r = r / 180.0f * Math.PI;
                float cos = (float) Math.cos(_r);
                float sin = (float) Math.sin(_r);
                float m[] = new float[]{cos, sin,
                    -sin, cos,
                };
                GLES20.glUniformMatrix2fv(rotationLocation, 1, false,
                        FloatBuffer.wrap(m));
            }
        });

        runOnDraw(new Runnable() {
            @Override
            public final void run() {
                // (1,1) leaves texture coordinates as they are; -1 in a component would mirror
                // that axis about 0.5.
                GLES20.glUniform2f(flipScaleLocation, 1.0f, 1.0f);
            }
        });
        // Because coeffMatrix is FULL_RANGE_COEFF, the check below sets cutOffY to 0; any other
        // matrix would add 0.0625 to every luma value.
        final float[] coeffMatrix = VPGPUImageColorFormat.FULL_RANGE_COEFF;
        runOnDraw(new Runnable() {
            @Override
            public final void run() {
                if (coeffMatrix == VPGPUImageColorFormat.FULL_RANGE_COEFF) {
                    GLES20.glUniform1f(cutOffYLocation, 0.0f);
                } else {
                    GLES20.glUniform1f(cutOffYLocation, 0.125f / 2);
                }
                
                // With transpose false the nine floats load column-major, so the shader's ycoeff,
                // ucoeff and vcoeff (coeff[0..2]) take floats 0–2, 3–5 and 6–8.
                GLES20.glUniformMatrix3fv(coeffLocation, 1, false,  FloatBuffer.wrap(coeffMatrix));
            }
        });
    }
    
    /**
     * Stores the target height as height·3/8 with integer division, but queues the original width
     * and height for the size uniform, because the shader steps through source texels. E.g.
     * 640×480 gives a 640×180 target and getByteSize 640·180·4 = 460,800, which is 640·480·1.5.
     */
    @Override
    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height * 3 / 8;
        runOnDraw(new Runnable() {
            @Override
            public final void run() {
                GLES20.glUniform2f(sizeLocation, width, height);
            }
        });
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final int getByteSize() {
        return width * height * 4;
    }

    @Override
    public final VPGPUImageColorFormat.OutputFormat getOutputFormat() {
        return VPGPUImageColorFormat.OutputFormat.NV21;
    }
}
