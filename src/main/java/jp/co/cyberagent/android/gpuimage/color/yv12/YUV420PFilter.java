/*
 * Renders a GL texture into an RGBA target that packs a planar 4:2:0 frame four bytes per pixel:
 * luma first, then a U plane, then a V plane. Each byte is the dot product of a sampled RGB value
 * with one column of the coefficient matrix, plus an offset. The vertex shader matches
 * NV21Filter's, so visible fragments have texCoord.y in [0, 0.375]; if the viewport matches the
 * width × height·3/8 target, target row r sits at texCoord.y = (r+0.5)/height. setSize checks the
 * width and queues the size uniform, and onInit queues the constant rotation, flip and coefficient
 * values.
 */
package jp.co.cyberagent.android.gpuimage.color.yv12;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

/**
 * Region split in the fragment shader: uvlines = height/16 is the number of target rows per chroma
 * plane, and uvPosOffset splits it into whole rows (y) and a leftover fraction of a row (x), so
 * uMaxPos marks where U ends. E.g. height 480 gives uvlines = 30 and uMaxPos = (0, 0.3125), so
 * luma is texCoord.y < 0.25, U is 0.25–0.3125 and V is 0.3125–0.375. Height 100 gives uvlines =
 * 6.25 and uMaxPos = (0.25, 0.31), so U also takes the first quarter of the next row and V starts
 * there.
 */
public final class YUV420PFilter extends ColorFormatFilter {

    /**
     * Target dimensions from setSize: the source width and the source height·3/8.
     */
    private int width;
    private int height;

    /**
     * Location of the vec2 size uniform, which receives the source width and height.
     */
    int sizeLocation;

