package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.Settings;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.particle.Particle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Particles (folder/particle.png each) that fall through the scene as the world's gravity pulls,
 * whichever way the phone is held: the device rotation, given through setValues, turns gravity
 * into screen directions. A particle leaving the screen comes back at a random spot on the far
 * side.
 */
public final class GPUImageAREnvironmentParticleFilter extends GPUImageFilter implements Settings {
    private static final int COUNT = 80;
    /** Pull of gravity, in clip-space units per millisecond squared. */
    private static final float GRAVITY = 0.0000004f;
    private static final String VERTEX_SHADER = "attribute vec2 aPosition;\nuniform float pointSize;\nvoid main()\n{\n    gl_Position = vec4(aPosition, 0.0, 1.0);\n    gl_PointSize = pointSize;\n}";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D particleTexture;\nvoid main()\n{\n    gl_FragColor = texture2D(particleTexture, gl_PointCoord);\n}";

    private final String path;
    private final Particle[] particles = new Particle[COUNT];
    private final Random random = new Random();
    private final FloatBuffer positions = ByteBuffer.allocateDirect(COUNT * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private float[] rotationVector;
    private int pointProgram;
    private int particleTexture = OpenGlUtils.NO_TEXTURE;
    private float pointSize;
    private long lastTime;
    private int width;
    private int height;

    public GPUImageAREnvironmentParticleFilter(Context context, int width, int height, String path) {
        this.path = path;
        this.width = width;
        this.height = height;
        for (int i = 0; i < COUNT; i++) {
            particles[i] = new Particle();
            particles[i].position = new Vec3(random.nextFloat() * 2 - 1, random.nextFloat() * 2 - 1, 0);
            particles[i].setDamping(0.999f);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        pointProgram = OpenGlUtils.linkProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        Bitmap bitmap = BitmapFactory.decodeFile(path + "/particle.png");
        if (bitmap != null) {
            pointSize = bitmap.getWidth();
            particleTexture = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        long now = System.currentTimeMillis();
        step(lastTime == 0 ? 0 : now - lastTime);
        lastTime = now;
        if (particleTexture == OpenGlUtils.NO_TEXTURE || pointProgram == 0) {
            return;
        }
        GLES20.glUseProgram(pointProgram);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(pointProgram, "pointSize"), pointSize);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, particleTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(pointProgram, "particleTexture"), 0);
        int location = GLES20.glGetAttribLocation(pointProgram, "aPosition");
        positions.position(0);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, COUNT);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(location);
    }

    /** Moves every particle on by the elapsed milliseconds and wraps those that left the screen. */
    void step(long elapsed) {
        Vec3 gravity = screenGravity();
        positions.position(0);
        for (Particle particle : particles) {
            particle.acceleration = new Vec3(gravity.x * GRAVITY, gravity.y * GRAVITY * width / Math.max(1, height), 0);
            particle.advance(elapsed);
            if (Math.abs(particle.position.x) > 1.1f || Math.abs(particle.position.y) > 1.1f) {
                // back in on the side the particles come from, at a random place along it
                if (Math.abs(gravity.x) > Math.abs(gravity.y)) {
                    particle.position = new Vec3(-Math.signum(gravity.x), random.nextFloat() * 2 - 1, 0);
                } else {
                    particle.position = new Vec3(random.nextFloat() * 2 - 1, -Math.signum(gravity.y), 0);
                }
                particle.velocity = new Vec3(0, 0, 0);
            }
            positions.put(particle.position.x).put(particle.position.y);
        }
    }

    /** World down in screen coordinates (x right, y up), straight down while no rotation is known. */
    private Vec3 screenGravity() {
        if (rotationVector == null) {
            return new Vec3(0, -1, 0);
        }
        float[] matrix = new float[9];
        SensorManager.getRotationMatrixFromVector(matrix, rotationVector);
        // the world's z axis (up) in device coordinates is the matrix's third row
        return new Vec3(-matrix[6], -matrix[7], 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteProgram(pointProgram);
        if (particleTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{particleTexture}, 0);
            particleTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    public String getKey() {
        return "ar-environment-particle";
    }

    @Override
    public float[] getValues() {
        return rotationVector;
    }

    @Override
    public void setValues(float[] values) {
        if (values != null) {
            rotationVector = values.clone();
        }
    }
}
