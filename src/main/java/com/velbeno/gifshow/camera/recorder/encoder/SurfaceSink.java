package com.velbeno.gifshow.camera.recorder.encoder;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

/**
 * An EGL window surface over a Surface, such as an encoder input, drawn through a RenderContext.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SurfaceSink {
    protected RenderContext renderContext;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;
    /** Whether the Surface is released together with the EGL surface. */
    public boolean releaseSurface;

    public SurfaceSink(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    public SurfaceSink(RenderContext renderContext, Surface surface) {
        this(renderContext);
        attachSurface(surface);
    }

    public void attachSurface(Surface surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already attached");
        }
        eglSurface = renderContext.createWindowSurface(surface);
        this.surface = surface;
    }

    public void makeCurrent() {
        renderContext.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return renderContext.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nanoseconds) {
        renderContext.setPresentationTime(eglSurface, nanoseconds);
    }

    public void releaseEglSurface() {
        renderContext.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
