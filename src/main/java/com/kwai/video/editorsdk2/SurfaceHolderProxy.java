/*
 * Passes each SurfaceHolder call it declares straight to the wrapped holder, with one exception.
 * addCallback adds the new callback, then moves the view to the end of the holder's callbacks.
 */
package com.kwai.video.editorsdk2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;

public final class SurfaceHolderProxy implements SurfaceHolder {
    final SurfaceHolder holder;
    final GLSurfaceView view;

    public SurfaceHolderProxy(SurfaceHolder holder, GLSurfaceView view) {
        this.holder = holder;
        this.view = view;
    }

    /**
     * For example, with callbacks [view], adding A gives [view, A], removing the view gives [A]
     * and re-adding it gives [A, view]. After each addCallback the view is therefore the most
     * recently added.
     */
    public final void addCallback(Callback callback) {
        holder.addCallback(callback);
        holder.removeCallback(view);
        holder.addCallback(view);
    }

    public final void removeCallback(Callback callback) {
        // If the view itself is removed through here, it stays removed only until the next
        // addCallback re-adds it.
        holder.removeCallback(callback);
    }

    public final boolean isCreating() {
        return holder.isCreating();
    }

    public final void setType(int type) {
        holder.setType(type);
    }

    public final void setFixedSize(int width, int height) {
        holder.setFixedSize(width, height);
    }

    public final void setSizeFromLayout() {
        holder.setSizeFromLayout();
    }

    public final void setFormat(int format) {
        holder.setFormat(format);
    }

    public final void setKeepScreenOn(boolean screenOn) {
        holder.setKeepScreenOn(screenOn);
    }

    public final Canvas lockCanvas() {
        return holder.lockCanvas();
    }

    public final Canvas lockCanvas(Rect dirty) {
        return holder.lockCanvas(dirty);
    }

    public final void unlockCanvasAndPost(Canvas canvas) {
        holder.unlockCanvasAndPost(canvas);
    }

    public final Rect getSurfaceFrame() {
        return holder.getSurfaceFrame();
    }

    public final Surface getSurface() {
        return holder.getSurface();
    }
}
