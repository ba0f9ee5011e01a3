package com.ralviria.recordlib.service.hardware.ksyfilter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralviria.recordlib.service.streamer.gl.FullScreenQuad;
import com.ralviria.recordlib.service.streamer.gl.GLHelper;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * A GL program that draws a texture over the whole viewport. The default one shows a camera
 * (external OES) texture through its transform matrix; subclasses give their own shaders and set
 * their uniforms in onInitialized and onDrawArraysPre. Runs on the GL thread; init is done on the
 * first draw.
 */
public class KSYImageFilter {
    static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private final String vertexShader;
    private final String fragmentShader;
    private final LinkedList<Runnable> pendingOnDraw = new LinkedList<>();
    private final FloatBuffer vertexBuffer = GLHelper.createFloatBuffer(FullScreenQuad.vertexCoords);
    protected int mGLProgId;
    protected int mPositionLocation;
    protected int mTextureCoordLocation;
    protected int mMatrixLocation;
    protected int mTexMatrixLocation;
    protected int mFirstVertex = 0;
    protected int mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    protected float[] mMatrix = new float[16];
    protected boolean mIsInitialized;

    public KSYImageFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public KSYImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        Matrix.setIdentityM(mMatrix, 0);
    }

    public void init() {
        mGLProgId = createProgram(vertexShader, fragmentShader);
        mPositionLocation = GLES20.glGetAttribLocation(mGLProgId, "aPosition");
        mTextureCoordLocation = GLES20.glGetAttribLocation(mGLProgId, "aTextureCoord");
        mMatrixLocation = GLES20.glGetUniformLocation(mGLProgId, "uMVPMatrix");
        mTexMatrixLocation = GLES20.glGetUniformLocation(mGLProgId, "uTexMatrix");
        mIsInitialized = true;
        onInitialized();
    }

    /** Called once the program exists. */
    public void onInitialized() {
    }

    public final void destroy() {
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    public void onDestroy() {
    }

    /** Queues work for the GL thread; it runs at the next draw, with the program in use. */
    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingOnDraw) {
            pendingOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (pendingOnDraw) {
            while (!pendingOnDraw.isEmpty()) {
                pendingOnDraw.removeFirst().run();
            }
        }
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(mGLProgId, name);
    }

    protected void setFloatVec2(final int location, final float[] values) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, values, 0);
            }
        });
    }

    public FloatBuffer getTexCoordBuffer() {
        return FullScreenQuad.texCoordBuffer;
    }

    /** Binds what the program needs beyond the main texture, just before drawing. */
    protected void onDrawArraysPre() {
    }

    /**
     * Draws texId through texMatrix over the viewport and returns texId.
     */
    public int draw(int texId, float[] texMatrix) {
        if (!mIsInitialized) {
            init();
        }
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, texId);
        GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, mMatrix, 0);
        GLES20.glUniformMatrix4fv(mTexMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        GLES20.glVertexAttribPointer(mPositionLocation, FullScreenQuad.getCoordsPerVertex(), GLES20.GL_FLOAT, false,
                FullScreenQuad.getVertexStride(), vertexBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
        GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 8, getTexCoordBuffer());
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, mFirstVertex, FullScreenQuad.getVertexCount());
        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mTextureCoordLocation);
        GLES20.glBindTexture(mTextureTarget, 0);
        return texId;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int vertexShaderId = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShaderId = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(program, vertexShaderId);
        GLES20.glAttachShader(program, fragmentShaderId);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
