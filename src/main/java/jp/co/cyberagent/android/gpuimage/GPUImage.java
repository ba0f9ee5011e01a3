package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.util.CameraInterface;
import jp.co.cyberagent.android.gpuimage.util.PreviewCamera;

/**
 * Shows an image or a camera preview through a filter in a GLSurfaceView, or filters a bitmap
 * offscreen.
 */
public class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    protected final Context context;
    protected VPGPUImageRenderer renderer;
    protected GLSurfaceView glSurfaceView;
    protected GPUImageFilter filter;
    protected Bitmap currentBitmap;
    protected ScaleType scaleType = ScaleType.CENTER_CROP;
    /** A scale type set by the caller, put back on the on-screen renderer after offscreen work. */
    protected ScaleType overrideScaleType;

    public GPUImage(final Context context) {
        this.context = context;
        filter = new GPUImageFilter();
        renderer = new VPGPUImageRenderer(filter);
    }

    public void setGLSurfaceView(final GLSurfaceView view) {
        glSurfaceView = view;
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.requestRender();
    }

    public VPGPUImageRenderer getRenderer() {
        return renderer;
    }

    public void requestRender() {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    /** Runs the task on the GL thread before the next frame. */
    public void runOnGLThread(final Runnable runnable) {
        renderer.runOnGLThread(runnable);
    }

    /**
     * Shows the camera's preview frames, rotated by the given degrees (0, 90, 180 or 270) and
     * flipped horizontally for a front camera. Needs the GLSurfaceView.
     */
    public void attachCamera(final CameraInterface camera, final int degrees, final boolean flipHorizontal) {
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        renderer.attachSource(camera, new Runnable() {
            @Override
            public void run() {
                Rotation rotation = degrees == 90 || degrees == 180 || degrees == 270 ? Rotation.fromInt(degrees) : Rotation.NORMAL;
                renderer.setRotation(rotation, flipHorizontal, false);
            }
        });
    }

    /** The same for a camera given as PreviewCamera: its preview is fed to the renderer through it. */
    public void attachCamera(final PreviewCamera camera, final int degrees, final boolean flipHorizontal) {
        attachCamera(new CameraInterface() {
            @Override
            public void setPreviewTexture(SurfaceTexture texture) throws IOException {
                camera.setPreviewTexture(texture);
            }

            @Override
            public void addPreviewCallback(Camera.PreviewCallback callback) {
                camera.addPreviewCallback(callback);
            }

            @Override
            public void removePreviewCallback(Camera.PreviewCallback callback) {
                camera.setPreviewCallback(null);
            }

            @Override
            public Camera.Parameters getParameters() {
                return camera.getParameters();
            }

            @Override
            public Size2 getPreviewSize() {
                PreviewCamera.PreviewSize size = camera.getPreviewSize();
                return size == null ? null : new Size2(size.width, size.height);
            }

            @Override
            public void startPreview() {
                camera.startPreview();
            }

            @Override
            public void stopPreview() {
                camera.stopPreview();
            }
        }, degrees, flipHorizontal);
    }

    /** Stops showing the camera: its surface and pending frames are dropped. */
    public void detachCamera() {
        renderer.releaseSurface();
    }

    public void setFilter(final GPUImageFilter filter) {
        this.filter = filter;
        renderer.attachSource(this.filter);
        requestRender();
    }

    public void setImage(final Bitmap bitmap) {
        currentBitmap = bitmap;
        renderer.setImageBitmap(bitmap);
        requestRender();
    }

    public void setScaleType(final ScaleType scaleType) {
        this.scaleType = scaleType;
        overrideScaleType = scaleType;
        renderer.setScaleType(scaleType);
        requestRender();
    }

    public Bitmap getBitmapWithFilterApplied() {
        return currentBitmap == null ? null : applyFilter(currentBitmap);
    }

    /** Draws the bitmap through the filter in an offscreen context of its size and reads it back. */
    public Bitmap applyFilter(final Bitmap bitmap) {
        VPGPUImageRenderer offscreenRenderer = new VPGPUImageRenderer(filter);
        OffscreenEglContext offscreenContext = new OffscreenEglContext(bitmap.getWidth(), bitmap.getHeight());
        offscreenContext.makeCurrent();
        offscreenContext.renderer = offscreenRenderer;
        offscreenRenderer.onSurfaceCreated(offscreenContext.gl, offscreenContext.config);
        offscreenRenderer.onSurfaceChanged(offscreenContext.gl, offscreenContext.width, offscreenContext.height);
        offscreenRenderer.setRotation(Rotation.NORMAL, false, true);
        offscreenRenderer.setScaleType(scaleType);
        offscreenRenderer.setImageBitmap(bitmap);
        offscreenRenderer.onDrawFrame(offscreenContext.gl);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        GPUImageNativeLibrary.glReadPixelsToBitmap(result, true);
        offscreenRenderer.destroy();
        offscreenRenderer.refresh();
        offscreenContext.release();
        if (glSurfaceView != null) {
            renderer.attachSource(filter);
            requestRender();
        }
        return result;
    }

    /** Releases the renderer's GL objects on its thread and forgets the image. */
    public void release() {
        renderer.destroy();
        currentBitmap = null;
        requestRender();
    }

    public void onPause() {
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }
}