    /**
     * Locations read in onInit after the program is linked; the runOnDraw tasks use them later on
     * the GL thread.
     */
    int rotationLocation;
    int flipScaleLocation;
    int coeffLocation;
    int cutOffYLocation;
    /**
     * Luma branch: basePos = texCoord·4·size is a source position in pixels. An x beyond the row
     * width wraps into the following source row through addY, since one target row of width pixels
     * holds 4·width luma bytes. E.g. width 640 and target column 200: basePos.x = 4·200.5 = 802,
     * addY = 1, so x becomes 162 and y moves down one row. The four samples step one pixel right
     * (offsetX = 1) and get cutOffY added. ycoeff, ucoeff and vcoeff are copied before the local
     * vec3 coeff is declared, because after that point the name refers to the local and no longer
     * to the mat3 uniform.
     */
    public YUV420PFilter() {
        // Chroma branches: texCoord is rebased to the plane start (0.25 in y for U, uMaxPos for V)
        // and scaled by 8·size, with the same row wrap. Then y is doubled and (2,2) is subtracted,
        // the clamp of uvScale·0.5 − 2, followed by a further 2 in y. The four samples are taken
        // two pixels apart (offsetX = 2) and get 0.5 added. E.g. 640×480 and the first U fragment:
        // rebased (0.5/640, 0.5/480) scales to (4,4), then y becomes 8, then (2,6), then (2,4), so
        // it samples x = 2, 4, 6, 8 on source row 4.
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
                + "                                              precision highp float;\n"
                + "#else\n"
                + "                                              precision mediump float;\n"
                + "#endif // GL_FRAGMENT_PRECISION_HIGH\n"
                + "#define tex inputImageTexture\n"
                + "                                              varying vec2 texCoord;\n"
                + "                                              uniform sampler2D tex;\n"
                + "                                              uniform vec2 size;\n"
                + "uniform float cutOffY;\n"
                + "                                              \n"
                + "#define offset vec3(cutOffY, 0.5, 0.5)\n"
                + "uniform mat3 coeff;\n"
                + "                                              \n"
                + "                                              const vec2 yScale = vec2(4.0, 4.0);\n"
                + "                                              const vec2 uvScale = vec2(8.0, 8.0);\n"
                + "                                              \n"
                + "                                              void main(void) {\n"
                + "                                                  \n"
                + "                                                  vec2 nowTxtPos = texCoord;\n"
                + "                                                  \n"
                + "                                                  float uvlines = 0.0625*size.y;\n"
                + "                                                  float uvlinesI = floor(uvlines);\n"
                + "                                                  vec2 uvPosOffset = vec2(uvlines-uvlinesI,uvlinesI/size.y);\n"
                + "                                                  vec2 uMaxPos = uvPosOffset+vec2(0.0, 0.25);\n"
                + "                                                  vec2 vMaxPos = uvPosOffset+uMaxPos;\n"
                + "                                                  \n"
                + "vec3 ycoeff = coeff[0];\n"
                + "vec3 ucoeff = coeff[1];\n"
                + "vec3 vcoeff = coeff[2];\n"
                + "                                                  vec3 coeff;\n"
                + "                                                  float offsetX;\n"
                + "                                                  float offsetV;\n"
                + "                                                  \n"
                + "                                                  vec2 basePos;\n"
                + "                                                  \n"
                + "                                                  // y\n"
                + "                                                  \n"
                + "                                                  if(nowTxtPos.y<0.25){\n"
                + "                                                      // y base postion\n"
                + "                                                      basePos = nowTxtPos * yScale * size;\n"
                + "                                                      float addY = floor(basePos.x / size.x);\n"
                + "                                                      basePos.x -= addY * size.x;\n"
                 + "                                                      basePos.y += addY;\n"
                + "\n"
                + "                                                      coeff = ycoeff;\n"
                + "                                                      offsetX = 1.0;\n"
                + "                                                      offsetV = offset.x;\n"
                + "                                                  }\n"
                + "                                                  // u\n"
                + "                                                  else if(nowTxtPos.y<uMaxPos.y || (nowTxtPos.y < uMaxPos.y + 1.0/size.y && nowTxtPos.x<uMaxPos.x)){\n"
                + "                                                      nowTxtPos.y -= 0.25;\n"
                + "                                                      basePos = nowTxtPos * uvScale * size;\n"
                + "                                                      float addY = floor(basePos.x / size.x);\n"
                + "                                                      basePos.x -= addY * size.x;\n"
                + "                                                      basePos.y += addY;\n"
                + "                                                      basePos.y *= 2.0;\n"
                + "                                                      basePos -= clamp(uvScale * 0.5 - 2.0, vec2(0.0), uvScale);\n"
                + "                                                      basePos.y -= 2.0;\n"
                + "                                                      \n"
                + "                                                      coeff = ucoeff;\n"
                + "                                                      offsetX = 2.0;\n"
                + "                                                      offsetV = offset.y;\n"
                + "                                                  }\n"
                + "                                                  // v\n"
                + "                                                  else// if(nowTxtPos.y<vMaxPos.y || (nowTxtPos.y == vMaxPos.y && nowTxtPos.x<vMaxPos.x))\n"
                + "                                                  {\n"
                + "                                                      nowTxtPos -= uMaxPos;\n"
                + "                                                      basePos = nowTxtPos * uvScale * size;\n"
                + "                                                      float addY = floor(basePos.x / size.x);\n"
                + "                                                      basePos.x -= addY * size.x;\n"
                + "                                                      basePos.y += addY;\n"
                + "                                                      basePos.y *= 2.0;\n"
                + "                                                      basePos -= clamp(uvScale * 0.5 - 2.0, vec2(0.0), uvScale);\n"
                + "                                                      basePos.y -= 2.0;\n"
                + "\n"
                + "                                                      coeff = vcoeff;\n"
                + "                                                      offsetX = 2.0;\n"
                + "                                                      offsetV = offset.z;\n"
                + "                                                  }\n"
                + "                                                  \n"
                + "                                                  vec4 v;\n"
                 + "\n"
                + "                                                  // 020800002ms\n"
                 + "                                                  v.x = dot(texture2D(tex, basePos / size).rgb, coeff);\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  v.y = dot(texture2D(tex, basePos / size).rgb, coeff);\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  v.z = dot(texture2D(tex, basePos / size).rgb, coeff);\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  v.w = dot(texture2D(tex, basePos / size).rgb, coeff);\n"
                 + "                                                  \n"
                 + "                                                  gl_FragColor = v + offsetV;\n"
                 + "                                                  \n"
                 + "                                                  \n"
                 + "                                                  /* 020876715ms\n"
                 + "                                                  vec2 samplingPos1;\n"
                 + "                                                  vec2 samplingPos2;\n"
                 + "                                                  vec2 samplingPos3;\n"
                 + "                                                  vec2 samplingPos4;\n"
                 + "                                                  \n"
                 + "                                                  vec3 sample;\n"
                 + "                                                  \n"
                 + "                                                  samplingPos1 = basePos / size;\n"
                 + "                                                  sample = texture2D(tex, samplingPos1).rgb;\n"
                 + "                                                  v.x = dot(sample, coeff);\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  samplingPos2 = basePos/size;\n"
                 + "                                                  sample = texture2D(tex, samplingPos2).rgb;\n"
                 + "                                                  v.y = dot(sample, coeff);\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  samplingPos3 = basePos/size;\n"
                 + "                                                  sample = texture2D(tex, samplingPos3).rgb;\n"
                 + "                                                  v.z = dot(sample, coeff);\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  samplingPos4 = basePos/size;\n"
                 + "                                                  sample = texture2D(tex, samplingPos4).rgb;\n"
                 + "                                                  v.w = dot(sample, coeff);\n"
                 + "\n"
                 + "                                                  gl_FragColor = v + offsetV;*/\n"
                 + "                                                  /* 021300001ms\n"
                 + "                                                  float v1;\n"
                 + "                                                  float v2;\n"
                 + "                                                  float v3;\n"
                 + "                                                  float v4;\n"
                 + "                                                  \n"
                 + "                                                  vec2 samplingPos1;\n"
                 + "                                                  vec2 samplingPos2;\n"
                 + "                                                  vec2 samplingPos3;\n"
                 + "                                                  vec2 samplingPos4;\n"
                 + "                                                  \n"
                 + "                                                  vec3 sample;\n"
                 + "                                                  \n"
                 + "                                                  samplingPos1 = basePos / size;\n"
                 + "                                                  \n"
                 + "                                                  sample = texture2D(tex, samplingPos1).rgb;\n"
                 + "                                                  v1 = dot(sample, coeff);\n"
                 + "                                                  v1 += offsetV;\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  samplingPos2 = basePos/size;\n"
                 + "                                                  sample = texture2D(tex, samplingPos2).rgb;\n"
                 + "                                                  v2 = dot(sample, coeff);\n"
                 + "                                                  v2 += offsetV;\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  samplingPos3 = basePos/size;\n"
                 + "                                                  sample = texture2D(tex, samplingPos3).rgb;\n"
                 + "                                                  v3 = dot(sample, coeff);\n"
                 + "                                                  v3 += offsetV;\n"
                 + "                                                  \n"
                 + "                                                  basePos.x+=offsetX;\n"
                 + "                                                  samplingPos4 = basePos/size;\n"
                 + "                                                  sample = texture2D(tex, samplingPos4).rgb;\n"
                 + "                                                  \n"
                 + "                                                  v4 = dot(sample, coeff);\n"
                 + "                                                  v4 += offsetV;\n"
                 + "                                                  gl_FragColor = vec4(v1, v2, v3, v4);*/\n"
                 + "                                                  \n"
                 + "                                              }");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onInit() {
        // Must come first so getProgram returns the linked program for the lookups below.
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
        
        // The angle is fixed at 0 degrees, so this queues the identity matrix {1, 0, -0, 1}; the
        // vertex shader then gives texCoord = position/2 + 0.5 with no rotation.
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

        // (1,1) leaves both texture axes unmirrored; a -1 component would reflect that axis about
        // 0.5.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2f(flipScaleLocation, 1.0f, 1.0f);
            }
        });
        // The local is always FULL_RANGE_COEFF, so the queued task takes the first branch and
        // uploads cutOffY = 0, which the shader adds to luma through offset.x; another matrix
        // would upload 0.0625 instead.
        final float[] coeffMatrix = VPGPUImageColorFormat.FULL_RANGE_COEFF;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (coeffMatrix == VPGPUImageColorFormat.FULL_RANGE_COEFF) {
                    GLES20.glUniform1f(cutOffYLocation, 0.0f);
                } else {
                    GLES20.glUniform1f(cutOffYLocation, 0.125f / 2);
                }
                
                // Loaded column-major (transpose false): floats 0–2 become coeff[0] for luma, 3–5
                // coeff[1] for U and 6–8 coeff[2] for V.
                GLES20.glUniformMatrix3fv(coeffLocation, 1, false,  FloatBuffer.wrap(coeffMatrix));
            }
        });
    }

    /**
     * Width must be a multiple of 8, matching the eight source columns covered by one chroma
     * output pixel (four samples two pixels apart); e.g. 636 throws, because 636 % 8 = 4. Only the
     * width is checked, not the height.
     */
    @Override
    public final void setSize(final int width, final int height) {
        if (0 != width % 8) {
            throw new RuntimeException("尺寸必须是8的倍数！" + "(" + width + "," + height + ")");
        }
        this.width = width;
        // Integer division truncates, e.g. height 482 gives 1446/8 = 180 target rows.
        this.height = height * 3 / 8;
        // The closure captures the parameters, so the shader gets the source size (e.g. 640×480)
        // while getHeight reports the target height (180).
        runOnDraw(new Runnable() {
            @Override
            public void run() {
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

    /**
     * Target pixels times four bytes, e.g. 640×180·4 = 460,800, which is 640·480·1.5, the size of
     * a 4:2:0 frame.
     */
    @Override
    public final int getByteSize() {
        return width * height * 4;
    }

    @Override
    public final VPGPUImageColorFormat.OutputFormat getOutputFormat() {
        return VPGPUImageColorFormat.OutputFormat.YUV420P;
    }
}
