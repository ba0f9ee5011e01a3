package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * Maps each colour through a 512x512 lookup image (an 8x8 grid of 64x64 blue slices) given with
 * setBitmap, mixed with the source by intensity (1: lookup only).
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
    public static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float blueColor = textureColor.b * 63.0;\n"
            + "    highp vec2 quad1;\n"
            + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
            + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "    highp vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
            + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "    highp vec2 texPos1;\n"
            + "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "    highp vec2 texPos2;\n"
            + "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n"
            + "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n"
            + "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n"
            + "}";

    private int intensityLocation;
    private float intensity;

    public GPUImageLookupFilter() {
        this(1.0f);
    }

    public GPUImageLookupFilter(final float intensity) {
        super(LOOKUP_FRAGMENT_SHADER);
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }

    public float getIntensity() {
        return intensity;
    }
}
