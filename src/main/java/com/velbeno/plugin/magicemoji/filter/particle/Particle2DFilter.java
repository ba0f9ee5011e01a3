package com.velbeno.plugin.magicemoji.filter.particle;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.magicemoji.AudioSource;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.FramebufferPair;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * A 2D particle effect written as a shader (folder/name/ holds its files). Each frame the shader
 * sees the camera frame, its own previous result (calRes), the time, the clip's audio time, the
 * touches and the faces, and its result is shown.
 */
public final class Particle2DFilter extends GPUImageFilter implements EffectSettings, View.OnTouchListener {
    /** The audio whose playing position becomes the shader's audio time. */
    public AudioSource audioSource;
    private final Map<String, Bitmap> textures;
    private final int[] pointIndices;
    private final boolean multiFace;
    private final FramebufferPair results = new FramebufferPair(2);
    private final GPUImageFilter output = new GPUImageFilter();
    private ShaderUniforms uniforms;
    private FaceDetectResult[] faces;
    private int current;
    private long startTime;
    private int width;
    private int height;
    private final org.wysaid.a.c lastPoint = new org.wysaid.a.c(0, 0, 0);
    private final org.wysaid.a.c touchBeginPoint = new org.wysaid.a.c(0, 0, 0);
    private float touchBeginTime = -1;
    private float touchEndTime = -1;
    private int touchNum;
    private boolean touching;

    private Particle2DFilter(String vertexShader, String fragmentShader, Map<String, Bitmap> textures, int[] pointIndices, boolean multiFace, int width, int height) {
        super(vertexShader, fragmentShader);
        this.textures = textures;
        this.pointIndices = pointIndices;
        this.multiFace = multiFace;
        this.width = width;
        this.height = height;
    }

    public static Particle2DFilter create(String folder, String name, MagicEmojiConfig.Particle2DConfig config, ResourceReader reader, int height, int width) {
        String dir = folder + "/" + name + "/";
        if (config == null) {
            config = new MagicEmojiConfig.Particle2DConfig();
        }
        Map<String, Bitmap> textures = new HashMap<>();
        if (config.mTextures != null) {
            for (Map.Entry<String, String> entry : config.mTextures.entrySet()) {
                textures.put(entry.getKey(), reader.loadBitmap(dir + entry.getValue()));
            }
        }
        List<Integer> points = config.mPointsIndex;
        int[] pointIndices = new int[points == null ? 0 : points.size()];
        for (int i = 0; i < pointIndices.length; i++) {
            pointIndices[i] = points.get(i);
        }
        return new Particle2DFilter(reader.readText(dir + config.mVertexShaderName), reader.readText(dir + config.mFragmentShaderName), textures, pointIndices, config.mMultiFace, width, height);
    }

    @Override
    public void onInit() {
        super.onInit();
        output.init();
        uniforms = new ShaderUniforms(getProgram(), pointIndices.length > 0, multiFace, textures);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        output.onOutputSizeChanged(width, height);
        results.setSize(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!isInitialized() || uniforms == null) {
            return;
        }
        int previous = results.textures[current];
        current = 1 - current;
        results.bind(current, true);
        float time = (System.currentTimeMillis() - startTime) / 1000.0f;
        float audioTime = audioSource == null ? 0 : audioSource.getSegmentCount() / 1000.0f;
        uniforms.setRatio(width, height);
        uniforms.setFaceUniforms(faces, pointIndices, true, width, height);
        uniforms.setFrameUniforms(time, audioTime, textureId, previous, lastPoint, touchBeginTime, touchBeginPoint, touchEndTime, touchNum, touching ? 1 : 0);
        super.onDraw(-1, cubeBuffer, textureBuffer);
        results.unbind();
        output.onDraw(results.textures[current], cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        output.destroy();
        results.release();
        if (uniforms != null) {
            uniforms.release();
            uniforms = null;
        }
    }

    /** Touches in the shader's 0..1 coordinates, y up, with their times in seconds. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX() / Math.max(1, view.getWidth());
        float y = 1.0f - event.getY() / Math.max(1, view.getHeight());
        float time = (System.currentTimeMillis() - startTime) / 1000.0f;
        lastPoint.a = x;
        lastPoint.b = y;
        lastPoint.c = time;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchNum++;
                touchBeginTime = time;
                touchBeginPoint.a = x;
                touchBeginPoint.b = y;
                touchBeginPoint.c = time;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                touchEndTime = time;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setSegments(FaceDetectResult[] faces) {
        this.faces = faces;
    }

    @Override
    public void setEnabled(boolean front) {
    }

    @Override
    public void setRange(int width, int height) {
    }

    @Override
    public void setLevel(int degrees) {
    }
}
