/*
 * Runs a GPUImage filter either on screen or offscreen on a Bitmap through a pbuffer EGL context.
 * applyFilter first waits for the on-screen GL thread to process a WaitNotifier, then borrows a
 * pooled offscreen context of the bitmap's exact size, or builds one, draws the filter, and reads
 * the pixels back. Afterwards the context is detached and returned to the pool, and the on-screen
 * renderer gets the filter back. releaseResources tears down both the on-screen renderer and every
 * pooled context; both methods hold the contextPool lock while they touch the pool.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;

import jp.co.cyberagent.android.gpuimage.color.ColorFormatConverter;
import jp.co.cyberagent.android.gpuimage.util.CameraInterface;

public final class GPUImageEglPipeline extends GPUImage {
    /**
     * Also serves as the lock for all pool access.
     */
    ContextPool contextPool = new ContextPool();
    private boolean destroyed = false;
    private ColorFormatConverter colorAdjuster = null;
    private ByteBuffer byteBuffer = null;
    private byte[] pixelBuffer = null;

    @Override
    protected final void finalize() {
    }

    public final VPGPUImageRenderer getRenderer() {
        return (VPGPUImageRenderer) this.renderer;
    }

    public interface ResultListener {
    }

    public GPUImageEglPipeline(Context context) {
        super(context);
        this.filter = new GPUImageFilter();
        this.renderer = new VPGPUImageRenderer(this.filter);
    }

    /**
     * Without a GLSurfaceView there is no GL thread to schedule a draw, so the renderer is
     * refreshed directly.
     */
    @Override
    public final void requestRender() {
        if (this.glSurfaceView != null) {
            this.glSurfaceView.requestRender();
        } else {
            ((VPGPUImageRenderer) this.renderer).refresh();
        }
    }

    @Override
    public final Bitmap applyFilter(Bitmap bitmap) {
        Bitmap result = null;
        synchronized (this.contextPool) {
            // runOnDraw is queued and requestRender issued while holding the filter monitor, so
            // WaitNotifier cannot notify before wait releases it; an interrupt is printed and the
            // method carries on.
            if (this.glSurfaceView != null) {
                this.renderer.destroy();
                this.renderer.runOnDraw(new WaitNotifier(this));
                synchronized (this.filter) {
                    requestRender();
                    try {
                        this.filter.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            ContextPool pool = this.contextPool;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int index = 0;
            OffscreenEglContext offscreenEglContext = null;
            // Linear search for the first context with exactly the bitmap's width and height; a
            // match is made current and removed from the list.
            while (true) {
                if (index >= pool.contexts.size()) {
                    break;
                } else if (pool.contexts.get(index).width == width && pool.contexts.get(index).height == height) {
                    offscreenEglContext = pool.contexts.get(index);
                    offscreenEglContext.makeCurrent();
                    pool.contexts.remove(index);
                    break;
                } else {
                    index++;
                }
            }
            // Every other pooled context is destroyed, so after each call the pool keeps at most
            // one context; e.g. with 100x100 and 200x200 pooled and a 200x200 bitmap, the 100x100
            // one is released.
            for (int i = 0; i < pool.contexts.size(); i++) {
                OffscreenEglContext staleContext = pool.contexts.get(i);
                ((BaseRenderer) staleContext.renderer).destroy();
                staleContext.release();
            }
            pool.contexts.clear();
            // No GLSurfaceView drives this renderer, so the surface callbacks are called by hand
            // in the order GLSurfaceView would use.
            if (offscreenEglContext == null) {
                VPGPUImageRenderer renderer = new VPGPUImageRenderer();
                OffscreenEglContext newContext = new OffscreenEglContext(width, height);
                newContext.makeCurrent();
                newContext.renderer = renderer;
                newContext.renderer.onSurfaceCreated(newContext.gl, newContext.config);
                newContext.renderer.onSurfaceChanged(newContext.gl, newContext.width, newContext.height);
                offscreenEglContext = newContext;
            }
            ((VPGPUImageRenderer) offscreenEglContext.renderer).attachSource(this.filter);
            ((VPGPUImageRenderer) offscreenEglContext.renderer).setRotation(Rotation.NORMAL, this.renderer.flipHorizontal, this.renderer.flipVertical ? false : true);
            ((VPGPUImageRenderer) offscreenEglContext.renderer).setScaleType(this.scaleType);
            ((VPGPUImageRenderer) offscreenEglContext.renderer).setImageBitmap(bitmap);
            // One frame is drawn into the pbuffer and read back; the ARGB_8888 bitmap is created
            // only once per context. If renderer were null, result stays null.
            if (offscreenEglContext.renderer != null) {
                offscreenEglContext.renderer.onDrawFrame(offscreenEglContext.gl);
                if (offscreenEglContext.outputBitmap == null) {
                    offscreenEglContext.outputBitmap = Bitmap.createBitmap(offscreenEglContext.width, offscreenEglContext.height, Bitmap.Config.ARGB_8888);
                }
                GPUImageNativeLibrary.glReadPixelsToBitmap(offscreenEglContext.outputBitmap, true);
                result = offscreenEglContext.outputBitmap;
            }
            // Detach the offscreen context and keep it for the next bitmap of the same size.
            offscreenEglContext.egl.eglMakeCurrent(offscreenEglContext.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            // The context is unbound from this thread first, so it can be made current later on
            // whichever thread calls applyFilter next.
            this.contextPool.contexts.add(offscreenEglContext);
            // Restores the filter and any override scale type on the on-screen renderer that was
            // destroyed at the start, then asks for a redraw.
            if (this.glSurfaceView != null) {
                this.renderer.attachSource(this.filter);
                if (this.overrideScaleType != null) {
                    this.renderer.setScaleType(this.overrideScaleType);
                }
                requestRender();
            }
        }
        return result;
    }

    public final void pauseRendering() {
        ((VPGPUImageRenderer) this.renderer).releaseSurface();
        onPause();
    }

    /**
     * Order: the on-screen renderer is destroyed and its queued task added before pausing, then
     * every pooled context is destroyed and released under the pool lock.
     */
    public final void releaseResources() {
        ((VPGPUImageRenderer) this.renderer).destroy();
        ((VPGPUImageRenderer) this.renderer).runOnDraw(new ClearFilterTask(this, null));
        onPause();
        synchronized (this.contextPool) {
            ContextPool pool = this.contextPool;
            for (int i = 0; i < pool.contexts.size(); i++) {
                OffscreenEglContext offscreenEglContext = pool.contexts.get(i);
                ((BaseRenderer) offscreenEglContext.renderer).destroy();
                offscreenEglContext.release();
            }
            pool.contexts.clear();
        }
        this.destroyed = true;
    }

    /**
     * Requires a GLSurfaceView, which is switched to continuous rendering; the rotation task
     * passes flip as the horizontal flag and false for vertical.
     */
    @Override
    public final void attachCamera(CameraInterface cameraInterface, int rotation, boolean flip) {
        this.glSurfaceView.setRenderMode(1);
        ((VPGPUImageRenderer) this.renderer).attachSource(cameraInterface, new SetRotationTask(this, rotation, flip, false));
    }
}
