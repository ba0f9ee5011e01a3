package com.velbeno.gifshow.camera.recorder.encoder;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

/**
 * An EGL display and context that window surfaces are drawn through.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class RenderContext {
    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    protected EGLContext context = EGL14.EGL_NO_CONTEXT;
    protected EGLConfig config;

    EGLSurface createWindowSurface(Surface surface) {
        int[] attributes = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, attributes, 0);
        if (eglSurface == null) {
            throw new RuntimeException("eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return eglSurface;
    }

    void makeCurrent(EGLSurface eglSurface) {
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    void setPresentationTime(EGLSurface eglSurface, long nanoseconds) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nanoseconds);
    }

    void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }
}
