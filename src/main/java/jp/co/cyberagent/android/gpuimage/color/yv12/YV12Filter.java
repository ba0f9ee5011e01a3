/*
 * Packs an RGB input into a YV12 byte layout inside an RGBA render target, four output bytes per
 * pixel. The vertex shader stretches the quad vertically by 8/3, so only texture rows 0 to 3/8
 * reach the target. The fragment shader splits those rows into a Y region and two chroma regions,
 * and for each output pixel dots four source RGB samples with the matching coefficient column and
 * adds that region's offset. onInit queues the fixed rotation, flip, offset and coefficient
 * uniforms, setSize records the packed dimensions and queues the source size, and the getters
 * report the packed buffer.
 */
package jp.co.cyberagent.android.gpuimage.color.yv12;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;

public final class YV12Filter extends ColorFormatFilter {

    int rotationLocation;//UV旋转矩阵
    int flipScaleLocation;//UV翻转系数
    int sizeLocation;//纹理尺寸
    int coeffLocation;//色值转换系数 3*3 矩阵
    int cutOffYLocation;//Y系数offset 16.0 / 256.0

    /**
     * Packed output dimensions set by setSize, namely the source width and 3/8 of the source
     * height; both stay 0 until setSize runs.
     */
    private int width, height;


    /**
     * In the vertex math, position.y -1 maps to -1 and -0.25 maps to 0.75*8/3-1 = 1, so the
     * visible strip covers texCoord.y 0 to 0.375. With identity rotation and flipScale (1,1),
     * texCoord is position/2 + 0.5.
     */
    public YV12Filter() {
        // For a 640x480 source, texCoord.y below 0.25 is Y: each pixel reads four luma samples 1
        // apart with coeff[0], and x past the source width wraps onto following source rows via
        // addY. uvlines is 480/16 = 30, so the next region runs to 0.25 + 30/480 = 0.3125 and uses
        // coeff[2], putting V before U as YV12 specifies. The rest, up to 0.375, uses coeff[1].
        // Chroma samples step 2 apart, with uvScale 8 and rows doubled.
        super("" +
                        "attribute vec4 position;\n" +
                        " varying vec2 texCoord;\n" +
                        "uniform mat2 rotation;\n" +
                        "uniform vec2 flipScale;\n" +
                        " void main()\n" +
                        " {\n" +
                        "     gl_Position = vec4(position.xy, 0.0, 1.0);\n" +
                        "     gl_Position.y = (gl_Position.y + 1.0) * 8.0 / 3.0 - 1.0;\n" +
                        "     texCoord = flipScale * (position.xy / 2.0 * rotation) + 0.5;\n" +
                        " }",
                "#ifdef GL_FRAGMENT_PRECISION_HIGH\n                                              precision highp float;\n#else\n                                              precision mediump float;\n#endif // GL_FRAGMENT_PRECISION_HIGH\n#define tex inputImageTexture\n                                              varying vec2 texCoord;\n                                              uniform sampler2D tex;\n                                              uniform vec2 size;\nuniform float cutOffY;\n                                              \n#define offset vec3(cutOffY, 0.5, 0.5)\nuniform mat3 coeff;\n                                              \n                                              const vec2 yScale = vec2(4.0, 4.0);\n                                              const vec2 uvScale = vec2(8.0, 8.0);\n                                              \n                                              void main(void) {\n                                                  \n                                                  vec2 nowTxtPos = texCoord;\n                                                  \n                                                  float uvlines = 0.0625*size.y;\n                                                  float uvlinesI = floor(uvlines);\n                                                  vec2 uvPosOffset = vec2(uvlines-uvlinesI,uvlinesI/size.y);\n                                                  vec2 uMaxPos = uvPosOffset+vec2(0.0, 0.25);\n                                                  vec2 vMaxPos = uvPosOffset+uMaxPos;\n                                                  \nvec3 ycoeff = coeff[0];\nvec3 ucoeff = coeff[1];\nvec3 vcoeff = coeff[2];\n                                                  vec3 coeff;\n                                                  float offsetX;\n                                                  float offsetV;\n                                                  \n                                                  vec2 basePos;\n                                                  \n                                                  // y\n                                                  \n                                                  if(nowTxtPos.y<0.25){\n                                                      // y base postion\n                                                      basePos = nowTxtPos * yScale * size;\n                                                      float addY = floor(basePos.x / size.x);\n                                                      basePos.x -= addY * size.x;\n                                                      basePos.y += addY;\n\n                                                      coeff = ycoeff;\n                                                      offsetX = 1.0;\n                                                      offsetV = offset.x;\n                                                  }\n                                                  // u\n                                                  else if(nowTxtPos.y<uMaxPos.y || (nowTxtPos.y < uMaxPos.y + 1.0/size.y && nowTxtPos.x<uMaxPos.x)){\n                                                      nowTxtPos.y -= 0.25;\n                                                      basePos = nowTxtPos * uvScale * size;\n                                                      float addY = floor(basePos.x / size.x);\n                                                      basePos.x -= addY * size.x;\n                                                      basePos.y += addY;\n                                                      basePos.y *= 2.0;\n                                                      basePos -= clamp(uvScale * 0.5 - 2.0, vec2(0.0), uvScale);\n                                                      basePos.y -= 2.0;\n                                                      \n                                                      coeff = vcoeff;\n                                                      offsetX = 2.0;\n                                                      offsetV = offset.z;\n                                                  }\n                                                  // v\n                                                  else// if(nowTxtPos.y<vMaxPos.y || (nowTxtPos.y == vMaxPos.y && nowTxtPos.x<vMaxPos.x))\n                                                  {\n                                                      nowTxtPos -= uMaxPos;\n                                                      basePos = nowTxtPos * uvScale * size;\n                                                      float addY = floor(basePos.x / size.x);\n                                                      basePos.x -= addY * size.x;\n                                                      basePos.y += addY;\n                                                      basePos.y *= 2.0;\n                                                      basePos -= clamp(uvScale * 0.5 - 2.0, vec2(0.0), uvScale);\n                                                      basePos.y -= 2.0;\n\n                                                      coeff = ucoeff;\n                                                      offsetX = 2.0;\n                                                      offsetV = offset.y;\n                                                  }\n                                                  \n                                                  vec4 v;\n\n                                                  // 020800002ms\n                                                  v.x = dot(texture2D(tex, basePos / size).rgb, coeff);\n                                                  \n                                                  basePos.x+=offsetX;\n                                                  v.y = dot(texture2D(tex, basePos / size).rgb, coeff);\n                                                  \n                                                  basePos.x+=offsetX;\n                                                  v.z = dot(texture2D(tex, basePos / size).rgb, coeff);\n                                                  \n                                                  basePos.x+=offsetX;\n                                                  v.w = dot(texture2D(tex, basePos / size).rgb, coeff);\n                                                  \n                                                  gl_FragColor = v + offsetV;\n                                              }");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    /**
     * Resolves the uniform locations after the base program is built, then queues three runnables
     * so the uniforms are set at draw time rather than here.
     */
    @Override
    public final void onInit() {
        super.onInit();
        rotationLocation = GLES20.glGetUniformLocation(getProgram(), "rotation");
        flipScaleLocation = GLES20.glGetUniformLocation(getProgram(), "flipScale");
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");

        coeffLocation = GLES20.glGetUniformLocation(getProgram(), "coeff");
        cutOffYLocation = GLES20.glGetUniformLocation(getProgram(), "cutOffY");

        runOnDraw(new Runnable() {
            public final void run() {
                // The identity matrix leaves texture coordinates unrotated.
                GLES20.glUniformMatrix2fv(rotationLocation, 1, false,
                        new float[]{
                                1.0f, 0.0f,
                                0.0f, 1.0f
                        }, 0);
            }
        });
        runOnDraw(new Runnable() {
            public final void run() {
                // (1,1) leaves texture coordinates unflipped and unscaled.
                GLES20.glUniform2f(flipScaleLocation, 1.0f,  1.0f);
            }
        });
        // The runnable reads d's elements when it runs, not now.
        float[] d = VPGPUImageColorFormat.d;
        runOnDraw(new Runnable() {
            public final void run() {
                GLES20.glUniform1f(cutOffYLocation, 0.0625f);//源头100%色彩包含的y数据 范围2s = 1/16

                // Not transposed, so d[0..2] become coeff[0] for Y, d[3..5] become coeff[1] and
                // d[6..8] become coeff[2]; the shader dots the chosen column with each RGB sample.
                GLES20.glUniformMatrix3fv(coeffLocation, 1, false,
                        new float[]{
                                d[0], d[1], d[2],
                                d[3], d[4], d[5],
                                d[6], d[7], d[8]
                        }, 0);
            }
        });
    }
    /**
     * Takes the source size. The width check throws before any field changes, so a rejected call
     * keeps the previous size.
     */
    @Override
    public final void setSize(final int width, final int height) {
        if (width % 8 != 0)
            throw new RuntimeException("尺寸必须是8的倍数！(" + width + "," + height + ")");
        this.width = width;
        // Integer math multiplies first, so 480 gives 1440/8 = 180 rows while 100 gives 300/8 =
        // 37, dropping the remainder.
        this.height = height * 3/8;
        runOnDraw(new Runnable() {
            public void run() {
                // These are the parameters, not the fields, so the shader receives the full source
                // height (480, not 180) as size.
                GLES20.glUniform2f(sizeLocation, width, height);
            }
        });
    }

    /**
     * The getters report the packed target, not the source, so a 640x480 source yields 640x180.
     */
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
        // Four bytes per RGBA pixel: 640 x 180 x 4 = 460800, which equals 640 x 480 x 1.5, the
        // YV12 size of the source.
        return width * height * 4;
    }

    @Override
    public final VPGPUImageColorFormat.OutputFormat getOutputFormat() {
        return VPGPUImageColorFormat.OutputFormat.YV12;
    }
}
