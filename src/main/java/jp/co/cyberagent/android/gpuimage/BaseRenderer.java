package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

/**
 * Common part of the renderers: the filter drawn, the input texture and its size, the rotation and
 * scale of the texture coordinates, and the queues of work run on the GL thread. runOnDraw runs at
 * the start of a frame, then the keyed tasks (one pending task per key, a newer one replaces it),
 * runOnDrawEnd after the frame.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {
    static final float[] CUBE = TextureUtil.CUBE_VERTICES;

    protected GPUImageFilter filter;
    protected int glTextureId = -1;
    protected final FloatBuffer glCubeBuffer;
    protected final FloatBuffer glTextureBuffer;
    protected SurfaceTexture surfaceTexture;
    protected int outputWidth;
    protected int outputHeight;
    protected int imageWidth;
    protected int imageHeight;
    protected int addedPadding;
    protected Rotation rotation = Rotation.NORMAL;
    public boolean flipHorizontal;
    public boolean flipVertical;
    protected GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
    protected final Object surfaceChangedLock = new Object();
    public final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();
    public final LinkedList<Runnable> runOnDrawEnd = new LinkedList<Runnable>();
    public final Map<String, Runnable> pendingTasks = new LinkedHashMap<String, Runnable>();

    public BaseRenderer(final GPUImageFilter filter) {
        this.filter = filter;
        glCubeBuffer = TextureUtil.toFloatBuffer(CUBE);
        glTextureBuffer = TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION);
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        if (filter != null) {
            filter.init();
        }
        onSetup();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        if (filter != null) {
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(width, height);
        }
        adjustTextureCoords();
        synchronized (surfaceChangedLock) {
            surfaceChangedLock.notifyAll();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
    }

    /** Called on the GL thread once the surface and the filter are set up. */
    protected abstract void onSetup();

    /** Works out the cube and texture coordinates from the sizes, rotation and scale type. */
    protected abstract void adjustTextureCoords();

    public abstract void setImageBitmap(Bitmap bitmap);

    protected int getFrameWidth() {
        return outputWidth;
    }

    protected int getFrameHeight() {
        return outputHeight;
    }

    /** Draws through the given filter from the next frame on; the one it replaces is destroyed. */
    public void attachSource(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilter oldFilter = BaseRenderer.this.filter;
                BaseRenderer.this.filter = filter;
                if (oldFilter != null && oldFilter != filter) {
                    oldFilter.destroy();
                }
                if (!filter.isInitialized()) {
                    filter.init();
                }
                GLES20.glUseProgram(filter.getProgram());
                filter.onOutputSizeChanged(outputWidth, outputHeight);
            }
        });
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        adjustTextureCoords();
    }

    public void setScaleType(final GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Deletes the input texture on the GL thread. */
    public void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{glTextureId}, 0);
                glTextureId = -1;
            }
        });
    }

    /** Releases the filter and the input texture on the GL thread; attachSource sets it up again. */
    public void destroy() {
        final GPUImageFilter current = filter;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (current != null && current.isInitialized()) {
                    current.destroy();
                }
            }
        });
        deleteImage();
    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (runOnDrawEnd) {
            runOnDrawEnd.add(runnable);
        }
    }

    public void runOnGLThread(final Runnable runnable) {
        runOnDraw(runnable);
    }

    /** Sets the task for the key, replacing one still pending; a null task drops it. */
    protected void putTask(final String key, final Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.remove(key);
            if (task != null) {
                pendingTasks.put(key, task);
            }
        }
    }

    /** Runs and drops the pending task of the key, if any. */
    protected void runTask(final String key) {
        Runnable task;
        synchronized (pendingTasks) {
            task = pendingTasks.remove(key);
        }
        if (task != null) {
            task.run();
        }
    }

    /** Runs every pending keyed task, in the order they were put. */
    protected void flushTasks() {
        List<Runnable> tasks;
        synchronized (pendingTasks) {
            tasks = new ArrayList<Runnable>(pendingTasks.values());
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    protected void runAll(final LinkedList<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
