/*
 * Creates an EGL display, config, OpenGL ES 2.0 context and pbuffer surface of a fixed size for
 * rendering without a window. A failure at any step returns early from the constructor, leaving
 * the later fields null. makeCurrent binds the pbuffer on the calling thread; release draws once
 * more, then destroys the surface and context and terminates the display. GPUImageEglPipeline
 * keeps these in its ContextPool and reuses them by size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public final class OffscreenEglContext {
    EGLConfig config;
    EGLConfig[] configs;
    EGLDisplay display;
    EGLContext eglContext;
    EGL10 egl;
    int height;
    GL10 gl;
    Bitmap outputBitmap;
    GLSurfaceView.Renderer renderer = null;
    EGLSurface surface;
    int width;

    /**
     * sharedContext decides which EGL context shares objects with this one; the two-argument
     * constructor passes EGL_NO_CONTEXT, so no sharing.
     */
    public OffscreenEglContext(EGLContext sharedContext, int width, int height) {
        this.width = width;
        this.height = height;
        int[] surfaceAttribs = {EGL10.EGL_WIDTH, this.width, EGL10.EGL_HEIGHT, this.height, EGL10.EGL_NONE};
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        this.egl = (EGL10) EGLContext.getEGL();
        this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (this.display == EGL10.EGL_NO_DISPLAY) {
            StringBuilder sb = new StringBuilder("eglGetDisplay() returned error ");
            sb.append(this.egl.eglGetError());
            return;
        }
        int[] version = new int[2];
        this.egl.eglInitialize(this.display, version);
        StringBuilder sb = new StringBuilder("eglInitialize major: ");
        sb.append(version[0]);
        sb.append(" minor: ");
        sb.append(version[1]);
        int[] configAttribs = {EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        int[] numConfigs = new int[1];
        // The first call only counts matching configs, the second fills an array of that size; if
        // none match, configs[0] throws ArrayIndexOutOfBoundsException.
        this.egl.eglChooseConfig(this.display, configAttribs, null, 0, numConfigs);
        this.configs = new EGLConfig[numConfigs[0]];
        this.egl.eglChooseConfig(this.display, configAttribs, this.configs, numConfigs[0], numConfigs);
        this.config = this.configs[0];
        // The attribute list requests client version 2, matching the ES2 renderable type chosen
        // above.
        this.eglContext = this.egl.eglCreateContext(this.display, this.config, sharedContext, contextAttribs);
        if (this.eglContext == EGL10.EGL_NO_CONTEXT) {
            return;
        }
        // The pbuffer has the width and height given to the constructor, which is what the
        // renderer's onSurfaceChanged receives.
        this.surface = this.egl.eglCreatePbufferSurface(this.display, this.config, surfaceAttribs);
        if (this.surface == EGL10.EGL_NO_SURFACE) {
            return;
        }
        this.gl = (GL10) this.eglContext.getGL();
    }

    public OffscreenEglContext(int width, int height) {
        this(EGL10.EGL_NO_CONTEXT, width, height);
    }

    /**
     * Binds the pbuffer as both draw and read surface, so pixel reads come from it; returns false
     * instead of throwing on failure.
     */
    public final boolean makeCurrent() {
        if (!this.egl.eglMakeCurrent(this.display, this.surface, this.surface, this.eglContext)) {
            StringBuilder sb = new StringBuilder("eglMakeCurrent failed:");
            sb.append(this.egl.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * Makes this context current and, if a renderer is set, draws one frame before teardown;
     * pipeline callers run the renderer's destroy right before this.
     */
    public final void release() {
        makeCurrent();
        if (this.renderer != null) {
            this.renderer.onDrawFrame(this.gl);
        }
        this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        this.egl.eglDestroySurface(this.display, this.surface);
        this.egl.eglDestroyContext(this.display, this.eglContext);
        // Handles are reset to the EGL "no" constants so a second release passes those values
        // instead of stale handles.
        this.egl.eglTerminate(this.display);
        this.display = EGL10.EGL_NO_DISPLAY;
        this.surface = EGL10.EGL_NO_SURFACE;
        this.eglContext = EGL10.EGL_NO_CONTEXT;
    }
}
