/*
 * Blends a smoothed frame over the original only where the original pixel is bright enough and its
 * hue lies near the red end of the hue circle. The first input is the smoothed image. The second,
 * named originalTexture in the shader through a #define, is the unsmoothed one, and
 * BeautyFilterGroup fills it through TargetFeedFilter. Opacity is kept in a field and pushed to
 * the opacity uniform once the program exists.
 */
package com.velbeno.plugin.magicemoji.filter.beauty;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public final class HueMaskFilter extends GPUImageTwoInputFilter {
    private float opacity = 0.5f;
    private int opacityLocation;

    /**
     * rgb2hv returns the HSV hue and the value, which is the largest channel. main keeps the
     * original pixel when the value is at most 0.2, the hue is strictly between 0.2 and 0.88, or
     * opacity is 0; otherwise it mixes toward the smoothed color by opacity times hv2opacity.
     * Example: value 0.4 and hue 0.895 give weight 1 * (0.895 - 0.88) / 0.03 = 0.5, so opacity 0.5
     * mixes in 0.25.
     */
    public HueMaskFilter() {
        // Hue and brightness are 0..1, and the 1e-10 term keeps grey pixels from dividing by zero.
        // Brightness 0.2..0.3 ramps the weight up, hue 0.88..0.91 ramps from 0 to full and hue
        // 0.17..0.2 from full to 0.
        // Example: brightness 0.25, hue 0.05, opacity 0.5 blends 0.5 * 0.5 = 0.25 of the smoothed
        // color.
        super("#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "                                                                          \n" +
                "#define originalTextureCoordinate textureCoordinate2\n" +
                "#define originalTexture inputImageTexture2\n" +
                "                                                                          \n" +
                "                                     \n" +
                "varying vec2 originalTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureScale;\n" +
                "                                                                          \n" +
                "uniform sampler2D originalTexture;      // 原始纹理\n" +
                "uniform sampler2D inputImageTexture;    // 磨皮纹理\n" +
                "uniform float opacity;\n" +
                "                                                                          \n" +
                "vec2 rgb2hv(vec3 c)\n" +
                "{\n" +
                "    lowp vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
                "    vec4 p = mix(vec4(c.bg, K.wz), vec4(c.gb, K.xy), step(c.b, c.g));\n" +
                "    vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));\n" +
                "    \n" +
                "    float d = q.x - min(q.w, q.y);\n" +
                "    float e = 1.0e-10;\n" +
                "    vec2 hv = vec2(abs(q.z + (q.w - q.y) / (6.0 * d + e)), q.x);\n" +
                "    \n" +
                "    return hv;\n" +
                "}\n" +
                "                                                                          \n" +
                "float hv2opacity(vec2 hv)\n" +
                "{\n" +
                "    if (hv.y < 0.2)\n" +
                "        return 0.0;\n" +
                "    else {\n" +
                "        lowp float op = 1.0;\n" +
                "        if (hv.y < 0.3)\n" +
                "            op = (hv.y - 0.2) / 0.1;\n" +
                "        \n" +
                "        if (hv.x >= 0.91 || hv.x <= 0.17)\n" +
                "            return op;\n" +
                "        else if (hv.x >= 0.88)\n" +
                "            return op * (hv.x - 0.88) / 0.03;\n" +
                "        else if (hv.x <= 0.2)\n" +
                "            return op * (0.2 - hv.x) / 0.03;\n" +
                "        else\n" +
                "            return 0.0;\n" +
                "    }\n" +
                "}\n" +
                "                                                                          \n" +
                "void main()\n" +
                "{\n" +
                "    \n" +
                "    vec4 inputColor = texture2D(originalTexture, originalTextureCoordinate);\n" +
                "    vec2 hv = rgb2hv(inputColor.rgb);\n" +
                "    \n" +
                "    if (hv.y <= 0.2 || (hv.x < 0.88 && hv.x > 0.2) || opacity == 0.0) {\n" +
                "        gl_FragColor = inputColor;\n" +
                "    } else {\n" +
                "        float op = opacity * hv2opacity(hv);\n" +
                "        {\n" +
                "            vec4 targetColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "            gl_FragColor = mix(inputColor, targetColor, op);\n" +
                "        }\n" +
                "    }\n" +
                "}");
    }

    @Override
    public final void onInit() {
        super.onInit();
        // The uniform location exists only after the base class has linked the program, so it is
        // looked up here.
        opacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity");
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
        // setFloat queues the upload for the next draw with the location it was given at call
        // time, so a setOpacity made before onInit, like BeautyFilterGroup's, passed location 0.
        // This reapplies the stored value with the real location.
        setOpacity(opacity);
    }

    /**
     * Expects a 0..1 mix weight; at 0 the shader passes the original pixel through unchanged.
     */
    public final void setOpacity(float opacityPercent) {
        opacity = opacityPercent;
        setFloat(opacityLocation, opacity);
    }
}
